/*
 * Connects the AdColony SDK to the channel framework for two placement types, interstitial (AD)
 * and rewarded video (Video). Each init method configures the SDK once with the zone ids of both
 * types, stores a per-type listener in Redis, then requests every configured zone. Listener
 * callbacks store filled ads with setAdView and report load, display, close, no-fill and reward
 * events to the base-class hooks, re-requesting zones after expiry, an interstitial close or a
 * reward. Request reads its listener back from Redis under a key built from channel name and push
 * type, so the matching init method must run before any request of that type.
 */
package com.games.gp.sdks.ad.channel.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushType;

import java.util.ArrayList;
import java.util.List;

public class AdcolonyManager extends BaseChannel {
    /**
     * Created eagerly; with the private constructor, getInstance is the only way to reach it.
     */
    private static AdcolonyManager _instance = new AdcolonyManager();


    /**
     * Only checks that an app id and a zone id exist for this index; whether an ad is loaded is
     * left to IsReady.
     */
    @Override
    public boolean CanPlay(int index, PushType pushType) {
        String appId = getAppId();
        String param = getAdParam(index, pushType);

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(param)) {
            return true;
        }
        return false;
    }

    /**
     * Both init methods call this, and the Redis marker makes every call after the first return at
     * once. The marker is written before the zone lists are read, so a first call that finds no
     * zones leaves the SDK unconfigured and later calls do not try again.
     */
    private void ConfigZones() {
        String initKey = this.GetChannel().name() + "__ConfigZones__status";
        if (Redis.getKey(initKey) != null) {
            return;
        }
        Redis.setKey(initKey, this);
        String appId = getAppId();
        List<String> adZones = getAdParams(PushType.AD);
        List<String> videoZones = getAdParams(PushType.Video);
        List<String> _zones = new ArrayList<>();
        _zones.addAll(adZones);
        _zones.addAll(videoZones);
        // With no zones, AdColony.configure is not called.
        if (_zones.size() == 0) return;
        String[] zones = new String[_zones.size()];
        _zones.toArray(zones);
        // The consent string is "1" when GDPR status is true and "0" otherwise; the required flag
        // carries the same boolean.
        AdColonyAppOptions options = new AdColonyAppOptions()
                .setGDPRConsentString(AdSDKApi.getGDPRStatus() ? "1" : "0")
                .setGDPRRequired(AdSDKApi.getGDPRStatus());
        AdColony.configure(AdSDKApi.GetContext(), options, appId, zones);

        Logger.e("GDPR: for " + this.GetChannel().name() + " >> " + AdSDKApi.getGDPRStatus());
    }

    private AdcolonyManager() {

    }

    /**
     * Allows a request only when more than 5000 ms have passed since the last recorded one; a
     * missing key counts as time 0, so the first call passes. Example: last request at 10000, now
     * 14000 gives 4000 and returns false, now 15001 gives 5001 and returns true.
     */
    private boolean canRequest(PushType pushType) {
        long currentTimeMillis = System.currentTimeMillis();
        String reqTimeKey = this.GetChannel().name() + "__" + pushType.name() + "___reqTime";
        long prevReqTime = Redis.getKey(reqTimeKey) != null ? (long) Redis.getKey(reqTimeKey) : 0;
        if (currentTimeMillis - prevReqTime > 5000) {
            return true;
        }
        return false;
    }

    /**
     * With skip true the throttle is bypassed. Either way the timestamp is written afterwards, so
     * a bypassing request still opens a 5-second window that throttled callers must wait out.
     */
    private void Request(PushType pushType, String param, boolean skip) {

        if (!skip && !canRequest(pushType)) {
            return;
        }
        printInitMsg(pushType, param);

        // Same key that DoInitAdLogic and DoInitVideoLogic write.
        AdColonyInterstitialListener listener = (AdColonyInterstitialListener) Redis.getKey(this.GetChannel().name() + "__" + pushType.name() + "___listener");

        AdColony.requestInterstitial(param, listener);

        String reqTimeKey = this.GetChannel().name() + "__" + pushType.name() + "___reqTime";
        Redis.setKey(reqTimeKey, System.currentTimeMillis());
    }

    @Override
    protected void DoInitAdLogic() {
        ConfigZones();
        // Interstitial callbacks: closing reports both close and completion, then reloads the same
        // zone straight away without the throttle.
        AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                logE("ad onClosed" + ad.getZoneID());
                OnAdClose(PushType.AD, ad.getZoneID());
                OnAdCompletion(PushType.AD,ad.getZoneID());
                Request(PushType.AD, ad.getZoneID(), true);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                OnAdDisplay(PushType.AD, ad.getZoneID());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                logI("Ad onRequestNotFilled:" + zone.getZoneID());
                OnAdNoFill(PushType.AD, zone.getZoneID());
            }

            // An expiring ad is replaced by requesting its zone again, bypassing the throttle.
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                logE("ad onExpiring" + ad.getZoneID());
                Request(PushType.AD, ad.getZoneID(), true);
            }

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {

                setAdView(ad.getZoneID(), PushType.AD, ad);
                logI("Ad onRequestFilled:" + ad.getZoneID());
                OnAdLoaded(PushType.AD, ad.getZoneID());
            }
        };
        // Stored before the request loop, because Request looks the listener up by this key.
        String listenerKey = this.GetChannel().name() + "__" + PushType.AD.name() + "___listener";
        Redis.setKey(listenerKey, listener);

        // Null or empty config reports a parameter error and issues no requests, though the
        // listener is already stored.
        List<String> config = getAdParams(PushType.AD);
        if (config == null || config.size() == 0) {
            OnParamError(PushType.AD);
            return;
        }
        for (int i = 0; i < config.size(); i++) {
            String param = config.get(i);
            // Empty zone ids are skipped; each other one is requested, bypassing the throttle.
            if ("".equals(param)) continue;
            Request(PushType.AD, param, true);
        }

    }

    /**
     * Nothing to set up; HasAdType reports Banner and PopBanner as unsupported.
     */
    @Override
    protected void DoInitBannerLogic(PushType pushType) {

    }

    @Override
    protected void DoInitVideoLogic() {
        ConfigZones();

        // Video callbacks; unlike the interstitial listener, onClosed does not reload, since
        // reloading follows the reward callback.
        AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                logI("Video onClosed:" + ad.getZoneID());

                OnAdClose(PushType.Video, ad.getZoneID());
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {

                OnAdDisplay(PushType.Video, ad.getZoneID());
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                logI("Video onRequestNotFilled:" + zone.getZoneID());
                OnAdNoFill(PushType.Video, zone.getZoneID());
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                logE("Video onExpiring" + ad.getZoneID());
                Request(PushType.Video, ad.getZoneID(), true);
            }

            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                logI("Video onRequestFilled:" + ad.getZoneID());
                // Stored before OnAdLoaded, so IsReady already sees it when the load is reported.
                setAdView(ad.getZoneID(), PushType.Video, ad);
                OnAdLoaded(PushType.Video, ad.getZoneID());
            }
        };

        // The reward listener is set on the SDK as a whole, not per zone, and identifies the zone
        // through the reward. A successful reward reports completion and a failed one reports a
        // skip; both then reload that zone.
        AdColony.setRewardListener(new AdColonyRewardListener() {
                                   @Override
                                   public void onReward(AdColonyReward reward) {
                                       logI("onReward" + reward.getRewardName() + " , " + reward.getRewardAmount() + " , " + reward.success());
                                       if (reward.success()) {
                                           OnAdCompletion(PushType.Video, reward.getZoneID());
                                       } else {
                                           OnAdSkip(reward.getZoneID());
                                       }
                                       Request(PushType.Video, reward.getZoneID(), true);
                                   }
                               }
        );
        String listenerKey = this.GetChannel().name() + "__" + PushType.Video.name() + "___listener";
        Redis.setKey(listenerKey, listener);

        List<String> config = getAdParams(PushType.Video);
        if (config == null || config.size() == 0) {
            OnParamError(PushType.Video);
            return;
        }
        for (int i = 0; i < config.size(); i++) {
            String param = config.get(i);
            if ("".equals(param)) continue;
            Request(PushType.Video, param, true);
        }
    }

    public static AdcolonyManager getInstance() {
        return _instance;
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.adcolony;
    }

    /**
     * Both supported types reload immediately without the throttle; other push types are ignored.
     */
    @Override
    public void ReloadAd(PushType pushType, String param) {
        switch (pushType) {

            case Video:
                Request(pushType, param, true);
                break;
            case AD:
                Request(pushType, param, true);
                break;
        }
    }

    /**
     * Only interstitial and video are served by this channel.
     */
    @Override
    public boolean HasAdType(PushType pushType) {
        switch (pushType) {

            case Video:
            case AD:
                return true;
            case Banner:
                return false;
            case PopBanner:
                return false;

        }
        return false;
    }

    /**
     * True only when configuration exists and a stored ad for this index has not expired. An
     * expired ad triggers a throttled re-request and returns false, so repeated polling within 5
     * seconds of the last request issues no new one.
     */
    @Override
    public boolean IsReady(int index, PushType pushType) {
        if (!CanPlay(index, pushType)) return false;

        switch (pushType) {

            case Video: {
                // The cached object is what onRequestFilled stored through setAdView for this
                // zone.
                AdColonyInterstitial ad = (AdColonyInterstitial) getAdView(index, pushType, false);
                if (ad != null) {
                    if (ad.isExpired()) {
                        Request(PushType.Video, getAdParam(index, pushType), false);
                        return false;
                    }
                    return true;
                }
                return false;
            }
            case AD: {
                AdColonyInterstitial ad = (AdColonyInterstitial) getAdView(index, pushType, false);
                if (ad != null) {

                    if (ad.isExpired()) {
                        Request(PushType.AD, getAdParam(index, pushType), false);
                        return false;
                    }
                    return true;
                }
                return false;
            }
            default:
                return false;
        }

    }

    /**
     * The ad is looked up again after IsReady passes; a null result is reported as a play error
     * with the message "cache error" instead of being shown.
     */
    @Override
    public void ShowVideo(int from) {
        super.ShowVideo(from);

        if (IsReady(from, PushType.Video)) {
            AdColonyInterstitial ad = (AdColonyInterstitial) getAdView(from, PushType.Video, false);

            if (ad == null) {
                OnAdPlayError(PushType.Video, "", "cache error");
                return;
            }

            ad.show();
        } else {
            logI("视频还没有加载成功");
        }

    }

    /**
     * Same flow as ShowVideo for the interstitial slot; when nothing is ready, only a log line is
     * written.
     */
    @Override
    public void ShowAd(int from) {
        super.ShowAd(from);

        if (IsReady(from, PushType.AD)) {

            AdColonyInterstitial ad = (AdColonyInterstitial) getAdView(from, PushType.AD, false);

            if (ad == null) {
                OnAdPlayError(PushType.Video, "", "cache error");
                return;
            }

            ad.show();
        } else {
            logI("插屏还没有加载成功");
        }
    }


}
