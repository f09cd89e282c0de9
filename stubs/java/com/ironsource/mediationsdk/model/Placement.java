// Stand-in for IronSource's SDK class Placement, written for this project; not the SDK's code.
package com.ironsource.mediationsdk.model;

/** The reward a rewarded video grants. */
public class Placement {
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
