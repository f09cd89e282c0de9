// Stand-in for Mobvista's SDK interface InterstitialListener, written for this project; not the SDK's code.
package com.mobvista.msdk.out;

/** Interstitial events, delivered on the main looper. */
public interface InterstitialListener {
    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String message);

    void onInterstitialClosed();

    void onInterstitialAdClick();

    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String message);
}
