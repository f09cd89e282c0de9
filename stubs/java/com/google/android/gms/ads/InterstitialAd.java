// Stand-in for AdMob's SDK class InterstitialAd, written for this project; not the SDK's code.
package com.google.android.gms.ads;

import android.content.Context;

import standin.AdNetworks;

/** A full-screen ad that shows nothing: load and show only drive the listener, on the main looper. */
public final class InterstitialAd {
    private static final int ERROR_CODE_INTERNAL_ERROR = 0;

    private String adUnitId;
    private AdListener adListener;
    private volatile boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loaded (and onAdLoaded), or onAdFailedToLoad for a unit in noFillUnits / failingUnits. */
    public void loadAd(AdRequest request) {
        AdNetworks.requests.add(request);
        final String unit = adUnitId;
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                Integer error = AdNetworks.loadError(unit, AdRequest.ERROR_CODE_NO_FILL, ERROR_CODE_INTERNAL_ERROR);
                loaded = error == null;
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onAdFailedToLoad(error);
                } else {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded ad is used up and answers onAdOpened then onAdClosed; otherwise nothing happens. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdOpened();
                    listener.onAdClosed();
                }
            }
        });
    }
}
