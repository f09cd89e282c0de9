// Stand-in for Facebook Audience Network's SDK interface AdListener, written for this project; not the SDK's code.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
