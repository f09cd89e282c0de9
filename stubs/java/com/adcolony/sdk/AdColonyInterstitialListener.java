// Stand-in for AdColony's SDK class AdColonyInterstitialListener, written for this project; not the SDK's code.
package com.adcolony.sdk;

/** Callbacks of one ad request and its ad; all but onRequestFilled default to doing nothing. */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }

    public void onExpiring(AdColonyInterstitial ad) {
    }
}
