// Stand-in for IronSource's SDK class IronSource, written for this project; not the SDK's code.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import standin.AdNetworks;

/**
 * Static entry point. Ads are not per unit here, so the app key is the unit name checked against
 * AdNetworks.noFillUnits / failingUnits / closedEarlyUnits. Rewarded video loads by itself after
 * init and again after each close; interstitials load on loadInterstitial().
 */
public final class IronSource {
    private static final int NO_FILL = 1;
    private static final int LOAD_ERROR = 2;
    private static final int NOT_READY = 3;

    private static String appKey;
    private static RewardedVideoListener rewardedListener;
    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;
    private static boolean rewardedAvailable;

    private IronSource() {
    }

    public static void init(Activity activity, String key) {
        appKey = key == null ? "" : key;
        AdNetworks.started.add("ironsource:" + key);
        loadRewardedVideo();
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        AdNetworks.post(() -> {
            InterstitialListener l = interstitialListener;
            IronSourceError error = appKey == null ? new IronSourceError(LOAD_ERROR, "not initialized")
                    : AdNetworks.loadError(appKey, new IronSourceError(NO_FILL, "no fill"),
                            new IronSourceError(LOAD_ERROR, "load error"));
            if (error != null) {
                if (l != null) l.onInterstitialAdLoadFailed(error);
            } else {
                interstitialReady = true;
                if (l != null) l.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static void showInterstitial(String placementName) {
        final boolean ready = interstitialReady;
        interstitialReady = false;
        AdNetworks.post(() -> {
            InterstitialListener l = interstitialListener;
            if (l == null) return;
            if (!ready) {
                l.onInterstitialAdShowFailed(new IronSourceError(NOT_READY, "no ad ready"));
                return;
            }
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }

    public static void showRewardedVideo(String placementName) {
        final boolean ready = rewardedAvailable;
        final boolean closedEarly = AdNetworks.closedEarlyUnits.contains(appKey);
        rewardedAvailable = false;
        AdNetworks.post(() -> {
            RewardedVideoListener l = rewardedListener;
            if (l == null) return;
            if (!ready) {
                l.onRewardedVideoAdShowFailed(new IronSourceError(NOT_READY, "no ad ready"));
                return;
            }
            // The stub ignores placementName and always grants a fixed reward named "reward" with
            // amount 1, unlike IronSource, where the placement named at show time supplies its
            // configured reward.
            Placement placement = new Placement("reward", 1);
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
            if (!closedEarly) {
                l.onRewardedVideoAdEnded();
                l.onRewardedVideoAdRewarded(placement);
            }
            l.onRewardedVideoAdClosed();
            loadRewardedVideo();
        });
    }

    /** The SDK's own rewarded load: reports the availability on the main looper. */
    private static void loadRewardedVideo() {
        AdNetworks.post(() -> {
            boolean available = !AdNetworks.noFillUnits.contains(appKey)
                    && !AdNetworks.failingUnits.contains(appKey);
            rewardedAvailable = available;
            RewardedVideoListener l = rewardedListener;
            if (l != null) l.onRewardedVideoAvailabilityChanged(available);
        });
    }
}
