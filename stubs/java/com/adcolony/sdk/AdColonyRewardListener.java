// Stand-in for AdColony's SDK interface AdColonyRewardListener, written for this project; not the SDK's code.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
