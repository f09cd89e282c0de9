// Stand-in support for Facebook Audience Network's full-screen ads, written for this project; not the SDK's code.
package com.facebook.ads;

import standin.AdNetworks;

/**
 * What the full-screen stand-ins share: an ad that shows nothing, whose load and show only drive
 * its listener, on the main looper. A show uses a loaded ad up; a show of an ad not loaded does
 * nothing.
 */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    private static final int INTERNAL_ERROR_CODE = 2001;

    private final String placementId;
    private volatile L adListener;
    private volatile boolean loaded;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(L adListener) {
        this.adListener = adListener;
    }

    /** Loaded (and onAdLoaded), or onError for a placement in noFillUnits / failingUnits. */
    public void loadAd() {
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                L listener = adListener;
                AdError error = AdNetworks.loadError(placementId, AdError.NO_FILL,
                        new AdError(INTERNAL_ERROR_CODE, "Internal Error"));
                loaded = error == null;
                if (listener == null) {
                    return;
                }
                if (error != null) {
                    listener.onError(FullScreenAd.this, error);
                } else {
                    listener.onAdLoaded(FullScreenAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                L listener = adListener;
                if (listener != null) {
                    shown(listener);
                }
            }
        });
    }

    /** The listener calls of one show. */
    abstract void shown(L listener);
}
