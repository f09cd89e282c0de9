// Stand-in for Facebook Audience Network's SDK class InterstitialAd, written for this project; not the SDK's code.
package com.facebook.ads;

import android.content.Context;

import standin.AdNetworks;

/** A full-screen ad that shows nothing: load and show only drive the listener, on the main looper. */
public final class InterstitialAd implements Ad {
    private static final int INTERNAL_ERROR_CODE = 2001;

    private final String placementId;
    private InterstitialAdListener adListener;
    private volatile boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** Loaded (and onAdLoaded), or onError for a placement in noFillUnits / failingUnits. */
    public void loadAd() {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener listener = adListener;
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
                    listener.onError(InterstitialAd.this, error);
                } else {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * A loaded ad is used up and answers onInterstitialDisplayed, onLoggingImpression, then
     * onInterstitialDismissed; otherwise nothing happens.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener listener = adListener;
                if (listener != null) {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                    listener.onLoggingImpression(InterstitialAd.this);
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
    }
}
