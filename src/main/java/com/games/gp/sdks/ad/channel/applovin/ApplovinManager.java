/*
 * Connects the AppLovin SDK to the BaseChannel ad framework for interstitials (PushType.AD) and
 * rewarded videos (PushType.Video). The DoInit methods call InitSDK, then create an SDK view for
 * each non-empty configured zone id. When no zone is configured but an SDK key exists, they use
 * one default key, "ad" or "video", instead. Each view is stored with setAdView and a load starts
 * at once. Load callbacks save the ad and a ready flag in Redis under the type and cache key;
 * IsReady reads that flag, the Show methods clear it, and closing an ad starts the next load for
 * the same key.
 */
package com.games.gp.sdks.ad.channel.applovin;

import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushType;

import java.util.List;
import java.util.Map;

public class ApplovinManager extends BaseChannel {

    /**
     * Eager singleton with a private constructor; getInstance hands out this one object, so the
     * key, the init flag and the listeners below are shared by every caller.
     */
    private static ApplovinManager _instance = new ApplovinManager();
    /**
     * Default cache key for interstitials with no configured zone; RequestAd treats this exact key
     * as "load any interstitial" instead of a zone id.
     */
    private static final String CACHE_KEY_AD = "ad";
    private static final String CACHE_KEY_VIDEO = "video";
    /**
     * Empty until InitSDK runs; the DoInit methods and getAdParam only fall back to the default
     * keys when this is non-empty.
     */
    private String applovinKey = "";
    /**
     * Guards InitSDK so that DoInitAdLogic and DoInitVideoLogic can both call it while the SDK is
     * set up only once.
     */
    private boolean isAlreadyInit = false;

    private ApplovinManager() {
    }

