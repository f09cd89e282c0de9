/*
 * Shows one admob interstitial at position 1, a site that coverParam allows with ext_prop 1000,
 * and checks that it is answered exactly once. The play must also be counted both for the channel
 * today and for the position.
 */
package com.games.gp.sdks.show;

import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void anInterstitialPlaysAtItsPositionIsCountedAndAnsweredOnce() throws Exception {
        SdkRun run = new SdkRun("{\"status\":1,\"coverParam\":[{\"ext_site\":\"1\",\"ext_type\":0,\"ext_prop\":1000}],"
                + "\"data\":[{\"ad_type\":0,\"ad_detail_ext\":[{\"ad_source\":\"admob\",\"ad_probable\":1,\"ad_app\":\"app-a\","
                + "\"ad_ext\":[{\"ad_num\":5,\"ad_unit\":\"unit-a\",\"ad_pos\":\"1\"}]}]}]}");
        run.launch(3000);
        // Added after launch, so the load that let this show succeed was not affected.
        AdNetworks.failingUnits.add("unit-a"); // the reload after the play fails: no second answer

        AdSDKApi.ShowWithCallbackName(1, "Game");
        run.run(1000);
        assertEquals("OnSuccess(0)", SdkRun.sentTo("Game"));
        // Counts are kept per channel, per ad kind and per position. One play adds exactly 1 to
        // each.
        assertEquals(1, AdController.getInstance().getChannelTodayPlayTimes(ChannelType.admob, PushType.AD, 1));
        assertEquals(1, AdController.getInstance().getPositionTimes(1));
    }
}
