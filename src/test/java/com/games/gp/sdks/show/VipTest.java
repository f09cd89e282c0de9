/*
 * Checks that a stored VIP flag makes the SDK skip interstitials and banners but still play
 * videos. The flag is written to the "ad_info_file" preferences before the run is built. After
 * launch the controller reports no interstitial data while video data remains. Skipped requests
 * still get an answer at their own level, and the video request succeeds as normal.
 */
package com.games.gp.sdks.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Test
    public void aVipSkipsInterstitialsAndBannersButStillGetsVideos() throws Exception {
        // commit writes synchronously, so the value is in place before the run is created and
        // launched.
        RuntimeEnvironment.getApplication().getSharedPreferences("ad_info_file", 0).edit().putInt("is_ad_vip", 1).commit();
        SdkRun run = new SdkRun("{\"status\":1,\"coverParam\":[{\"ext_site\":\"1\",\"ext_type\":0,\"ext_prop\":1000},{\"ext_site\":\"-1\",\"ext_type\":1,\"ext_prop\":1000}],"
                + "\"data\":[{\"ad_type\":0,\"ad_detail_ext\":[{\"ad_source\":\"admob\",\"ad_probable\":1,\"ad_app\":\"app-a\",\"ad_ext\":[{\"ad_num\":5,\"ad_unit\":\"unit-a\",\"ad_pos\":\"1\"}]}]},"
                + "{\"ad_type\":1,\"ad_detail_ext\":[{\"ad_source\":\"admob\",\"ad_probable\":1,\"ad_app\":\"app-a\",\"ad_ext\":[{\"ad_num\":5,\"ad_unit\":\"unit-v\",\"ad_pos\":\"1\"}]}]}]}");
        run.launch(3000);

        assertFalse(AdController.getInstance().HasData(PushType.AD));
        assertTrue(AdController.getInstance().HasData(PushType.Video));
        AdSDKApi.ShowWithCallbackName(1, "Game");
        // No banner data is configured, yet the answer is still expected to be a VIP skip, not a
        // no-data answer.
        AdSDKApi.ShowBanner(1, "Game");
        run.run(1000);
        AdSDKApi.ShowWithCallbackName(-1, "Game");
        run.run(1000);
        // One skip is expected for the interstitial, one for the banner, and one success for the
        // video at -1.
        assertEquals("OnVIPSkip(0) OnVIPSkip(2) OnSuccess(1)", SdkRun.sentTo("Game"));
    }
}
