/*
 * Adapts the IronSource mediation SDK to the BaseChannel ad-channel contract, serving
 * interstitials as PushType.AD and rewarded videos as PushType.Video. The base class's init hooks
 * call TryInit, which registers both SDK listeners and initialises IronSource only while a marker
 * key is absent from Redis. The AD hook then starts an interstitial load. SDK callbacks are turned
 * into the base class's OnAdLoaded, OnAdDisplay, OnAdClose, OnAdCompletion and OnAdPlayError
 * events. The show methods first check IsReady, which needs a non-empty app id before it asks the
 * SDK.
 */
package com.games.gp.sdks.ad.channel.ironsource;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushType;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronsourceManager extends BaseChannel {

    private IronsourceManager() {

    }

    /**
     * Eager singleton; with the private constructor, getInstance is the only way to reach the
     * channel.
     */
    private static IronsourceManager _instance = new IronsourceManager();

    public static IronsourceManager getInstance() {
        return _instance;
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.ironsource;
    }


    @Override
    public boolean CanPlay(int level, PushType type) {
        // Ignores level and type: the channel is playable whenever an app id is configured, and
        // TextUtils.isEmpty treats null the same as an empty id.
        return !TextUtils.isEmpty(getAppId());
    }

    /**
     * 是否有该广告
     *
     * @param type
     * @return
     */
    @Override
    public boolean HasAdType(PushType type) {
        // Only interstitial and rewarded video are offered; Banner and PopBanner return false.
        switch (type) {
            case AD:
            case Video:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean IsReady(int level, PushType type) {
        boolean bReady = false;
        // Without an app id this stays false whatever the SDK state; Banner and PopBanner are
        // always false.
        if (CanPlay(level, type)) {
            switch (type) {
                case AD:
                    bReady = IronSource.isInterstitialReady();
                    break;
                case Banner:
                    break;
                case Video:
                    bReady = IronSource.isRewardedVideoAvailable();
                    break;
                case PopBanner:
                    break;
            }
        }
        return bReady;
    }

    /**
     * 加载广告，插屏会立即加载
     */
    @Override
    protected void DoInitAdLogic() {
        // TryInit runs first so the interstitial listener is registered before the load request
        // whose ready or failed callback it must receive.
        TryInit();
        IronSource.loadInterstitial();
    }

    @Override
    protected void DoInitVideoLogic() {
        // Rewarded video gets no explicit load call here; its availability arrives through
        // onRewardedVideoAvailabilityChanged.
        TryInit();
    }

    @Override
    protected void DoInitBannerLogic(PushType type) {

    }

    @Override
    public void ReloadAd(PushType type, String place) {
        // Only interstitials are reloaded; the other types do nothing here.
        switch (type) {
            case AD:
                IronSource.loadInterstitial();
                break;
            case Banner:
                break;
            case Video:
                break;
            case PopBanner:
                break;
        }
    }

    @Override
    public void ShowAd(int level) {
        // When the ad is not ready this only logs; no error event is raised to the caller.
        super.ShowAd(level);
        if (IsReady(level, PushType.AD)) {
            // The placement name passed to the SDK comes from getAdParam for this level and type.
            IronSource.showInterstitial(getAdParam(level, PushType.AD));
        } else {
            Logger.d("ironsource 插屏还没有加载成功");
        }
    }


    @Override
    public void ShowVideo(int level) {
        super.ShowVideo(level);
        if (IsReady(level, PushType.Video)) {
            IronSource.showRewardedVideo(getAdParam(level, PushType.Video));
        } else {
            Logger.d("ironsource 视频还没有加载成功");
        }
    }

    /**
     * 如果已经初始化过，直接返回
     */
    private void TryInit() {
        // Any non-null value under this channel-specific key marks initialisation done. The key is
        // set before the listeners are registered, so a repeated call skips the whole block.
        String key = GetChannel().GetName() + "__try_init_key";
        if (Redis.getKey(key) == null) {
            Redis.setKey(key, this);

            String appId = getAppId();

            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    Logger.d("Video onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Logger.d("Video onRewardedVideoAdClosed");
                    // Completion comes only from onRewardedVideoAdRewarded, so a video closed
                    // before its reward is not reported as completed.
                    OnAdClose(PushType.Video, "");
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    Logger.d("Video onRewardedVideoAdStarted");
                    OnAdDisplay(PushType.Video, "");
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    Logger.d("Video onRewardedVideoAdEnded");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    Logger.d("Video onRewardedVideoAdRewarded:" + placement.getRewardName()
                            + " , " + placement.getRewardAmount());
                    // The reward callback is the only place a video is reported as completed.
                    OnAdCompletion(PushType.Video, "");
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError error) {
                    Logger.d("Video onRewardedVideoAdShowFailed:" + error.getErrorMessage()
                            + " , " + error.getErrorCode());
                    // The place argument is always empty, and the SDK error code is passed as a
                    // string.
                    OnAdPlayError(PushType.Video, "", "" + error.getErrorCode());
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    Logger.d("Video onRewardedVideoAdClicked:" + placement.getRewardName()
                            + " , " + placement.getRewardAmount());
                }

                /**
                 * 可用状态
                 * @param available
                 */
                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    Logger.d("Video onRewardedVideoAvailabilityChanged:" + available);
                    // Only a change to available is reported; losing availability sends no event.
                    if (available) {
                        OnAdLoaded(PushType.Video, "");
                    }
                }
            });

            IronSource.setInterstitialListener(new InterstitialListener() {

                @Override
                public void onInterstitialAdReady() {
                    Logger.d("AD onInterstitialAdReady");
                    OnAdLoaded(PushType.AD, "");
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                    Logger.d("AD onInterstitialAdLoadFailed:" + error.getErrorMessage()
                            + " , " + error.getErrorCode());
                    // A load failure is reported through the same play-error event as a show
                    // failure; only the error code tells them apart.
                    OnAdPlayError(PushType.AD, "", "" + error.getErrorCode());

                }

                @Override
                public void onInterstitialAdOpened() {
                    Logger.d("AD onInterstitialAdOpened");
                    OnAdDisplay(PushType.AD, "");
                }

                @Override
                public void onInterstitialAdClosed() {
                    Logger.d("AD onInterstitialAdClosed");
                    // An interstitial counts as completed whenever it is closed, and a new load
                    // starts at once so the next one is prepared.
                    OnAdClose(PushType.AD, "");
                    OnAdCompletion(PushType.AD, "");
                    IronSource.loadInterstitial();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    Logger.d("AD onInterstitialAdShowSucceeded");
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError error) {
                    Logger.d("AD onInterstitialAdShowFailed:" + error.getErrorMessage()
                            + " , " + error.getErrorCode());
                    OnAdPlayError(PushType.AD, "", "" + error.getErrorCode());
                }

                @Override
                public void onInterstitialAdClicked() {
                    Logger.d("AD onInterstitialAdClicked");
                }
            });

            // Init runs last, after both listeners are set, so callbacks that follow
            // initialisation find their listener in place.
            IronSource.init(getActivity(), appId);
        }
    }
}
