// Stand-in for Facebook Audience Network's SDK class RewardedVideoAd, written for this project; not the SDK's code.
package com.facebook.ads;

import android.content.Context;

import standin.AdNetworks;

/** A rewarded video that plays nothing: load and show only drive the listener, on the main looper. */
public final class RewardedVideoAd implements Ad {
    private static final int INTERNAL_ERROR_CODE = 2001;

    private final String placementId;
    private RewardedVideoAdListener adListener;
    private volatile boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }

    /** Loaded (and onAdLoaded), or onError for a placement in noFillUnits / failingUnits. */
    public void loadAd() {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener listener = adListener;
                AdError error = null;
                if (placementId != null && AdNetworks.noFillUnits.contains(placementId)) {
                    error = AdError.NO_FILL;
                } else if (placementId != null && AdNetworks.failingUnits.contains(placementId)) {
                    error = new AdError(INTERNAL_ERROR_CODE, "Internal Error");
                }
                loaded = error == null;
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(RewardedVideoAd.this, error);
                } else {
                    listener.onAdLoaded(RewardedVideoAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * A loaded video is used up and answers onLoggingImpression, onRewardedVideoCompleted, then
     * onRewardedVideoClosed; otherwise nothing happens.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener listener = adListener;
                if (listener != null) {
                    listener.onLoggingImpression(RewardedVideoAd.this);
                    listener.onRewardedVideoCompleted();
                    listener.onRewardedVideoClosed();
                }
            }
        });
    }
}
