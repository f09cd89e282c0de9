// Stand-in for AdColony's SDK class AdColonyReward, written for this project; not the SDK's code.
package com.adcolony.sdk;

/** The reward for a shown ad; the stand-in grants a fixed reward of 1 "reward". */
public final class AdColonyReward {
    private final String zoneId;
    private final boolean success;

    AdColonyReward(String zoneId, boolean success) {
        this.zoneId = zoneId;
        this.success = success;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean success() {
        return success;
    }

    public String getRewardName() {
        return "reward";
    }

    public int getRewardAmount() {
        return 1;
    }
}
