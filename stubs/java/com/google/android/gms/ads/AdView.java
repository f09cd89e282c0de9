// Stand-in for AdMob's SDK class AdView, written for this project; not the SDK's code.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdNetworks;

/** An empty banner view: a load answers its listener on the main looper; nothing is drawn. */
public final class AdView extends FrameLayout {
    private static final int ERROR_CODE_INTERNAL_ERROR = 0;

    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers onAdLoaded, or onAdFailedToLoad for a unit named in noFillUnits / failingUnits. */
    public void loadAd(AdRequest request) {
        AdNetworks.requests.add(request);
        final String unit = adUnitId;
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener == null) {
                    return;
                }
                Integer error = AdNetworks.loadError(unit, AdRequest.ERROR_CODE_NO_FILL, ERROR_CODE_INTERNAL_ERROR);
                if (error != null) {
                    listener.onAdFailedToLoad(error);
                } else {
                    listener.onAdLoaded();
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
