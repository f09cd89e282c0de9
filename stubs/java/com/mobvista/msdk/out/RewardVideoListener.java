// Stand-in for Mobvista's SDK interface RewardVideoListener, written for this project; not the SDK's code.
package com.mobvista.msdk.out;

/** Rewarded video events, delivered on the main looper. */
public interface RewardVideoListener {
    void onShowFail(String message);

    void onVideoLoadFail(String message);

    void onVideoLoadSuccess(String unitId);

    void onAdShow();

    /** isCompleteView true means the reward is earned. */
    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onVideoAdClicked(String unitId);
}
