// Stand-in for Facebook Audience Network's SDK interface InterstitialAdListener, written for this project; not the SDK's code.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
