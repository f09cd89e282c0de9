// Stand-in for AdMob's SDK class MobileAds, written for this project; not the SDK's code.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import standin.AdNetworks;

public final class MobileAds {
    private MobileAds() {
    }

    /** Records the start as "admob:<appId>". */
    public static void initialize(Context context, String appId) {
        AdNetworks.started.add("admob:" + appId);
    }

    /** Each call gives a fresh rewarded video object; the unit is named at load time. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
