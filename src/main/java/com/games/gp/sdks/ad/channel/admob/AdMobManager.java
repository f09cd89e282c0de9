/*
 * Connects Google AdMob to the SDK's channel model for interstitials, rewarded videos, bottom
 * banners and centered pop banners. The DoInit*Logic methods set up the Mobile Ads SDK, create one
 * ad object per configured unit id, store it with setAdView or BannerManager, and queue its first
 * load. Every load runs as a message on a main-looper handler. Listener callbacks report loaded,
 * no-fill, error, display, close and completion back to BaseChannel, and a closed interstitial or
 * video is loaded again. IsReady and the Show methods find the stored objects by index and push
 * type, and every request comes from getRequest.
 */
package com.games.gp.sdks.ad.channel.admob;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PushType;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.util.List;

public class AdMobManager extends BaseChannel {

    /**
     * Created eagerly when the class loads; with the constructor private, getInstance is the only
     * way to reach it, so the handler and mVideoUnit are shared by all callers.
     */
    private static AdMobManager _instance = new AdMobManager();

    public static AdMobManager getInstance() {
        return _instance;
    }

    private AdMobManager() {
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.admob;
    }

    @Override
    public boolean CanPlay(int index, PushType pushType) {
        // A placement counts as playable as soon as its configured unit id is non-empty; whether
        // an ad has loaded is checked by IsReady, not here.
        String id = getAdParam(index, pushType);
        return !"".equals(id);
    }

    @Override
    public boolean HasAdType(PushType TAdType) {
        // Only these four types are served by this channel; any other type falls to default and
        // returns false.
        switch (TAdType) {
            default:
                return false;
            case AD:
            case PopBanner:
            case Banner:
            case Video:
                return true;
        }
    }

    @Override
    public boolean IsReady(int index, PushType pushType) {
        // Stays false unless CanPlay passes. Interstitial and video use the stored object's
        // isLoaded, while banners need both a stored view and the status flag that createBanner's
        // listener sets true on load and false on failure.
        boolean result = false;
        if (CanPlay(index, pushType)) {
            String id = getAdParam(index, pushType);
            switch (pushType) {
                default:
                    break;
                case AD: {
                    InterstitialAd view = (InterstitialAd) getAdView(index, pushType, false);
                    if (view != null) {
                        result = view.isLoaded();
                    }
                }
                break;
                case Video: {
                    RewardedVideoAd view = (RewardedVideoAd) getAdView(index, pushType, false);
                    if (view != null) {
                        result = view.isLoaded();
                    }
                }
                break;
                case Banner: {
                    // The boolean picks the registry: false for the bottom banner, true for the
                    // pop banner, so one unit id can have a separate entry in each.
                    View view = BannerManager.getBannerView(id, false);
                    boolean status = BannerManager.getBannerStatus(id, false);
                    result = view != null && status;
                }
                break;

                case PopBanner: {
                    View view = BannerManager.getBannerView(id, true);
                    boolean status = BannerManager.getBannerStatus(id, true);
                    result = view != null && status;
                }
                break;
            }
        }
        return result;
    }

    @Override
    public void ShowAd(int index) {
        super.ShowAd(index);
        // A missing object is reported as a "cache error" with an empty unit id. An object that
        // exists but has not loaded only logs, with no error callback and no reload.
        InterstitialAd view = (InterstitialAd) getAdView(index, PushType.AD, false);
        if (view == null) {
            OnAdPlayError(PushType.AD, "", "cache error");
            return;
        }
        if (view.isLoaded()) {
            view.show();
        } else {
            logI("admob插屏还没有加载成功");
        }
    }


    @Override
    public void ReloadAd(PushType TAdType, String pos) {
        // The message carries the unit id, not the index, because the handler looks the object up
        // by id. For a type not listed below, what stays 0, which matches no handler case, so
        // nothing loads.
        Message message = new Message();
        message.obj = pos;
        switch (TAdType) {
            case AD:
                message.what = MSG_LOAD_AD;
                break;

            case Video:
                message.what = MSG_LOAD_VIDEO;
                break;

            case Banner:
                message.what = MSG_LOAD_BANNER;
                // arg1: 0 = normal banner, 1 = pop (center) banner
                if (getAdParams(PushType.Banner).contains(pos)) {
                    message.arg1 = 0;
                } else if (getAdParams(PushType.PopBanner).contains(pos)) {
                    message.arg1 = 1;
                } else {
                    return;
                }
                break;
        }
        // Posting to the main-looper handler makes the load run on the UI thread whatever thread
        // ReloadAd was called from.
        GetHandler().sendMessage(message);
    }

