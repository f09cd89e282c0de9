// Stand-in for Facebook Audience Network's SDK class RewardedVideoAd, written for this project; not the SDK's code.
package com.facebook.ads;

import android.content.Context;

import standin.AdNetworks;

/** A rewarded video that plays nothing (see FullScreenAd). */
public final class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    /**
     * A show answers onLoggingImpression, onRewardedVideoCompleted (not for a placement in
     * closedEarlyUnits), then onRewardedVideoClosed.
     */
    @Override
    void shown(RewardedVideoAdListener listener) {
        listener.onLoggingImpression(this);
        if (getPlacementId() == null || !AdNetworks.closedEarlyUnits.contains(getPlacementId())) {
            listener.onRewardedVideoCompleted();
        }
        listener.onRewardedVideoClosed();
    }
}
