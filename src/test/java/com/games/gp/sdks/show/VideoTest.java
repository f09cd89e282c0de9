/*
 * Checks position -1, which has rewarded video data, and what happens once the video can no longer
 * load. The interstitial (ad_type 0, ad_cd 30) is then expected to answer the request as a
 * video-level success. Requests must be at least 35 s apart, and a site with ext_cd 1 gets a
 * cooldown answer. The steps run in sequence on one controller, and each check relies on the plays
 * and time spent before it.
 */
package com.games.gp.sdks.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void aVideoPlaysAndWithoutOneTheRequestTurnsIntoAnInterstitialOncePer35Seconds() throws Exception {
        SdkRun run = new SdkRun("{\"status\":1,\"ad_control\":{\"admobAd\":\"unit-a\"},"
                + "\"coverParam\":[{\"ext_site\":\"-1\",\"ext_type\":1,\"ext_prop\":1000},{\"ext_site\":\"-2\",\"ext_type\":0,\"ext_prop\":1000,\"ext_cd\":1}],"
                + "\"data\":[{\"ad_type\":0,\"ad_cd\":30,\"ad_detail_ext\":[{\"ad_source\":\"admob\",\"ad_probable\":1,\"ad_app\":\"app-a\",\"ad_ext\":[{\"ad_num\":10,\"ad_unit\":\"unit-a\"}]}]},"
                + "{\"ad_type\":1,\"ad_detail_ext\":[{\"ad_source\":\"admob\",\"ad_probable\":1,\"ad_app\":\"app-a\",\"ad_ext\":[{\"ad_num\":10,\"ad_unit\":\"unit-v\",\"ad_pos\":\"1\"}]}]}]}");
        run.launch(3000);
        AdController controller = AdController.getInstance();

        // The video's next load finds none.
        AdNetworks.noFillUnits.add("unit-v");
        AdSDKApi.ShowWithCallbackName(-1, "Game");
        run.run(1000);
        assertEquals("OnSuccess(1)", SdkRun.sentTo("Game"));
        assertEquals(1, controller.getChannelTodayPlayTimes(ChannelType.admob, PushType.Video, -1));

        // The rewarded video is used up and not loaded again: the request is served by an interstitial.
        AdSDKApi.ShowWithCallbackName(-1, "Game");
        // The fallback play is counted under PushType.AD by unit name, not under video.
        run.run(11000);
        assertEquals("OnSuccess(1) OnSuccess(1)", SdkRun.sentTo("Game"));
        assertEquals(1, controller.getChannelTodayPlayTimes(ChannelType.admob, PushType.AD, "unit-a"));

        // Not again within 35 s.
        AdSDKApi.ShowWithCallbackName(-1, "Game");
        run.run(1000);
        // This request comes 11000 ms after the fallback request, so it is refused.
        assertEquals("OnSuccess(1) OnSuccess(1) OnFail(1)", SdkRun.sentTo("Game"));
        // 11000 + 1000 + 25000 = 37000 ms have now passed since the fallback request, which is
        // more than 35 s.
        run.run(25000);
        AdSDKApi.ShowWithCallbackName(-1, "Game");
        run.run(1000);
        assertEquals("OnSuccess(1) OnSuccess(1) OnFail(1) OnSuccess(1)", SdkRun.sentTo("Game"));

        // An interstitial served at a video position starts the ad_cd cooldown.
        UnityPlayer.sent.clear();
        AdSDKApi.ShowWithCallbackName(-2, "Game");
        run.run(1000);
        AdSDKApi.ShowWithCallbackName(-2, "Game");
        run.run(1000);
        String sent = SdkRun.sentTo("Game");
        // Only the prefix is checked, because the text after it carries the remaining time. The
        // full record is the failure message.
        assertTrue(sent, sent.startsWith("OnSuccess(1) OnCD(1_2"));
    }
}
