// Stand-in for AdMob's SDK class AdListener, written for this project; not the SDK's code.
package com.google.android.gms.ads;

/** Callbacks for banners and interstitials; every method is empty, callers override what they need. */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
