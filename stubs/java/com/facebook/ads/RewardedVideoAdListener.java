// Stand-in for Facebook Audience Network's SDK interface RewardedVideoAdListener, written for this project; not the SDK's code.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
