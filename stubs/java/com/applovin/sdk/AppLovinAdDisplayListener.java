// Stand-in for AppLovin's SDK interface AppLovinAdDisplayListener, written for this project; not the SDK's code.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
