// Stand-in for Mobvista's SDK class MVRewardVideoHandler, written for this project; not the SDK's code.
package com.mobvista.msdk.out;

import android.content.Context;

import standin.AdNetworks;

/** One rewarded video unit: load() fetches one ad, show() uses it up. */
public class MVRewardVideoHandler {
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MVRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId == null ? "" : unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdNetworks.post(() -> {
            RewardVideoListener l = listener;
            String error = AdNetworks.loadError(unitId, "no fill", "load error");
            if (error != null) {
                if (l != null) l.onVideoLoadFail(error);
            } else {
                ready = true;
                if (l != null) l.onVideoLoadSuccess(unitId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Reward name and amount are fixed at "reward" and 1 here and rewardId is ignored, where the
     * SDK reports the ones set up for that reward id.
     */
    public void show(String rewardId, String userId) {
        final boolean wasReady = ready;
        final boolean closedEarly = AdNetworks.closedEarlyUnits.contains(unitId);
        ready = false;
        AdNetworks.post(() -> {
            RewardVideoListener l = listener;
            if (l == null) return;
            if (!wasReady) {
                l.onShowFail("no ad loaded");
                return;
            }
            l.onAdShow();
            l.onAdClose(!closedEarly, "reward", 1f);
        });
    }
}
