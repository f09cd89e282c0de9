/*
 * Checks how two config sections are read. ad_control sets global values and maps admob positions
 * to unit ids, with a per-type fallback. coverParam turns listed positions into ReverseItem rules
 * that redirect a position to another type, rate, limit and channel.
 */
package com.games.gp.sdks.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.util.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerControlTest {

    @Test
    public void adControlMapsPositionsToIdsAndCoverParamGivesReverseItems() throws Exception {
        // In ad_control, scheme sets the forced config id and bannerPos is kept as a string.
        // admobAd is the interstitial fallback, and keys such as admob_ad-1_3-4 bind positions.
        SdkRun run = new SdkRun("{\"status\":1,"
                + "\"ad_control\":{\"bannerPos\":\"1\",\"scheme\":\"2\",\"admobAd\":\"unit-default\",\"admob_ad-1_3-4\":\"unit-a\",\"admob_video-2\":\"unit-v\",\"\":\"x\"},"
                + "\"coverParam\":[{\"ext_site\":\"3,5\",\"ext_type\":1,\"ext_prop\":300,\"ext_limit\":4,\"ext_plat\":\"admob\",\"ext_cd\":1},"
                + "{\"ext_site\":\"6\",\"ext_type\":0,\"ext_prop\":1000}],"
                + "\"data\":[{\"ad_type\":0,\"ad_detail_ext\":[{\"ad_source\":\"admob\",\"ad_probable\":1,\"ad_app\":\"app-a\",\"ad_ext\":[{\"ad_num\":5,\"ad_unit\":\"unit-a\"}]}]}]}");
        run.launch(3000);

        // scheme "2" is stored as the number 2.
        assertEquals(2, DataCenter.forceConfigId);
        assertEquals("1", DataCenter.GetStringFromConfig("bannerPos", "0"));
        BaseChannel admob = ChannelManager.GetChannel(ChannelType.admob);
        // admob_ad-1_3-4 covers position 1 and the 3-4 span. Position 2 is outside it and falls
        // back to admobAd.
        assertEquals("unit-a", admob.getAdParam(1, PushType.AD));
        assertEquals("unit-a", admob.getAdParam(4, PushType.AD));
        assertEquals("unit-default", admob.getAdParam(2, PushType.AD));
        // Video positions are negative, so admob_video-2 answers -2. There is no admobVideo
        // fallback, so position 2 gives "".
        assertEquals("unit-v", admob.getAdParam(-2, PushType.Video));
        assertEquals("", admob.getAdParam(2, PushType.Video));

        AdController controller = AdController.getInstance();
        // ext_site "3,5" yields one rule for each listed position. ext_type 1 gives Video,
        // ext_prop is the rate, ext_limit the play cap, ext_plat the channel, and ext_cd 1 turns
        // the cooldown on.
        for (int position : new int[]{3, 5}) {
            ReverseItem item = controller.CheckTypeOfPosition(position);
            assertEquals(PushType.Video, item.mPushType);
            assertEquals(300, item.mPushRate);
            assertEquals(4, item.maxPlayTime);
            assertEquals(ChannelType.admob, item.signChannel);
            assertTrue(item.useCd);
        }
        // A rule without ext_plat or ext_cd names ChannelType.Null and has the cooldown off.
        ReverseItem plain = controller.CheckTypeOfPosition(6);
        assertEquals(PushType.AD, plain.mPushType);
        assertEquals(ChannelType.Null, plain.signChannel);
        assertEquals(false, plain.useCd);
        // Position 1 appears in no ext_site, so it has no rule.
        assertNull(controller.CheckTypeOfPosition(1));
    }
}
