/*
 * Wraps the Facebook Audience Network SDK as one ad channel, serving interstitials, rewarded
 * videos, standard banners and larger pop banners keyed by placement id strings. The Do*Logic
 * methods create one SDK object per configured placement, cache it in the base class or
 * BannerManager, and queue its load on a main-looper Handler. Show and readiness calls later look
 * those cached objects up again by key. SDK listeners turn load, error, display and close events
 * into the BaseChannel On* callbacks, and queue a reload after an interstitial or video closes.
 * The hasFB flag is set once when the singleton is built and gates init and CanPlay for every ad
 * type.
 */
package com.games.gp.sdks.ad.channel.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FacebookManager extends BaseChannel {
    /**
     * Eager singleton: the private constructor runs during class initialization, so the install
     * check and test-device setup happen the first time the class is used.
     */
    private static FacebookManager _instance = new FacebookManager();
    /**
     * True only when Tools.isInstall reported the com.facebook.katana package at construction. It
     * is assigned nowhere else, so a later install is not seen while this singleton lives.
     */
    private boolean hasFB = false;

    /**
     * Message codes for the handler below. A what of 0 is never used, so a message whose what was
     * not set falls into the default branch and loads nothing.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_BANNER = 2;
    private static final int MSG_VALIDATE_BANNER = 3;
    private static final int MSG_LOAD_VIDEO = 4;

    /**
     * Lazily builds the handler bound to the main looper, so every SDK load call and view change
     * queued through it runs on the UI thread, whatever thread sent the message.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    View bannerView = null;
                    switch (msg.what) {
                        case MSG_LOAD_AD: //广告加载
                            // msg.obj carries the placement id string. The cached interstitial is
                            // fetched by that id, so setAdView must already have run for it.
                            String StrAdParam = msg.obj.toString();
                            InterstitialAd adView = (InterstitialAd) getAdView(StrAdParam, PushType.AD, false);
                            if (null != adView) {
                                adView.loadAd();
                                break;
                            }
                            // With no cached ad the method returns before super.dispatchMessage,
                            // so neither a message callback nor handleMessage runs for this
                            // message.
                            return;
                        case MSG_LOAD_VIDEO:
                            String videoId = msg.obj.toString();
                            RewardedVideoAd videoAd = (RewardedVideoAd) getAdView(videoId, PushType.Video, false);
                            if (null != videoAd) {
                                videoAd.loadAd();
                                break;
                            }
                            return;
                        case MSG_LOAD_BANNER: //加载Banner
                            // arg1 is 1 for a pop banner and 0 for a standard one, matching how
                            // ReloadAd fills it.
                            boolean bigBanner = false;
                            if (msg.arg1 == 1) {
                                bigBanner = true;
                            }
                            bannerView = BannerManager.getBannerView(msg.obj.toString(), bigBanner);
                            if (null != bannerView) {
                                ((AdView) bannerView).loadAd();
                            }
                            break;
                        case MSG_VALIDATE_BANNER: //激励Banner校正位置
                            bannerView = (View) msg.obj;
                            // mXOffset, mYOffset, mWidth and mHeight are base-class state read
                            // when the message is handled, not when it was sent. The view is made
                            // visible only after it has been moved.
                            fixViewSizeAdPos(bannerView, mXOffset, mYOffset, mWidth, mHeight);
                            bannerView.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    @Override
    protected void DoInitAdLogic() {
        // Without the package, interstitial init reports OnParamError at once and creates no SDK
        // object.
        if (!hasFB) {
            logE("没有安装Facebook客户端");
            OnParamError(PushType.AD);
            return;
        }
        // Each non-empty placement id gets its own InterstitialAd, and empty entries are skipped
        // silently. A null or empty list reports a single OnParamError.
        List<String> keyList = getAdParams(PushType.AD);
        if (null == keyList || keyList.size() == 0) {
            OnParamError(PushType.AD);
            return;
        }
        String StrAdParam;
        for (int i = 0; i < keyList.size(); i++) {
            StrAdParam = keyList.get(i);
            if (!"".equals(StrAdParam)) {
                InitAd(StrAdParam);
            }
        }
    }

    @Override
    protected void DoInitVideoLogic() {
        if (!hasFB) {
            logE("没有安装Facebook客户端");
            OnParamError(PushType.Video);
            return;
        }
        List<String> keyList = getAdParams(PushType.Video);
        if (null == keyList || keyList.size() == 0) {
            OnParamError(PushType.Video);
            return;
        }
        String StrAdParam;
        for (int i = 0; i < keyList.size(); i++) {
            StrAdParam = keyList.get(i);
            if (!"".equals(StrAdParam)) {
                InitVideo(StrAdParam);
            }
        }
    }

    @Override
    protected void DoInitBannerLogic(PushType type) {
        if (!hasFB) {
            logE("没有安装Facebook客户端");
            OnParamError(type);
            return;
        }
        List<String> keyList = getAdParams(type);
        if (null == keyList || keyList.size() == 0) {
            OnParamError(type);
            return;
        }
        String StrAdParam;
        for (int i = 0; i < keyList.size(); i++) {
            StrAdParam = keyList.get(i);
            if (!"".equals(StrAdParam)) {
                // The same loop serves both banner kinds: PopBanner ids get the 250-high rectangle
                // and any other type the 50-high strip. The returned view is dropped because
                // createBanner already registers it with BannerManager.
                if (type == PushType.PopBanner)
                    createBanner(true, StrAdParam);
                else
                    createBanner(false, StrAdParam);
            }
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.facebook;
    }

    //是否支持某种广告模式
    @Override
    public boolean HasAdType(PushType type) {
        // Banners are reported as supported even without the package, but CanPlay and
        // DoInitBannerLogic still require hasFB, so without it they never become playable. Types
        // not listed in the switch return false.
        boolean bHasType = false;
        switch (type) {
            case AD: //插屏广告
                bHasType = hasFB;
                break;
            case Video: //激励视频
                bHasType = hasFB;
                break;
            case Banner: //普通Banner
                bHasType = true;
                break;
            case PopBanner: //激励Banner
                bHasType = true;
                break;
        }
        return bHasType;
    }

     /**
     * 检测广告是否可播放
     *
     * @param adKey 广告对应的key
     * @param type  广告类型
     */
     @Override
     public boolean IsReady(int adKey, PushType type) {
        boolean b = false;
        // Readiness first needs a non-empty param and hasFB. For example, adKey 3 with no
        // configured Video param returns false without touching the SDK.
        if (CanPlay(adKey, type)) {
            String StrAdParam = getAdParam(adKey, type);
             switch (type) {
                 case Video: //视频
                     RewardedVideoAd videoAd = (RewardedVideoAd) getAdView(adKey, PushType.Video, false);
                     if (null != videoAd) {
                         b = videoAd.isAdLoaded();
                     }
                     break;
                 case PopBanner: //Banner
                     // A banner counts as ready only when a view exists and its status flag is
                     // true. The listener's onAdLoaded sets that flag and onError clears it.
                     View bannerView = BannerManager.getBannerView(StrAdParam, true);
                     boolean bStatus = BannerManager.getBannerStatus(StrAdParam, true);
                     if (null != bannerView && bStatus)
                         b = true;
                     break;
                 case Banner: //Banner
                     bannerView = BannerManager.getBannerView(StrAdParam, false);
                     bStatus = BannerManager.getBannerStatus(StrAdParam, false);
                     if (null != bannerView && bStatus)
                         b = true;
                     break;
                 case AD: //插屏
                     InterstitialAd adView = (InterstitialAd) getAdView(adKey, PushType.AD, false);
                     if (null != adView) {
                         b = adView.isAdLoaded();
                     }
                     break;
             }
        }
        return b;
    }

    /**
     * 对某种类型的广告重新拉取数据
     *
     * @param type
     * @param strAdParam
     */
     @Override
     public void ReloadAd(PushType type, String strAdParam) {
        // A fresh message is built per call, and what stays 0 unless a case below sets it.
        Message msg = new Message();
        msg.obj = strAdParam;
        switch (type) {
            case AD: //插屏
                msg.what = MSG_LOAD_AD;
                break;
            case Banner: //Banner
                msg.what = MSG_LOAD_BANNER;
                // The id's own list decides the banner size. An id found in the Banner list gives
                // arg1 0, one in the PopBanner list gives arg1 1, and an id in neither returns
                // without queuing anything.
                List<String> nomBanners = getAdParams(PushType.Banner);
                if (nomBanners.contains(strAdParam))
                    msg.arg1 = 0;
                else if (getAdParams(PushType.PopBanner).contains(strAdParam))
                    msg.arg1 = 1;
                else
                    return;
                break;
            // Video, PopBanner and any other type leave what at 0, so the handler's default branch
            // ignores the message.
            default:
                break;
        }
        GetHandler().sendMessage(msg);
    }

     @Override
    public void ShowAd(int adKey) {
        // The base bookkeeping runs first. A missing cache entry is then reported as a play error,
        // while a cached but unloaded ad is simply not shown and no callback fires.
        super.ShowAd(adKey);
        InterstitialAd adView = (InterstitialAd) getAdView(adKey, PushType.AD, false);
        if (null == adView) {
            OnAdPlayError(PushType.AD, "", "cache error");

        } else {
            if (adView.isAdLoaded()) {
                adView.show();
            }
        }
    }

     @Override
    public void ShowVideo(int adKey) {
        super.ShowVideo(adKey);
        RewardedVideoAd adView = (RewardedVideoAd) getAdView(adKey, PushType.Video, false);
        if (null == adView) {
            OnAdPlayError(PushType.Video, "", "cache error");

        } else {
            if (adView.isAdLoaded()) {
                adView.show();
            }
        }
    }

     @Override
    protected void ShowBanner(int adKey, boolean bPop) {
        super.ShowBanner(adKey, bPop);
        logI(">>>>ShowBanner>>>>>" + bPop);
        PushType type = PushType.Banner;
        if (bPop)
            type = PushType.PopBanner;
        // The int key is mapped to the placement id of the requested banner type, and an empty
        // result reports a param error.
        String strAdKey = getAdParam(adKey, type);
        if ("".equals(strAdKey)) {
            OnParamError(type);
            return;
        }
        // Reuses the cached view for this id and size. If none exists, one is created, which also
        // registers it and starts its load, so the view may be attached before any ad has filled
        // it.
        AdView bannerView = (AdView) BannerManager.getBannerView(strAdKey, bPop);
        if (bannerView == null) {
            bannerView = createBanner(bPop, strAdKey);
        }

        //添加到父亲上
        if (null == bannerView.getParent()) {
            // Only a view without a parent is attached, so repeated ShowBanner calls do not add
            // the same view to the container twice.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            BannerManager.getBannerContainer(bPop).addView(bannerView, layoutParams);
            bannerView.forceLayout();
        }

        //广告显示出来后，需要微调下位置
        if (bPop) {
            // Position fixing is queued on the main looper rather than done inline, and only pop
            // banners are moved.
            Message msg = new Message();
            msg.obj = bannerView;
            msg.what = MSG_VALIDATE_BANNER;
            GetHandler().sendMessage(msg);
        }
    }

    private void InitAd(final String adId) {
        if ("".equals(adId)) {
            OnParamError(PushType.AD);
            return;
        }
        printADInitMsg(adId);
        InterstitialAd mAd = new InterstitialAd(AdSDKApi.GetContext(), adId);
        // Cached before the load message is sent, because the handler fetches the ad back by this
        // id. Without it, MSG_LOAD_AD would find nothing and return.
        setAdView(adId, PushType.AD, mAd);

        mAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                logE("onError:" + ad.getPlacementId() + " , " + error.getErrorCode() + " , " + error.getErrorMessage());
                // Only the SDK's no-fill code is reported as no fill. Every other error goes out
                // as a play error that carries the numeric code as text.
                if (AdError.NO_FILL.getErrorCode() == error.getErrorCode()) {
                    OnAdNoFill(PushType.AD, ad.getPlacementId());
                } else {
                    OnAdPlayError(PushType.AD, ad.getPlacementId(), "" + error.getErrorCode());
                }
                // A placement id that differs from the captured one is only logged; the callbacks
                // above already used the SDK's id.
                if (!adId.equals(ad.getPlacementId())) {
                    logE("onError 回调的广告参数和预估的不一致:" + adId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                OnAdDisplay(PushType.AD, ad.getPlacementId());
                if (!adId.equals(ad.getPlacementId())) {
                    logE("onInterstitialDisplayed 回调的广告参数和预估的不一致:" + adId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal reports close and then completion, in that order, because
                // interstitials have no separate completion event.
                OnAdClose(PushType.AD, ad.getPlacementId());
                OnAdCompletion(PushType.AD, ad.getPlacementId());
                if (!adId.equals(ad.getPlacementId())) {
                    logE("onInterstitialDismissed 回调的广告参数和预估的不一致:" + adId + " " + ad.getPlacementId());
                }

                //插屏关闭后，需要重新拉取下广告
                Message msg = new Message();
                // The reload uses the captured adId, so the same cached object loads again through
                // the handler.
                msg.what = MSG_LOAD_AD;
                msg.obj = adId;
                GetHandler().sendMessage(msg);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                OnAdLoaded(PushType.AD, ad.getPlacementId());
                if (!adId.equals(ad.getPlacementId())) {
                    logE("onAdLoaded 回调的广告参数和预估的不一致:" + adId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                logI("onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logI("onLoggingImpression");
            }
        });
        // First load for the new ad, queued the same way as later reloads.
        Message msg = new Message();
        msg.what = MSG_LOAD_AD;
        msg.obj = adId;
        GetHandler().sendMessage(msg);
    }

    private void InitVideo(final String videoId) {
        printVideoInitMsg(videoId);
        // Unlike InitAd there is no empty-id check here; DoInitVideoLogic filters out empty ids
        // before calling.
        RewardedVideoAd videoAd = new RewardedVideoAd(AdSDKApi.GetContext(), videoId);
        videoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                OnAdLoaded(PushType.Video, ad.getPlacementId());
                if (!videoId.equals(ad.getPlacementId())) {
                    logE("视频 onAdLoaded 回调的广告参数和预估的不一致:" + videoId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                logE("onError:" + ad.getPlacementId() + " , " + error.getErrorCode() + " , " + error.getErrorMessage());
                if (AdError.NO_FILL.getErrorCode() == error.getErrorCode()) {
                    OnAdNoFill(PushType.Video, ad.getPlacementId());
                } else {
                    OnAdPlayError(PushType.Video, ad.getPlacementId(), "" + error.getErrorCode());
                }
                if (!videoId.equals(ad.getPlacementId())) {
                    logE("视频 onError 回调的广告参数和预估的不一致:" + videoId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                logI("onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // The video is reported as displayed from the impression log, since this listener
                // has no separate display callback.
                OnAdDisplay(PushType.Video, ad.getPlacementId());
                if (!videoId.equals(ad.getPlacementId())) {
                    logE("视频 onInterstitialDisplayed 回调的广告参数和预估的不一致:" + videoId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Completion uses the id captured at creation, not a callback id.
                OnAdCompletion(PushType.Video, videoId);
            }

            @Override
            public void onRewardedVideoClosed() {
                OnAdClose(PushType.Video, videoId);

                // Reloaded on every close, so a video closed before its end is ready again too.
                //激励，需要重新拉取下视频
                Message msg = new Message();
                msg.what = MSG_LOAD_VIDEO;
                msg.obj = videoId;
                GetHandler().sendMessage(msg);
            }
        });
        // Registered after the listener is set but still before the first load message, which the
        // handler resolves by videoId.
        setAdView(videoId, PushType.Video, videoAd);
        Message msg = new Message();
        msg.what = MSG_LOAD_VIDEO;
        msg.obj = videoId;
        GetHandler().sendMessage(msg);
    }

    private AdView createBanner(final boolean bPop, final String bannerId) {
        PushType type = PushType.Banner;
        if (bPop)
            type = PushType.PopBanner;

        final PushType bannerType = type;
        logI(">>>>createBanner:" + bPop + " >>> " + bannerId);
        printInitMsg(bannerType, bannerId);
        AdSize adSize;
        // Pop banners use the 250-high rectangle size and standard ones the 50-high banner.
        if (bPop) {
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        } else {
            adSize = AdSize.BANNER_HEIGHT_50;
        }
        AdView bannerView = new AdView(AdSDKApi.GetContext(), bannerId, adSize);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                logE(">>>>" + bannerType + " onAdLoaded : " + ad.getPlacementId());
                // A banner load reports both loaded and completion, then sets the status flag that
                // IsReady checks.
                OnAdLoaded(bannerType, ad.getPlacementId());
                OnAdCompletion(bannerType, ad.getPlacementId());
                bannerView.forceLayout();
                BannerManager.setBannerStatus(bannerId, bPop, true);
                if (!bannerId.equals(ad.getPlacementId())) {
                    logE("onAdLoaded " + bannerType + " 回调的广告参数和预估的不一致:" + bannerId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                logE(">>>>" + bannerType + " onAdClicked : " + ad.getPlacementId());
            }

            @Override
            public void onError(Ad ad, AdError error) {
                logE(">>>>" + bannerType + " onError : " + ad.getPlacementId() + " , " + error.getErrorCode() + " , " + error.getErrorMessage());
                // Banner errors pass the SDK message text rather than the numeric code and have no
                // no-fill branch. The status flag is cleared, so IsReady returns false until a
                // later load succeeds.
                OnAdPlayError(bannerType, ad.getPlacementId(), error.getErrorMessage());
                BannerManager.setBannerStatus(bannerId, bPop, false);
                if (!bannerId.equals(ad.getPlacementId())) {
                    logE(">>>> onError " + bannerType + " 回调的广告参数和预估的不一致:" + bannerId + " " + ad.getPlacementId());
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logE(">>>>" + bannerType + " onLoggingImpression : " + ad.getPlacementId());
            }
        });
        // Registered before loadAd, so a load callback or a later ShowBanner or IsReady call finds
        // this view under its id and size.
        BannerManager.setBannerView(bannerId, bPop, bannerView);
        bannerView.loadAd();
        return bannerView;
    }

    @Override
    public boolean CanPlay(int adKey, PushType type) {
        // For example, a configured param with hasFB false still returns false, for every ad type.
        String param = getAdParam(adKey, type);
        return (!"".equals(param) && hasFB);
    }

    private FacebookManager() {
        // Runs once, from the static field initializer, so AdSDKApi.GetContext needs to return a
        // context by the time this class is first used.
        hasFB = Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");

        int mDebugDeviceUUIDStatus = 0;
        File file;
        String filePath;
        try {
            // Test mode is turned on by a marker file on external storage whose whole content must
            // equal the marker string. Any exception while reading it is swallowed and leaves test
            // mode off.
            filePath = Sysgetter.getSDCardPathOnly(".aa/aa/aa/fb.txt");
            file = new File(filePath);
            if (file.exists()) {
                String s = FileUtil.readFile(file);
                if ("lt_test_device".equals(s)) {
                    mDebugDeviceUUIDStatus = 1;
                }
            }
        } catch (Exception e) {
        }

        //开启测试设备
        if (mDebugDeviceUUIDStatus != 0) {
            boolean isTest = AdSettings.isTestMode(AdSDKApi.GetContext());
            List<String> testDevices = new ArrayList<>();
            // The device hash is read from the SDK's own preferences. If none is stored yet, an
            // empty string is added as the test device.
            SharedPreferences sharedPref = AdSDKApi.GetContext()
                    .getSharedPreferences("FBAdPrefs", Activity.MODE_PRIVATE);
            String deviceIdHash = sharedPref.getString("deviceIdHash", "");
            testDevices.add(deviceIdHash.trim());
            Logger.e("add to test devices: " + deviceIdHash.trim());
            AdSettings.addTestDevices(testDevices);
        } else {
            // Without the marker, any test devices registered earlier are cleared.
            AdSettings.clearTestDevices();
        }
    }

    public static FacebookManager getInstance() {
        return _instance;
    }

    /**
     * Created lazily by GetHandler and shared by every load, reload and banner-position message.
     */
    private Handler mHandler = null;
}
