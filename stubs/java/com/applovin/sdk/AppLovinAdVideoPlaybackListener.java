// Stand-in for AppLovin's SDK interface AppLovinAdVideoPlaybackListener, written for this project; not the SDK's code.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    /** fullyWatched is true only when the whole video was played. */
    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
