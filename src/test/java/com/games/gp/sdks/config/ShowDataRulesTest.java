/*
 * Checks how the data section builds each ad type's pool. pop_type picks the pop mode and
 * ad_probable sets the rank or rate. Each ad_ext gives a unit its play cap and positions, and
 * sources that cannot play are left out. Video here uses the ad_detail string form instead of
 * ad_detail_ext.
 */
package com.games.gp.sdks.config;

import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PopType;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShowDataRulesTest {

    @Test
    public void dataSetsPopTypeCapsPositionIdsAndPoolsPlayableChannelsInRankOrder() throws Exception {
        // The interstitial entries are admob (rank 2, two units), gmg (rank 1), vungle (cap 0) and
        // an unknown source with no ad_ext. The video list is unity_5_4, admob_2_0 and a malformed
        // "bad".
        SdkRun run = new SdkRun("{\"status\":1,\"data\":["
                + "{\"ad_type\":0,\"pop_type\":1,\"ad_detail_ext\":["
                + "{\"ad_source\":\"admob\",\"ad_probable\":2,\"ad_app\":\"app-a\",\"ad_ext\":[{\"ad_num\":3,\"ad_unit\":\"unit-a1\",\"ad_pos\":\"1, 2\"},{\"ad_num\":7,\"ad_unit\":\"unit-a2\",\"ad_pos\":\"4\"}]},"
                + "{\"ad_source\":\"gmg\",\"ad_probable\":1,\"ad_ext\":[{\"ad_num\":2,\"ad_unit\":\"gmg\"}]},"
                + "{\"ad_source\":\"vungle\",\"ad_probable\":3,\"ad_ext\":[{\"ad_num\":0,\"ad_unit\":\"v\"}]},"
                + "{\"ad_source\":\"nosuch\",\"ad_probable\":1}]},"
                + "{\"ad_type\":1,\"pop_type\":0,\"ad_detail\":[\"unity_5_4\",\"admob_2_0\",\"bad\"]}]}");
        run.launch(3000);

        AdController controller = AdController.getInstance();
        // Pools are in rank order, so gmg (1) comes before admob (2). vungle, capped at 0, and the
        // unknown source are dropped.
        assertEquals(Arrays.asList(ChannelType.gmg, ChannelType.admob), SdkRun.pool(PushType.AD));
        // pop_type 1 gives 顺序, and pop_type 0 below gives 概率.
        assertEquals(PopType.顺序, controller.getPopType(PushType.AD));
        assertEquals(3, controller.getChannelPlacementMaxPlayTime(ChannelType.admob, PushType.AD, "unit-a1"));
        assertEquals(7, controller.getChannelPlacementMaxPlayTime(ChannelType.admob, PushType.AD, "unit-a2"));
        // ad_pos "1, 2" maps position 2 to unit-a1 despite the space after the comma.
        assertEquals("unit-a1", ChannelManager.GetChannel(ChannelType.admob).getAdParam(2, PushType.AD));
        assertEquals("unit-a2", ChannelManager.GetChannel(ChannelType.admob).getAdParam(4, PushType.AD));
        assertEquals(2, ChannelManager.GetChannel(ChannelType.admob).getIndexOrRate(PushType.AD));

        // Each ad_detail string reads source, rate and cap. unity_5_4 gives rate 5 and cap 4 on
        // any placement, admob_2_0 is dropped like vungle's zero cap, and "bad" is skipped.
        assertEquals(Arrays.asList(ChannelType.unity), SdkRun.pool(PushType.Video));
        assertEquals(PopType.概率, controller.getPopType(PushType.Video));
        assertEquals(5, ChannelManager.GetChannel(ChannelType.unity).getIndexOrRate(PushType.Video));
        assertEquals(4, controller.getChannelPlacementMaxPlayTime(ChannelType.unity, PushType.Video, "any-placement"));
    }
}
