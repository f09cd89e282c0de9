// Stand-in for AdMob's SDK class RewardedVideoAd, written for this project; not the SDK's code.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import standin.AdNetworks;

/** A rewarded video that plays nothing: load and show only drive the listener, on the main looper. */
public final class RewardedVideoAd {
    private static final int ERROR_CODE_INTERNAL_ERROR = 0;

    private RewardedVideoAdListener listener;
    private volatile boolean loaded;
    private volatile String unit;

    /** Made by MobileAds.getRewardedVideoAdInstance. */
    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Loaded (and onRewardedVideoAdLoaded), or a load failure for a unit in noFillUnits / failingUnits. */
    public void loadAd(final String adUnitId, AdRequest request) {
        AdNetworks.requests.add(request);
        unit = adUnitId;
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                Integer error = AdNetworks.loadError(adUnitId, AdRequest.ERROR_CODE_NO_FILL, ERROR_CODE_INTERNAL_ERROR);
                loaded = error == null;
                if (l == null) {
                    return;
                }
                if (error != null) {
                    l.onRewardedVideoAdFailedToLoad(error);
                } else {
                    l.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A loaded video is used up and answers opened, started, rewarded, closed (no reward for a unit in
     * closedEarlyUnits); otherwise nothing happens.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final boolean closedEarly = unit != null && AdNetworks.closedEarlyUnits.contains(unit);
        AdNetworks.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener l = listener;
                if (l != null) {
                    l.onRewardedVideoAdOpened();
                    l.onRewardedVideoStarted();
                    if (!closedEarly) {
                        l.onRewarded(new RewardItem());
                    }
                    l.onRewardedVideoAdClosed();
                }
            }
        });
    }
}
