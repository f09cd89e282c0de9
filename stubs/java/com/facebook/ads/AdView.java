// Stand-in for Facebook Audience Network's SDK class AdView, written for this project; not the SDK's code.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdNetworks;

/** An empty banner view: a load answers its listener on the main looper; nothing is drawn. */
public final class AdView extends FrameLayout implements Ad {
    private static final int INTERNAL_ERROR_CODE = 2001;

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers onAdLoaded, or onError for a placement named in noFillUnits / failingUnits. */
    public void loadAd() {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                AdError error = AdNetworks.loadError(placementId, AdError.NO_FILL,
                        new AdError(INTERNAL_ERROR_CODE, "Internal Error"));
                if (error != null) {
                    listener.onError(AdView.this, error);
                } else {
                    listener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    /** Measures to its ad size in dp: full width where the size gives none, 50 dp high where it gives none. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize != null && adSize.width > 0 ? (int) (adSize.width * density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) ((adSize != null && adSize.height > 0 ? adSize.height : 50) * density);
        setMeasuredDimension(width, height);
    }
}
