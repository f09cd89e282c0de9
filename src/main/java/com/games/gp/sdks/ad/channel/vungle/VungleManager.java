/*
 * Adapts the Vungle publisher SDK to the BaseChannel contract for interstitial (AD) and Video ads.
 * Both init hooks lazily call TryInit. TryInit creates the shared SDK object once, registers every
 * configured placement id, and routes SDK events to BaseChannel's OnAd* callbacks, mapping each
 * placement id back to a PushType. IsReady, ShowAd and ShowVideo look up the placement id for a
 * level with getAdParam and ask that same static VunglePub whether it can play. Banner init does
 * nothing.
 */
package com.games.gp.sdks.ad.channel.vungle;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;

public class VungleManager extends BaseChannel {
    /**
     * Shared by every call. TryInit returns early once this is non-null. It is assigned before the
     * app id is checked, so TryInit's body runs at most once per process, even if the app id was
     * empty at that moment.
     */
    private static VunglePub vunglePub = null;

    /**
     * Created eagerly at class load; getInstance always returns this object.
     */
    private static VungleManager Instance = new VungleManager();

    private VungleManager() {
    }

    /**
     * One-time SDK setup. It initialises Vungle with all video and interstitial placement ids,
     * turns sound on in the global config, and registers a single event listener that translates
     * SDK events into BaseChannel callbacks.
     */
    private void TryInit()
    {
        if (vunglePub != null) {
            return;
        }
        vunglePub = VunglePub.getInstance();

        String appId = this.getAppId();
        if (!TextUtils.isEmpty(appId)) {

            // These lists are kept in fields so checkTypeUseAdId can later tell which type a
            // placement id belongs to.
            adIds = this.getAdParams(PushType.AD);
            videoIds = this.getAdParams(PushType.Video);

            List<String> ids = new ArrayList<>();
            // Video ids come first in the array, then interstitial ids.
            ids.addAll(videoIds);
            ids.addAll(adIds);
            String[] tempIds = new String[ids.size()];
            ids.toArray(tempIds);
            // need multiple ad types
            vunglePub.init(this.getActivity(), appId, tempIds, new VungleInitListener() {
                @Override
                public void onSuccess() {
                    // Initialization has succeeded and SDK is ready to load an ad
                    Logger.e("Vungle Init Success");
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // Initialization error occurred - throwable.getLocalizedMessage() holds error
                    // message
                    Logger.e("Vungle Init onFailure:" + throwable.getMessage());
                }
            });

            // Change global ad playback settings

            AdConfig config = vunglePub.getGlobalAdConfig();
            // getGlobalAdConfig may return null; sound is only enabled when a config exists.
            if (config != null) {
                config.setSoundEnabled(true);
            }


            vunglePub.addEventListeners(new VungleAdEventListener() {
                @Override
                public void onAdEnd(@NonNull String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                    Logger.e("Vungle onAdEnd :" + placementId+","+wasSuccessfulView+","+wasCallToActionClicked);
                    // Close is always reported before completion or skip. An interstitial counts
                    // as completed even when it was not fully viewed. A video that was not fully
                    // viewed is reported as a skip instead.
                    PushType type = checkTypeUseAdId(placementId);
                    OnAdClose(type, placementId);
                    if (wasSuccessfulView || type == PushType.AD)
                        OnAdCompletion(type, placementId);
                    else
                        OnAdSkip(placementId);

                }

                @Override
                public void onAdStart(@NonNull String placementId) {
                    Logger.e("Vungle onAdStart :" + placementId);
                    OnAdDisplay(checkTypeUseAdId(placementId), placementId);
                }

                @Override
                public void onUnableToPlayAd(@NonNull String placementId, String reason) {
                    Logger.e("Vungle onUnableToPlayAd :" + placementId+","+reason);
                    OnAdPlayError(checkTypeUseAdId(placementId), placementId, reason);

                }

                @Override
                public void onAdAvailabilityUpdate(@NonNull String placementId, boolean isAdAvailable) {
                    Logger.e("Vungle onAdAvailabilityUpdate :" + placementId+","+isAdAvailable);
                    // Only a transition to available is reported, as loaded; updates where the ad
                    // became unavailable are ignored.
                    if (isAdAvailable)
                        OnAdLoaded(checkTypeUseAdId(placementId),placementId);
                }

            });

        }
    }

    /**
     * Both lists stay null until TryInit runs with a non-empty app id.
     */
    private List<String> adIds = null;
    private List<String> videoIds = null;

    /**
     * Before the lists exist, or for an empty id, the result is Video. An id present in both lists
     * resolves to AD because that list is checked first. An id in neither list gives Null.
     */
    private PushType checkTypeUseAdId(String adid) {
        if (adIds == null || videoIds == null || TextUtils.isEmpty(adid))
            return PushType.Video;
        if (adIds.contains(adid))
            return PushType.AD;
        if (videoIds.contains(adid))
            return PushType.Video;
        return PushType.Null;
    }

    public static VungleManager getInstance() {
        return Instance;
    }


    @Override
    public boolean CanPlay(int level, PushType curType) {
        // Any placement value other than the empty string counts as playable; the SDK is not
        // consulted here.
        return !"".equals(this.getAdParam(level, curType));
    }

    @Override
    protected void DoInitAdLogic() {

        // With no interstitial placements an error is reported with an empty placement id and init
        // is skipped. TryInit can still run from the video path.
        if (this.getAdParams(PushType.AD).size() == 0) {
            OnAdPlayError(PushType.AD, "", "no ad");
            return;
        }
        TryInit();
    }

    @Override
    protected void DoInitVideoLogic() {
        if (this.getAdParams(PushType.Video).size() == 0) {
            OnAdPlayError(PushType.Video, "", "no video");
            return;
        }
        TryInit();
    }

    @Override
    protected void DoInitBannerLogic(PushType curType) {

    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.vungle;
    }

    @Override
    public boolean HasAdType(PushType type) {
        boolean res;
        switch (type) {
            case AD:
            case Video:
                res = true;
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    @Override
    public boolean IsReady(int level, PushType curType) {

        boolean res = false;
        // Returns false until TryInit has created the SDK object, and for any type other than AD
        // or Video.
        if (vunglePub != null && CanPlay(level, curType)) {
            String adid = this.getAdParam(level, curType);
            switch (curType) {
                case AD:
                case Video:
                    res = vunglePub.isAdPlayable(adid);
                    break;
                default:
                    break;
            }
        }

        return res;
    }

    @Override
    public void ReloadAd(PushType curType, String adid) {
        // Needs TryInit to have run first, because vunglePub is used without a null check.
        vunglePub.loadAd(adid);
    }

    @Override
    public void ShowAd(int level) {
        // The base class call runs before the readiness check, whether or not an ad then plays.
        super.ShowAd(level);
        if (IsReady(level, PushType.AD)) {
            String name = this.getAdParam(level, PushType.AD);
            // The global config is passed, so playback uses the sound setting applied in TryInit.
            vunglePub.playAd(name, vunglePub.getGlobalAdConfig());
        } else {
            logI("插屏没有准备好");
        }
    }

    @Override
    public void ShowVideo(int level) {
        super.ShowVideo(level);
        if (IsReady(level, PushType.Video)) {
            String name = this.getAdParam(level, PushType.Video);
            vunglePub.playAd(name, vunglePub.getGlobalAdConfig());
        } else {
            logI("视频没有准备好");
        }
    }
}