    @Override
    public void ShowVideo(int index) {
        super.ShowVideo(index);
        RewardedVideoAd view = (RewardedVideoAd) getAdView(index, PushType.Video, false);
        if (view == null) {
            OnAdPlayError(PushType.Video, "", "cache error");
            return;
        }
        // IsReady checks CanPlay again as well as isLoaded, so an empty unit id for this index
        // only logs here.
        if (IsReady(index, PushType.Video)) {
            view.show();
        } else {
            logI("admob视频还没有加载成功");
        }
    }

    @Override
    protected void ShowBanner(int index, boolean center) {
        super.ShowBanner(index, center);
        logI(">>>>ShowBanner>>>>>" + center);
        PushType pushType = center ? PushType.PopBanner : PushType.Banner;
        // center picks the PopBanner configuration; an empty id stops with OnParamError, which
        // also guarantees createBanner below will not return null.
        final String id = getAdParam(index, pushType);
        if ("".equals(id)) {
            OnParamError(pushType);
            return;
        }
        // A view created at init time is reused; otherwise createBanner builds one, registers it
        // and starts its load, so it may still be loading when it is added.
        AdView view = (AdView) BannerManager.getBannerView(id, center);
        if (view == null) {
            view = createBanner(center, id);
        }
        final AdView bannerView = view;
        // The view is only added while it has no parent, since Android's addView throws if the
        // child is already attached; repeated ShowBanner calls therefore add it once.
        if (bannerView.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            BannerManager.getBannerContainer(center).addView(bannerView, params);
            bannerView.requestFocus();
        }
        // Only the pop banner is resized and positioned, using the offset and size fields, and
        // made visible on the main thread.
        if (center) {
            Message message = new Message();
            message.obj = bannerView;
            message.what = MSG_VALIDATE_BANNER;
            GetHandler().sendMessage(message);
        }
    }

