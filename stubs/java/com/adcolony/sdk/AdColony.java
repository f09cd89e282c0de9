// Stand-in for AdColony's SDK class AdColony, written for this project; not the SDK's code.
package com.adcolony.sdk;

import android.content.Context;

import standin.AdNetworks;

/**
 * configure records "adcolony:<appId>" in AdNetworks.started, followed by ":<zone>,<zone>..." when
 * zones are given. requestInterstitial answers on the main looper: onRequestFilled with a new ad, or
 * onRequestNotFilled for a zone in AdNetworks.noFillUnits or AdNetworks.failingUnits (the listener
 * has no other failure callback).
 */
public final class AdColony {
    private static volatile AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static void configure(Context context, AdColonyAppOptions options, String appId, String... zoneIds) {
        String record = "adcolony:" + appId;
        if (zoneIds != null && zoneIds.length > 0) {
            record += ":" + String.join(",", zoneIds);
        }
        AdNetworks.started.add(record);
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (listener == null) {
            return;
        }
        String unit = zoneId == null ? "" : zoneId;
        AdNetworks.post(() -> {
            if (AdNetworks.noFillUnits.contains(unit) || AdNetworks.failingUnits.contains(unit)) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        });
    }

    /** One listener for the whole SDK; it hears the reward of every shown ad of a rewarded zone. */
    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener rewardListener() {
        return rewardListener;
    }
}
