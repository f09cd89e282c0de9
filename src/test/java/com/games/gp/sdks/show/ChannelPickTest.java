/*
 * Checks how AdController.getNextShowChannel chooses a channel, and what AdSDKApi reports as
 * ready. The interstitial data (ad_type 0, pop_type 1) is expected to pick in order, and the video
 * data (ad_type 1, pop_type 0) by rate. Picks at the same position share play counts, so the
 * expected sequence depends on the order of the calls above it.
 */
package com.games.gp.sdks.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelPickTest {

    @Test
    public void channelsArePickedByIndexAndPlayCountOrByRate() throws Exception {
        SdkRun run = new SdkRun("{\"status\":1,\"ad_control\":{\"admobAd\":\"unit-a\"},\"data\":["
                + "{\"ad_type\":0,\"pop_type\":1,\"ad_detail_ext\":[{\"ad_source\":\"gmg\",\"ad_probable\":2,\"ad_ext\":[{\"ad_num\":9,\"ad_unit\":\"gmg\"}]},"
                + "{\"ad_source\":\"admob\",\"ad_probable\":1,\"ad_app\":\"app-a\",\"ad_ext\":[{\"ad_num\":9,\"ad_unit\":\"unit-a\"}]}]},"
                + "{\"ad_type\":1,\"pop_type\":0,\"ad_detail_ext\":[{\"ad_source\":\"admob\",\"ad_probable\":1,\"ad_app\":\"app-a\",\"ad_ext\":[{\"ad_num\":9,\"ad_unit\":\"unit-v\",\"ad_pos\":\"1\"}]},"
                + "{\"ad_source\":\"unity\",\"ad_probable\":1000000,\"ad_app\":\"game-1\",\"ad_ext\":[{\"ad_num\":9,\"ad_unit\":\"rv\",\"ad_pos\":\"1\"}]}]}]}");
        run.launch(3000);
        // The singleton is the same controller the launched run configured.
        AdController controller = AdController.getInstance();

        // Ordered: the lowest index among the channels played least; a cached look-up uses no turn.
        StringBuilder picks = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            // In order: the first pick is admob (ad_probable 1, the lowest). Then gmg, which is
            // still unplayed. Then admob again, since both have one play and admob's index is
            // lower.
            picks.append(controller.getNextShowChannel(1, PushType.AD, ChannelType.Null, false).channel).append(' ');
        }
        // After the three counted picks admob has 2 plays and gmg has 1. So this look-up gives
        // gmg, and so does the next, because neither counts.
        picks.append(controller.getNextShowChannel(1, PushType.AD, ChannelType.Null, true).channel).append(' ');
        picks.append(controller.getNextShowChannel(1, PushType.AD, ChannelType.Null, true).channel);
        assertEquals("admob gmg admob gmg gmg", picks.toString());

        // By rate: admob's 1 against unity's 1000000.
        for (int i = 0; i < 30; i++) {
            // Each draw picks admob with a chance of 1 in 1000001. Thirty draws therefore miss
            // unity with a probability of about 3 in 100000.
            assertEquals(ChannelType.unity, controller.getNextShowChannel(-1, PushType.Video, ChannelType.Null, false).channel);
        }

        assertTrue(AdSDKApi.isAdReady(1, PushType.AD.value));
        assertTrue(AdSDKApi.isAdReady(-1, PushType.Video.value));
        // No banner or pop-banner data is configured, so both of these checks are expected to be
        // false.
        assertFalse(AdSDKApi.isAdReady(1, PushType.Banner.value));
        assertTrue(AdSDKApi.hasAdType(PushType.Video.value));
        assertFalse(AdSDKApi.hasAdType(PushType.PopBanner.value));
    }
}