    @Override
    protected void DoInitAdLogic() {
        // TryInitAdmob runs its body once per process, so calling it from both this and the video
        // path is harmless. Empty ids are skipped, and OnParamError fires only when the list is
        // null or empty, not when every entry is blank.
        TryInitAdmob();
        List<String> ids = getAdParams(PushType.AD);
        if (ids != null && ids.size() != 0) {
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                if ("".equals(id)) {
                    continue;
                }
                InitAd(id);
            }
        } else {
            OnParamError(PushType.AD);
        }

    }

    @Override
    protected void DoInitVideoLogic() {
        TryInitAdmob();
        List<String> ids = getAdParams(PushType.Video);
        if (ids != null && ids.size() != 0) {
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                if ("".equals(id)) {
                    continue;
                }
                InitVideo(id);
            }
        } else {
            OnParamError(PushType.Video);
        }
    }

    @Override
    protected void DoInitBannerLogic(PushType pushType) {
        // Unlike the interstitial and video paths, this one does not call TryInitAdmob. Each id
        // gets a banner built and loaded up front, and any pushType other than Banner is treated
        // as the pop banner.
        List<String> ids = getAdParams(pushType);
        if (ids != null && ids.size() != 0) {
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                if ("".equals(id)) {
                    continue;
                }
                if (pushType == PushType.Banner)
                    createBanner(false, id);
                else
                    createBanner(true, id);
            }
        } else {
            OnParamError(pushType);
        }
    }


    /**
     * Returns null only for an empty id. The listener captures center and id, so each callback
     * updates the status flag in the right registry.
     */
    private AdView createBanner(final boolean center, final String id) {
        AdView banner = null;
        if (!TextUtils.isEmpty(id)) {
            final PushType bannerType = center ? PushType.PopBanner : PushType.Banner;
            printInitMsg(bannerType, id);
            banner = new AdView(AdSDKApi.GetContext());
            banner.setAdUnitId(id);
            banner.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    logI(">>>>Banner onAdClicked:" + center);
                }

                @Override
                public void onAdClosed() {
                    logI(">>>>Banner onAdClosed:" + center);
                }

                @Override
                public void onAdFailedToLoad(int ecode) {
                    logI(">>>> FailedToLoad:" + ecode + " : " + center);
                    // No-fill is reported apart from other load errors; either way the status flag
                    // drops to false, so IsReady turns false until a later load succeeds.
                    if (ecode == AdRequest.ERROR_CODE_NO_FILL) {
                        OnAdNoFill(bannerType, id);
                    } else {
                        OnAdPlayError(bannerType, id, "" + ecode);
                    }
                    BannerManager.setBannerStatus(id, center, false);
                }

                @Override
                public void onAdImpression() {
                    logI(">>>>Banner onAdImpression:" + center);
                }

                @Override
                public void onAdLeftApplication() {
                    logI(">>>>Banner onAdLeftApplication:" + center);
                }

                @Override
                public void onAdLoaded() {
                    OnAdLoaded(bannerType, id);
                    BannerManager.setBannerStatus(id, center, true);
                    logI(">>>>onAdLoaded:" + center);
                }

                @Override
                public void onAdOpened() {
                    logI(">>>>Banner onAdOpened:" + center);
                }
            });

            // The pop banner uses the fixed medium rectangle (300x250 dp); the bottom banner uses
            // the smart size, which adapts its width to the screen.
            banner.setAdSize(center ? AdSize.MEDIUM_RECTANGLE : AdSize.SMART_BANNER);
            banner.loadAd(getRequest());
            BannerManager.setBannerView(id, center, banner);
        }
        return banner;
    }

    /**
     * Created lazily by GetHandler. The four codes below are the only message types it acts on.
     */
    private Handler mHandler = null;
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_VIDEO = 2;
    private static final int MSG_VALIDATE_BANNER = 3;
    private static final int MSG_LOAD_BANNER = 4;
    /**
     * The unit id of the most recent video load; every rewarded video callback reports this id
     * rather than one bound to the listener.
     */
    private String mVideoUnit = "";

    private Handler GetHandler() {
        if (mHandler == null) {
            // Bound to the main looper, so every ad load and view change below happens on the UI
            // thread. The early returns skip super.dispatchMessage, which only hands the message
            // to handleMessage, not overridden here.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD:
                            // obj must be the unit id string set by the sender; the object is
                            // found by id because the message carries no index.
                            final String adUnit = msg.obj.toString();
                            InterstitialAd interstitialAd = (InterstitialAd) getAdView(adUnit, PushType.AD, false);
                            if (interstitialAd == null) {
                                return;
                            }
                            interstitialAd.loadAd(getRequest());
                            break;
                        case MSG_LOAD_VIDEO:
                            final String videoUnit = msg.obj.toString();
                            RewardedVideoAd view = (RewardedVideoAd) getAdView(videoUnit, PushType.Video, false);
                            if (view == null) {
                                return;
                            }
                            // The unit id is given at load time, since the rewarded video object
                            // is not bound to one unit: it is one object for the whole app, so its
                            // callbacks report the unit it loaded last.
                            mVideoUnit = videoUnit;
                            view.loadAd(videoUnit, getRequest());
                            break;
                        case MSG_VALIDATE_BANNER:
                            View adView = (View) msg.obj;
                            // The pop banner is moved and sized with the channel's offset and size
                            // fields before it is made visible.
                            fixViewSizeAdPos(adView, mXOffset, mYOffset, mWidth, mHeight);
                            adView.setVisibility(View.VISIBLE);
                            break;
                        case MSG_LOAD_BANNER:
                            // arg1 comes from ReloadAd, where 1 means the pop banner registry and
                            // 0 the bottom one.
                            final boolean center = msg.arg1 == 1;
                            AdView bannerView = (AdView) BannerManager.getBannerView(msg.obj.toString(), center);
                            if (bannerView != null) {
                                bannerView.loadAd(getRequest());
                            }
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }


    private void InitAd(final String adUnit) {
        if ("".equals(adUnit)) {
            OnParamError(PushType.AD);
            return;
        }
        printADInitMsg(adUnit);
        // The interstitial is stored under its unit id before the listener is attached, and its
        // first load is queued at the end through the handler.
        InterstitialAd interstitialAd = new InterstitialAd(AdSDKApi.GetContext());
        setAdView(adUnit, PushType.AD, interstitialAd);
        interstitialAd.setAdUnitId(adUnit);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial counts as completed on close, so close and completion are
                // reported together, then the unit is queued for a new load.
                super.onAdClosed();
                OnAdClose(PushType.AD, adUnit);
                OnAdCompletion(PushType.AD, adUnit);
                Message message = new Message();
                message.what = MSG_LOAD_AD;
                message.obj = adUnit;
                GetHandler().sendMessage(message);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    OnAdNoFill(PushType.AD, adUnit);
                } else {
                    OnAdPlayError(PushType.AD, adUnit, "" + i);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                logE("onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                OnAdLoaded(PushType.AD, adUnit);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                OnAdDisplay(PushType.AD, adUnit);
            }
        });
        Message message = new Message();
        message.what = MSG_LOAD_AD;
        message.obj = adUnit;
        GetHandler().sendMessage(message);
    }


    private void InitVideo(final String videoUnit) {
        if ("".equals(videoUnit)) {
            return;
        }
        printVideoInitMsg(videoUnit);
        // getRewardedVideoAdInstance returns one object per app, so each video id stores the same
        // object and each call replaces the listener with an equal one. With ids A and B, the
        // handler runs A's load then B's, leaving mVideoUnit at B, so later callbacks report B.
        RewardedVideoAd view = MobileAds.getRewardedVideoAdInstance(getActivity());
        setAdView(videoUnit, PushType.Video, view);
        view.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Completion is reported only when the reward is granted; a video closed early
                // gets OnAdClose without it.
                OnAdCompletion(PushType.Video, mVideoUnit);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                OnAdClose(PushType.Video, mVideoUnit);
                // A shown video is used up, so the unit is loaded again, rewarded or not.
                Message message = new Message();
                message.what = MSG_LOAD_VIDEO;
                message.obj = mVideoUnit;
                GetHandler().sendMessage(message);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // No-fill is reported apart from other error codes, both under mVideoUnit; there
                // is no retry here.
                logI("onRewardedVideoAdFailedToLoad : " + i);
                if (i == AdRequest.ERROR_CODE_NO_FILL) {
                    OnAdNoFill(PushType.Video, mVideoUnit);
                } else {
                    OnAdPlayError(PushType.Video, mVideoUnit, "" + i);
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                logI("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                OnAdLoaded(PushType.Video, mVideoUnit);


            }

            @Override
            public void onRewardedVideoAdOpened() {
                OnAdDisplay(PushType.Video, mVideoUnit);

            }

            @Override
            public void onRewardedVideoStarted() {
                logI("onRewardedVideoStarted");
            }
        });

        Message message = new Message();
        message.what = MSG_LOAD_VIDEO;
        message.obj = videoUnit;
        GetHandler().sendMessage(message);
    }


    /**
     * Reads a device id from a file on external storage when present, and adds it trimmed as a
     * test device. Any exception while reading is swallowed and leaves the id empty, so the
     * request is built without a test device.
     */
    private AdRequest getRequest() {

        String deviceID = "";
        try {
            String path = Sysgetter.getSDCardPathOnly(".aa/aa/aa/admob.txt");
            File file = new File(path);
            if (file.exists()) {
                deviceID = FileUtil.readFile(file);
            }

        } catch (Exception e) {
        }

        AdRequest.Builder builder = new AdRequest.Builder();
        if (!TextUtils.isEmpty(deviceID)) {
            builder.addTestDevice(deviceID.trim());
        }
        // Without GDPR consent every request asks for non-personalized ads.
        if (!AdSDKApi.getGDPRStatus()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    private void TryInitAdmob() {
        // The Redis key, made from the channel name, lets the setup run once per process. It is
        // set before appId is checked, so an empty appId reports OnParamError once and later calls
        // skip the whole setup.
        final String key = GetChannel().GetName() + "__init_key";
        if (Redis.getKey(key) == null) {
            Redis.setKey(key, this);
            String appId = getAppId();
            logI("admobId:" + appId);

            if ("".equals(appId)) {
                OnParamError(PushType.AD);
            } else {
                // Consent status is set before MobileAds.initialize; getRequest adds the
                // non-personalized flag to each request itself.
                if (AdSDKApi.getGDPRStatus()) {
                    // The consent status follows the SDK's GDPR flag and is stored before
                    // MobileAds.initialize runs.
                    ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
                } else {
                    ConsentInformation.getInstance(AdSDKApi.GetContext()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                }
                Logger.e("GDPR: for " + GetChannel().name()+" >> "+AdSDKApi.getGDPRStatus());
                MobileAds.initialize(AdSDKApi.GetContext(), appId);
            }
        }
    }

}
