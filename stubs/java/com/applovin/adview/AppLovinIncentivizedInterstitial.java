// Stand-in for AppLovin's SDK class AppLovinIncentivizedInterstitial, written for this project; not the SDK's code.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Collections;

import standin.AdNetworks;

/**
 * A rewarded video for one zone (or no zone). preload loads through the SDK's ad service; show plays
 * the preloaded ad once with no UI, posting on the main looper: adDisplayed, videoPlaybackBegan,
 * userRewardVerified, videoPlaybackEnded(100, true), adHidden.
 */
public final class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private final AppLovinSdk sdk;
    private volatile AppLovinAd loadedAd;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(null, AppLovinSdk.getInstance(context));
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        AppLovinAdLoadListener keepAd = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                loadedAd = ad;
                listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        };
        if (zoneId == null) {
            sdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, keepAd);
        } else {
            sdk.getAdService().loadNextAdForZoneId(zoneId, keepAd);
        }
    }

    /** Does nothing when no preloaded ad is waiting (never loaded, or already shown). */
    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener) {
        AppLovinAd ad = loadedAd;
        if (ad == null) {
            return;
        }
        loadedAd = null;
        AdNetworks.post(() -> displayListener.adDisplayed(ad));
        AdNetworks.post(() -> playbackListener.videoPlaybackBegan(ad));
        AdNetworks.post(() -> rewardListener.userRewardVerified(ad, Collections.emptyMap()));
        AdNetworks.post(() -> playbackListener.videoPlaybackEnded(ad, 100.0, true));
        AdNetworks.post(() -> displayListener.adHidden(ad));
    }
}
