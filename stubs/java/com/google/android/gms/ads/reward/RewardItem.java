// Stand-in for AdMob's SDK class RewardItem, written for this project; not the SDK's code.
package com.google.android.gms.ads.reward;

/** The reward handed to onRewarded; the caller reads nothing from it. */
public final class RewardItem {
    RewardItem() {
    }
}
