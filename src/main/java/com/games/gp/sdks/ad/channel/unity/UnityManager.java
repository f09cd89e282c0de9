/*
 * Connects Unity Ads as a channel that offers only rewarded video. Video init commits the GDPR
 * consent metadata, then initialises the SDK with the app id as game id; interstitial init, banner
 * init and ReloadAd do nothing. The listener passed to initialize turns SDK events into the base
 * channel's loaded, display, close, skip, completion and error calls, keyed by placement id.
 * ShowVideo shows the position's placement only when the SDK reports it ready.
 */
package com.games.gp.sdks.ad.channel.unity;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.List;

public class UnityManager extends BaseChannel {

    /**
     * Single shared instance created when the class loads; the private constructor leaves
     * getInstance as the only access.
     */
    private static UnityManager Manager = new UnityManager();

    public static UnityManager getInstance() { return Manager; }

    private UnityManager()
    {

    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.unity;
    }

    @Override
    public boolean HasAdType(PushType push) {
        boolean ret = false;
        switch (push)
        {
            case Video:
                ret = true;
                break;
        }
        return ret;
    }

    @Override
    public boolean IsReady(int adPosition, PushType push) {
        // Readiness is asked of the SDK for the placement mapped to the position; the class keeps
        // no ready state of its own.
        if(!CanPlay(adPosition,push))return false;
        switch (push)
        {
            case Video:
                return UnityAds.isReady(getAdParam(adPosition,PushType.Video));
        }
        return false;
    }

    @Override
    public boolean CanPlay(int adPosition, PushType push) {
        // Only video positions with a non-empty placement can play; every other type gives false.
        boolean ret = false;
        switch (push)
        {
            case Video:
                ret = !"".equals(getAdParam(adPosition,PushType.Video));
                break;
        }
        return ret;
    }

    @Override
    public void ReloadAd(PushType push,String adParam)
    {
        //Nothing
    }

    @Override
    protected void DoInitBannerLogic(PushType push) {
        //Nothing
    }

    @Override
    protected void DoInitAdLogic() {
        //nothing
    }

    @Override
    protected void DoInitVideoLogic() {
        // Consent metadata is committed before initialize, so it is already set when the SDK
        // starts.
        MetaData gdprMetaData = new MetaData(AdSDKApi.GetContext());
        gdprMetaData.set("gdpr.consent", AdSDKApi.getGDPRStatus());
        gdprMetaData.commit();
        Logger.e("GDPR: for " + GetChannel().name() + " >> " + AdSDKApi.getGDPRStatus());

        String gameId = getAppId();
        // An empty game id ends init with a parameter error, and the SDK is not initialised.
        if("".equals(gameId)) {
            OnParamError(PushType.Video);
            return;
        }
        UnityAds.initialize(AdSDKApi.GetContext(), gameId, new IUnityAdsListener()
        {
            @Override
            public void onUnityAdsReady(String placementId) {
                List<String> list = getAdParams(PushType.Video);
                // Ready events for placements not among this channel's video params are ignored.
                if(list.contains(placementId))
                {
                    OnAdLoaded(PushType.Video,placementId);
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                OnAdDisplay(PushType.Video,placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                // Close is reported first, then skip, error or completion according to the finish
                // state.
                OnAdClose(PushType.Video,placementId);
                switch (finishState) {
                    case SKIPPED:
                        OnAdSkip(placementId);
                        break;
                    case ERROR:
                        OnAdPlayError(PushType.Video,placementId,finishState.name());
                        break;
                    case COMPLETED:
                        OnAdCompletion(PushType.Video,placementId);
                        break;
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                // s is the error message, not a placement id.
                OnAdPlayError(PushType.Video,"",unityAdsError.name());
            }
        });
    }

    @Override
    public void ShowVideo(int adPosition) {
        super.ShowVideo(adPosition);
        // If the placement is not ready, only a log line is written and no error callback follows.
        if(IsReady(adPosition,PushType.Video)){
            UnityAds.show(AdSDKApi.GetContext(),getAdParam(adPosition,PushType.Video));
        }
        else
        {
            logI("视频没准备好");
        }
    }
}
