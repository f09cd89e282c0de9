// Stand-in for AdColony's SDK class AdColonyInterstitial, written for this project; not the SDK's code.
package com.adcolony.sdk;

import standin.AdNetworks;

/**
 * A filled ad for one zone. show plays it once with no UI, posting on the main looper: onOpened,
 * the reward (success) to the SDK's reward listener if one is set and the zone is rewarded (named in
 * AdNetworks.rewardedUnits; the SDK rewards only such zones), then onClosed. The ad counts as
 * expired from the moment it is shown; it never expires otherwise (onExpiring is not sent).
 */
public final class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private volatile boolean used;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    public boolean isExpired() {
        return used;
    }

    /** Does nothing for an ad that was already shown. */
    public void show() {
        if (used) {
            return;
        }
        used = true;
        AdNetworks.post(() -> listener.onOpened(this));
        AdColonyRewardListener rewardListener = AdColony.rewardListener();
        if (rewardListener != null && AdNetworks.rewardedUnits.contains(zoneId)) {
            AdNetworks.post(() -> rewardListener.onReward(new AdColonyReward(zoneId, true)));
        }
        AdNetworks.post(() -> listener.onClosed(this));
    }
}