    /**
     * Shared by every ShowVideo call; each reward outcome is only logged, and no framework
     * callback fires from here.
     */
    private AppLovinAdRewardListener mRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            logI("userDeclinedToViewAd:" + appLovinAd.getType());
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            logI("userOverQuota:" + appLovinAd.getType());
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            logI("userRewardRejected:" + appLovinAd.getType());
        }

        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            logI("userRewardVerified:" + appLovinAd.getType());
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
            logI("validationRequestFailed:" + appLovinAd.getType());
        }
    };

    /**
     * Drives the video lifecycle: playback start reports the display, and playback end reports
     * completion when fullyWatched is true or a skip otherwise.
     */
    private AppLovinAdVideoPlaybackListener mPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            logI("videoPlaybackBegan:" + appLovinAd.getType());
            OnAdDisplay(PushType.Video, getZoneId(PushType.Video, appLovinAd));
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            logI("videoPlaybackEnded:" + appLovinAd.getType() + " , " + percentViewed + " , " + fullyWatched);
            String zoneId = getZoneId(PushType.Video, appLovinAd);
            if (fullyWatched) {
                OnAdCompletion(PushType.Video, zoneId);
            } else {
                OnAdSkip(zoneId);
            }
        }
    };

    /**
     * Passed to every rewarded video; on hide it reports the close and preloads the next video.
     * The zone id doubles as the cache key, because getZoneId falls back to "video", the key that
     * initVideo used for the default view.
     */
    private AppLovinAdDisplayListener mDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            logI("adDisplayed:" + appLovinAd.getType());
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            String zoneId = getZoneId(PushType.Video, appLovinAd);
            OnAdClose(PushType.Video, zoneId);
            RequestVideo(zoneId);
        }
    };

    @Override
    public ChannelType GetChannel() {
        return ChannelType.applovin;
    }

    /**
     * Only AD and Video are supported; Banner, PopBanner and any type not listed in the switch
     * return false, matching the empty DoInitBannerLogic.
     */
    @Override
    public boolean HasAdType(PushType adType) {
        boolean ret = false;
        switch (adType) {
            case Banner:
                break;
            case PopBanner:
                break;
            case AD:
                ret = true;
                break;
            case Video:
                ret = true;
                break;
        }
        return ret;
    }


    @Override
    public boolean CanPlay(int configid, PushType adType) {
        boolean ret = false;
        switch (adType) {
            case Banner:
                break;
            case PopBanner:
                break;
            case Video:
            case AD:
                ret = true;
                break;
        }
        return ret;
    }

    @Override
    public void ReloadAd(PushType adType, String configid) {
        switch (adType) {
            case AD:
                RequestAd(configid);
                break;
            case Video:
                RequestVideo(configid);
                break;
        }
    }


    @Override
    protected void DoInitAdLogic() {
        // InitSDK must run first because the empty-key check below reads applovinKey, which
        // InitSDK fills in.
        InitSDK();
        List<String> adParams = getAdParams(PushType.AD);
        // With no zones and no SDK key there is nothing to load, so a parameter error is reported.
        // With no zones but a key, one default interstitial is set up. Otherwise each zone gets
        // its own view; for example, params ["", "z1"] set up only "z1".
        if (adParams.size() == 0 && TextUtils.isEmpty(applovinKey)) {
            OnParamError(PushType.AD);
        } else if (adParams.size() == 0) {
            initAd(CACHE_KEY_AD);
        } else {
            for (int i = 0; i < adParams.size(); i++) {
                String configID = adParams.get(i);
                if (!"".equals(configID)) {
                    initAd(configID);
                }
            }
        }
    }

    @Override
    protected void DoInitBannerLogic(PushType ptype) {

    }

    @Override
    protected void DoInitVideoLogic() {
        // Same three-way choice as DoInitAdLogic, applied to rewarded video with the "video"
        // default key.
        InitSDK();
        List<String> adParams = getAdParams(PushType.Video);
        if (adParams.size() == 0 && TextUtils.isEmpty(applovinKey)) {
            OnParamError(PushType.Video);
        } else if (adParams.size() == 0) {
            initVideo(CACHE_KEY_VIDEO);
        } else {
            for (int i = 0; i < adParams.size(); i++) {
                String configID = adParams.get(i);
                if (!"".equals(configID)) {
                    initVideo(configID);
                }
            }
        }
    }

    /**
     * Resolves the cache key through getAdParam, then reads the ready flag. A type that CanPlay
     * rejects, or a key that has never loaded, gives false.
     */
    @Override
    public boolean IsReady(int configid, PushType adType) {
        boolean ret = false;
        if (CanPlay(configid, adType)) {
            String cachekey = getAdParam(configid, adType);
            switch (adType) {
                case Video:
                    ret = getAdStatus(adType, cachekey);
                    break;
                case AD:
                    ret = getAdStatus(adType, cachekey);
                    break;
            }
        }
        return ret;
    }

    @Override
    public void ShowAd(int configid) {
        // The base ShowAd call runs before the readiness check, so it runs even when nothing is
        // shown.
        super.ShowAd(configid);
        if (IsReady(configid, PushType.AD)) {
            String cachekey = getAdParam(configid, PushType.AD);
            AppLovinInterstitialAdDialog mInterstitialDialog = (AppLovinInterstitialAdDialog) getAdView(cachekey, PushType.AD, false);
            if (mInterstitialDialog == null) {
                OnAdPlayError(PushType.AD, "", "cache error");
            } else {
                // If an ad was cached by RequestAd, that exact ad is rendered with showAndRender;
                // if not, the dialog is asked to show on its own.
                AppLovinAd appLovinAd = getAdInfo(PushType.AD, cachekey);
                if (appLovinAd == null){
                    mInterstitialDialog.show();
                }else {
                    mInterstitialDialog.showAndRender(appLovinAd);
                }
                // Clears the ready flag right after showing, so IsReady stays false until the
                // reload started from adHidden succeeds.
                setAdStatus(PushType.AD, cachekey, false);
            }
        } else {
            // When nothing is ready this only logs; no error callback is raised.
            logI("插屏还没有加载成功");
        }
    }


    @Override
    public void ShowVideo(int configid) {
        super.ShowVideo(configid);
        if (IsReady(configid, PushType.Video)) {
            String cacheKey = getAdParam(configid, PushType.Video);
            AppLovinIncentivizedInterstitial IncentViewAd = (AppLovinIncentivizedInterstitial) getAdView(cacheKey, PushType.Video, false);
            if (IncentViewAd == null) {
                OnAdPlayError(PushType.Video, "", "cache error");
            } else {
                // The three shared listeners are attached on each show, so the display,
                // completion, skip and reload callbacks above apply to every video slot.
                IncentViewAd.show(AdSDKApi.GetContext(), mRewardListener, mPlayListener, mDisplayListener);
                setAdStatus(PushType.Video, cacheKey, false);
            }
        } else {
            logI("视频还没有加载成功");
        }
    }

    @Override
    public String getAdParam(int configid, PushType type) {
        String configID = super.getAdParam(configid, type);
        if (TextUtils.isEmpty(configID) && !TextUtils.isEmpty(applovinKey)) {
            if (type == PushType.AD) {
                configID = CACHE_KEY_AD;
            } else if (type == PushType.Video) {
                configID = CACHE_KEY_VIDEO;
            }
        }
        return configID;
    }

    //获取本项目的单例模式
    public static ApplovinManager getInstance() {
        return _instance;
    }

    private void InitSDK() {
        // Sets the consent flag from AdSDKApi.getGDPRStatus and the age flag before initializeSdk,
        // so both are in place when the SDK starts.
        if (!isAlreadyInit) {
            isAlreadyInit = true;
            applovinKey = Utils.getMetaData(AdSDKApi.GetContext(), "applovin.sdk.key");
            AppLovinPrivacySettings.setHasUserConsent(AdSDKApi.getGDPRStatus(), AdSDKApi.GetContext());
            // The consent is no age: the program knows none, so no user is marked as a child.
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, AdSDKApi.GetContext());
            Logger.e("GDPR: for " + GetChannel().name() + " >> " + AdSDKApi.getGDPRStatus());
            AppLovinSdk.initializeSdk(getActivity());
        }
    }

    /**
     * Loads an interstitial for one cache key; the listener captures that key so the result is
     * filed under it rather than under the ad's zone id.
     */
    private void RequestAd(final String key) {
        AppLovinAdLoadListener listener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                String zoneId = getZoneId(PushType.AD, appLovinAd);
                logI("adReceived:" + zoneId);
                // Ad info is saved before the status is set to true, so a show triggered by the
                // ready flag can find the ad for showAndRender.
                setAdInfo(PushType.AD, key, appLovinAd);
                setAdStatus(PushType.AD, key, true);
                OnAdLoaded(PushType.AD, zoneId);
            }

            @Override
            public void failedToReceiveAd(int i) {
                logI("failedToReceiveAd : " + i);
                setAdStatus(PushType.AD, key, false);
                // Error code 204 is reported as no-fill; every other code is reported as a play
                // error carrying the code as text.
                if (i == 204) {
                    OnAdNoFill(PushType.AD, key);
                } else {
                    OnAdPlayError(PushType.AD, key, "" + i);
                }
            }
        };
        // The default key loads any interstitial-sized ad; any other key is passed to the SDK as a
        // zone id.
        if (CACHE_KEY_AD.equals(key)) {
            AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, listener);
        } else {
            AppLovinSdk.getInstance(getActivity()).getAdService().loadNextAdForZoneId(key, listener);
        }
    }

    private void RequestVideo(final String key) {
        // Needs the view that initVideo registered under this key; if none exists, the request
        // does nothing and no callback fires.
        AppLovinIncentivizedInterstitial IncentViewAd = (AppLovinIncentivizedInterstitial) getAdView(key, PushType.Video, false);
        if (IncentViewAd != null) {
            IncentViewAd.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    logI("adReceived : " + appLovinAd.getAdIdNumber());
                    setAdInfo(PushType.Video, key, appLovinAd);
                    setAdStatus(PushType.Video, key, true);
                    OnAdLoaded(PushType.Video, getZoneId(PushType.Video, appLovinAd));
                }

                @Override
                public void failedToReceiveAd(int adError) {
                    logI("failedToReceiveAd : " + adError);
                    setAdStatus(PushType.Video, key, false);
                    if (adError == 204) {
                        OnAdNoFill(PushType.Video, key);
                    } else {
                        OnAdPlayError(PushType.Video, key, "" + adError);
                    }

                }
            });
        }
    }

    private void initAd(final String key) {
        printADInitMsg(key);
        // One dialog per key. On hide, its listener reports both close and completion for
        // interstitials and then reloads the same key.
        AppLovinInterstitialAdDialog interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getActivity()), getActivity());
        interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                String zoneId = getZoneId(PushType.AD, appLovinAd);
                logI("adDisplayed:" + zoneId);
                OnAdDisplay(PushType.AD, zoneId);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                String zoneId = getZoneId(PushType.AD, appLovinAd);
                logI("adHidden:" + zoneId);
                OnAdClose(PushType.AD, zoneId);
                OnAdCompletion(PushType.AD, zoneId);
                RequestAd(key);
            }
        });
        // The view is registered before the first load, because ShowAd looks it up by the same
        // key.
        setAdView(key, PushType.AD, interstitialDialog);
        RequestAd(key);
    }


    private void initVideo(final String key) {
        printVideoInitMsg(key);
        // The default key creates a video without a zone; any other key is treated as a zone id.
        AppLovinIncentivizedInterstitial IncentViewAd = CACHE_KEY_VIDEO.equals(key) ? AppLovinIncentivizedInterstitial.create(getActivity()) :
                AppLovinIncentivizedInterstitial.create(key, AppLovinSdk.getInstance(getActivity()));
        setAdView(key, PushType.Video, IncentViewAd);
        RequestVideo(key);
    }

    private void setAdStatus(PushType adType, String cachekey, boolean status) {
        // Keys combine the type name and cache key, for example "Video_video__status", so the same
        // cache key under AD and Video never collides.
        Redis.setKey(adType.name() + "_" + cachekey + "__status", status);
    }

    private boolean getAdStatus(PushType adType, String cachekey) {
        Object obj_status = Redis.getKey(adType.name() + "_" + cachekey + "__status");
        // A missing entry counts as not ready.
        return (obj_status == null) ? false : (boolean) obj_status;
    }

    private void setAdInfo(PushType adType, String cachekey, AppLovinAd ad) {
        Redis.setKey(adType.name() + "_" + cachekey + "__info", ad);
    }

    private AppLovinAd getAdInfo(PushType adType, String cachekey) {
        return (AppLovinAd) Redis.getKey(adType.name() + "_" + cachekey + "__info");
    }

    /**
     * Ads loaded without a zone return an empty zone id; it is replaced by the default key for the
     * type, so callbacks report the same id that the default slot is stored under.
     */
    private String getZoneId(PushType ptype, AppLovinAd ad) {
        String zoneId = ad.getZoneId();
        if (TextUtils.isEmpty(zoneId)) {
            if (ptype == PushType.AD) {
                zoneId = CACHE_KEY_AD;
            } else if (ptype == PushType.Video) {
                zoneId = CACHE_KEY_VIDEO;
            }
        }
        return zoneId;
    }
}
