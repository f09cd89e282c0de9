// Stand-in for AppLovin's SDK interface AppLovinAdLoadListener, written for this project; not the SDK's code.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    /** 204 means no fill; any other code is a load error. */
    void failedToReceiveAd(int errorCode);
}
