/*
 * Connects the Mobvista SDK as an ad channel for rewarded video and interstitial (AD) ads; banner
 * types are reported as unsupported. Init requests and ad loads are posted as messages to one
 * handler on the main looper. That handler runs the init logic and calls load or preload on the
 * SDK handlers stored per block id with setAdView. The init logic sets up the SDK once from app id
 * and key, then builds one SDK handler per non-empty block id and queues its first load. Listener
 * callbacks report load, display, close, completion, skip and errors to the base channel, and
 * queue a reload after a close. Interstitial readiness is kept as a Redis flag, set on load
 * success and cleared on show success.
 */
package com.games.gp.sdks.ad.channel.mobvista;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobvistaManager extends BaseChannel
{
    /**
     * Single shared instance, created when the class loads; the constructor is private, so
     * getInstance is the only way in.
     */
    private static MobvistaManager _instance = new MobvistaManager();

    public static MobvistaManager getInstance()
    {
        return _instance;
    }

    /**
     * mAppId and mAppKey stay empty until TryInitSDK succeeds, and CanPlay is false while either
     * is empty, so no position is playable before SDK setup.
     */
    private String mAppId = "";
    private String mAppKey = "";
    /**
     * Set by TryInitSDK and passed to the reward video show call.
     */
    private String mRewardId = "";

    /**
     * Message codes handled by the handler from GetHandler; for the two load codes the message obj
     * carries the block id.
     */
    private static final int MSG_LOAD_VIDEO = 2;
    private static final int MSG_LOAD_AD = 3;
    private static final int MSG_INIT_AD_LOGIC = 4;
    private static final int MSG_INIT_VIDEO_LOGIC = 5;

    private MobvistaManager()
    {
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.mobvista;
    }

    @Override
    public boolean HasAdType(PushType push) {
        boolean ret = false;
        switch (push)
        {
            case Banner:
                ret =false;
                break;
            case Video:
                ret = true;
                break;
            case AD:
                ret = true;
                break;
            case PopBanner:
                ret = false;
                break;
        }
        return ret;
    }

    @Override
    public boolean IsReady(int adPosition,PushType push) {
        // Video asks the stored reward handler directly. AD reads the Redis flag instead, so an
        // interstitial counts as ready only between a load success and the next show success; a
        // missing flag counts as not ready.
        if(!CanPlay(adPosition,push))return false;
        Object o = null;
        switch (push)
        {
            case Video:
                MVRewardVideoHandler rewardh = (MVRewardVideoHandler)  getAdView(adPosition,PushType.Video,false);
                if(rewardh == null)return false;
                return rewardh.isReady();

            case AD:
                o = Redis.getKey(getInterstitialReadyKey(getAdParam(adPosition,PushType.AD)));
                if(o != null)
                    return (Boolean)o;
                else
                    return false;

            default:
                return false;
        }
    }

    @Override
    public boolean CanPlay(int adPosition, PushType push) {
        // True only when both app id and key are set and the position maps to a non-empty ad
        // param.
        return (!TextUtils.isEmpty(mAppId) )&& (!TextUtils.isEmpty(mAppKey))&&(!"".equals(getAdParam(adPosition,push)));
    }

    @Override
    public void ReloadAd(PushType push,String params) {
        // The load is queued rather than run here, so it happens on the main looper; Video maps to
        // a reward video load and AD to an interstitial preload, both for the block id passed in
        // params.
        Message m = new Message();
        m.obj = params;
        switch (push)
        {
            case Video:
                m.what = MSG_LOAD_VIDEO;
                break;
            case AD:
                m.what = MSG_LOAD_AD;
                break;
        }
        GetHandler().sendMessage(m);
    }

    @Override
    public void ShowVideo(int adPosition) {
        super.ShowVideo(adPosition);
        // The base ShowVideo has already run; if no handler is stored for the position's block id,
        // a play error with an empty block id is reported.
        MVRewardVideoHandler rewardh = (MVRewardVideoHandler)  getAdView(adPosition,PushType.Video,false);
        if(rewardh == null)
        {
            OnAdPlayError(PushType.Video,"","cache error");
            return;
        }

        // When the video is not ready, only a log line is written and no error callback is sent.
        if(rewardh.isReady())
        {
            rewardh.show(mRewardId,"123");
        }
        else
        {
            logI("视频还没有加载成功");
        }

    }

    @Override
    public void ShowAd(int adPosition) {
        super.ShowAd(adPosition);
        MVInterstitialHandler intersh = (MVInterstitialHandler)  getAdView(adPosition,PushType.AD,false);
        if(intersh == null)
        {
            OnAdPlayError(PushType.AD,"","cache error");
            return;
        }
        // Readiness comes from the Redis flag, not the handler; a missing entry counts as not
        // ready, and then only a log line follows.
        Object o = Redis.getKey(getInterstitialReadyKey(getAdParam(adPosition,PushType.AD)));
        boolean isReady = false;
        if(o != null)
        {
            isReady = (boolean) o;
        }
        if(isReady)
        {
            intersh.show();
        }
        else
        {
            logI("插屏还没有加载成功");
        }
    }

    /**
     * Builds the Redis key from channel name, type name and block id; for block id abc it gives
     * mobvista__AD_abc__ad_ready_key.
     */
    private String getInterstitialReadyKey(String blockId)
    {
        return GetChannel().name() + "__"+PushType.AD.name() +"_"+blockId+"__ad_ready_key";
    }

    @Override
    protected void DoInitAdLogic() {
        // Only posts a message; the work in __DoInitAdLogic runs later on the main looper, as does
        // DoInitVideoLogic's.
        GetHandler().sendEmptyMessage(MSG_INIT_AD_LOGIC);
    }

    @Override
    protected void DoInitVideoLogic() {
        GetHandler().sendEmptyMessage(MSG_INIT_VIDEO_LOGIC);
    }

    protected void DoInitBannerLogic(PushType push)
    {

    }

    /**
     * Stops with a parameter error when SDK setup fails or no AD block ids are configured;
     * otherwise each non-empty id gets its own interstitial handler, and empty entries are
     * skipped.
     */
    protected void __DoInitAdLogic()
    {
        if(!TryInitSDK()){
            OnParamError(PushType.AD);
            return;
        }

        List<String> listAdId = getAdParams(PushType.AD);
        if(listAdId == null || listAdId.size() == 0)
        {
            OnParamError(PushType.AD);
            return;
        }
        for (int i =0;i< listAdId.size();i++)
        {
            String ad_id = listAdId.get(i);
            if(!"".equals(ad_id))
            {
                InitAd(ad_id);
            }
        }
    }

    /**
     * Same flow as __DoInitAdLogic, applied to the video block ids.
     */
    protected void __DoInitVideoLogic()
    {
        if(!TryInitSDK()){
            OnParamError(PushType.Video);
            return;
        }

        List<String> listAdId = getAdParams(PushType.Video);
        if(listAdId == null || listAdId.size() == 0)
        {
            OnParamError(PushType.Video);
            return;
        }

        for (int i =0;i< listAdId.size();i++)
        {
            String ad_id = listAdId.get(i);
            if(!"".equals(ad_id))
            {
                initVideo(ad_id);
            }
        }
    }

    private boolean TryInitSDK()
    {
        boolean ret = true;
        // Setup runs only while mAppKey is empty, so after one success later calls return true
        // without touching the SDK. The app id is stored before the key is checked; if no key is
        // found, the id stays set but CanPlay still fails on the empty key.
        if(TextUtils.isEmpty(mAppKey))
        {
            mAppId = getAppId();
            if(TextUtils.isEmpty(mAppId))return false;

            mAppKey = getAppKey();
            if(TextUtils.isEmpty(mAppKey))
            {
                // Falls back to the mobvistaAppKey config entry when the channel supplies no key.
                mAppKey = DataCenter.GetStringFromConfig("mobvistaAppKey","");
            }
            if(TextUtils.isEmpty(mAppKey))return false;

            mRewardId = "1";
            MobVistaSDK mMVSDK = MobVistaSDKFactory.getMobVistaSDK();
            // The SDK is initialised with the app context here, before the init methods build any
            // ad handler.
            mMVSDK.init(mMVSDK.getMVConfigurationMap(mAppId, mAppKey), AdSDKApi.GetContext());

            // GDPR consent: 1 = authorized, 0 = not authorized
            if (AdSDKApi.getGDPRStatus()) {
                mMVSDK.setUserPrivateInfoType(AdSDKApi.GetContext(),"authority_all_info",1);
            } else {
                mMVSDK.setUserPrivateInfoType(AdSDKApi.GetContext(),"authority_all_info",0);
            }
            Logger.e("GDPR: for " + GetChannel().name() + " >> " + AdSDKApi.getGDPRStatus());
        }
        return ret;
    }

    private void initVideo(final String blockId)
    {
        if("".equals(blockId)) {
            OnParamError(PushType.Video);
            return;
        }
        printVideoInitMsg(blockId);

        // The handler is bound to this block id and stored under it by setAdView, which is how
        // ShowVideo and the load message find it again.
        MVRewardVideoHandler rewardVideoHandler = new MVRewardVideoHandler(AdSDKApi.GetContext(), blockId);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onShowFail(String s) {
                OnAdPlayError(PushType.Video,blockId,s);
            }

            @Override
            public void onVideoLoadFail(String s) {
                OnAdPlayError(PushType.Video,blockId,s);
            }

            @Override
            public void onVideoLoadSuccess(String unitId) {
                OnAdLoaded(PushType.Video,blockId);
                // The block id this handler was built for is what gets reported; a differing
                // unitId from the SDK is only logged.
                if(!blockId.equals(unitId))
                {
                    logE("onVideoLoadSuccess 回调的广告参数和预估的不一致:"+ blockId+" " + unitId);
                }
            }

            @Override
            public void onAdShow() {
                OnAdDisplay(PushType.Video,blockId);
            }

            // Close always comes first. isCompleteView true leads to completion, false to a skip.
            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                OnAdClose(PushType.Video,blockId);
                if(isCompleteView)
                {
                    OnAdCompletion(PushType.Video,blockId);
                }
                else
                {
                    OnAdSkip(blockId);
                }
                // A shown video is used up, so the unit is loaded again, completed or not.
                Message m = new Message();
                m.what = MSG_LOAD_VIDEO;
                m.obj = blockId;
                GetHandler().sendMessage(m);
            }

            @Override
            public void onVideoAdClicked(String s) {
                logI("Video onVideoAdClicked");
            }


        });
        this.setAdView(blockId,PushType.Video,rewardVideoHandler);
        // The first load goes through the message queue, the same path later reloads take.
        Message m = new Message();
        m.what = MSG_LOAD_VIDEO;
        m.obj = blockId;
        GetHandler().sendMessage(m);
    }

    private void InitAd(final String blockId)
    {
        if("".equals(blockId)) {
            OnParamError(PushType.AD);
            return;
        }
        printADInitMsg(blockId);
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("unit_id", blockId);
        // The interstitial handler is configured through a map holding the block id under unit_id.
        MVInterstitialHandler interstitialHandler = new MVInterstitialHandler(AdSDKApi.GetContext(), m);
        interstitialHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialLoadSuccess() {
                // The ready flag is stored under the block id's key before the loaded event is
                // sent; IsReady and ShowAd read it.
                Redis.setKey(getInterstitialReadyKey(blockId),true);
                OnAdLoaded(PushType.AD,blockId);
            }

            @Override
            public void onInterstitialLoadFail(String s) {
                OnAdPlayError(PushType.AD,blockId,s);
            }

            @Override
            public void onInterstitialClosed() {
                OnAdClose(PushType.AD,blockId);
                OnAdCompletion(PushType.AD,blockId);
                // Reloads only when AdController reports the channel still has show times for the
                // position held in the AD status; otherwise the used interstitial is not
                // refreshed.
                if(AdController.getInstance().IsChannelHasShowTimes(GetChannel(),PushType.AD,GetStatus(PushType.AD).mPosition))
                {
                    Message msg = new Message();
                    msg.what = MSG_LOAD_AD;
                    msg.obj = blockId;
                    GetHandler().sendMessage(msg);
                }
            }

            @Override
            public void onInterstitialAdClick() {
                logI("onInterstitialAdClick");
            }

            @Override
            public void onInterstitialShowSuccess() {
                // Clearing the flag on show keeps a shown interstitial from being reported ready
                // until the next load success.
                Redis.setKey(getInterstitialReadyKey(blockId),false);
                OnAdDisplay(PushType.AD,blockId);
            }

            @Override
            public void onInterstitialShowFail(String s) {
                OnAdPlayError(PushType.AD,blockId,s);
            }
        });
        this.setAdView(blockId,PushType.AD,interstitialHandler);

        Message msg = new Message();
        msg.what = MSG_LOAD_AD;
        msg.obj = blockId;
        GetHandler().sendMessage(msg);
    }

    private Handler mHandler = null;
    private Handler GetHandler()
    {
        // Created on first use and bound to the main looper, so every queued init and load runs on
        // the main thread in send order.
        if(mHandler == null)
        {
            mHandler = new Handler(Looper.getMainLooper())
            {
                // dispatchMessage is overridden instead of handleMessage; each known code is
                // handled here, and the message then goes on to the default dispatch.
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_VIDEO:
                        {
                            String blockId = msg.obj.toString();
                            // Looks up the stored handler by block id; if init never stored one
                            // for this id, the message does nothing.
                            MVRewardVideoHandler rewardh = (MVRewardVideoHandler)  getAdView(blockId,PushType.Video,false);
                            if(rewardh == null)return;
                            rewardh.load();
                        }
                        break;

                        case MSG_LOAD_AD:
                        {
                            String blockId = msg.obj.toString();
                            MVInterstitialHandler intersh = (MVInterstitialHandler)  getAdView(blockId,PushType.AD,false);
                            if(intersh == null)return;
                            intersh.preload();
                        }
                        break;

                        case MSG_INIT_AD_LOGIC:
                        {
                            __DoInitAdLogic();
                        }
                        break;

                        case MSG_INIT_VIDEO_LOGIC:
                        {
                            __DoInitVideoLogic();
                        }
                        break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return  mHandler;
    }
}
