// Stand-in for AdMob's SDK class MobileAds, written for this project; not the SDK's code.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import standin.AdNetworks;

public final class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /** Records the start as "admob:<appId>". */
    public static void initialize(Context context, String appId) {
        AdNetworks.started.add("admob:" + appId);
    }

    /** The one rewarded video object of the app; the unit is named at load time. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd(context);
        }
        return rewardedVideoAd;
    }
}
