// Stand-in for Facebook Audience Network's SDK class InterstitialAd, written for this project; not the SDK's code.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad that shows nothing (see FullScreenAd). */
public final class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    /** A show answers onInterstitialDisplayed, onLoggingImpression, then onInterstitialDismissed. */
    @Override
    void shown(InterstitialAdListener listener) {
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
    }
}
