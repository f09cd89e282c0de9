/*
 * AdColony with one zone per type. The network must start once with the app id and both zones.
 * Each type plays. Then an ad whose reload found no fill must not be ready until a later reload
 * fills it.
 */
package com.games.gp.sdks.channel;

import static com.games.gp.sdks.ad.models.PushType.AD;
import static com.games.gp.sdks.ad.models.PushType.Video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class AdcolonyChannelTest {

    @Test
    public void zonesLoadShowReportAndReloadWhenExpired() throws Exception {
        // Added before the SDK starts, so the video zone is already marked rewarded when its first
        // load runs.
        AdNetworks.rewardedUnits.add("zoneV");
        SdkRun run = new SdkRun(Ads.config("{}",
                Ads.entry(AD, "adcolony", "appc", "", "zoneA@1"),
                Ads.entry(Video, "adcolony", "appc", "", "zoneV@1")));
        run.launch(1000);

        ChannelType ch = ChannelType.adcolony;
        Ads.loaded(run, ch, AD, 1, Video, -1);
        // The started record holds the app id followed by the zones of both types, joined by
        // commas.
        assertEquals("[adcolony:appc:zoneA,zoneV]", AdNetworks.started.toString());
        Ads.plays(run, ch, Video, -1);
        // The reload after the show finds no fill, so the shown (now expired) ad stays cached:
        // it is not ready, and asking again reloads the zone.
        AdNetworks.noFillUnits.add("zoneA");
        Ads.plays(run, ch, AD, 1);
        // Cleared after the show so that the later reload of zoneA, which the until below waits
        // for, can fill.
        AdNetworks.noFillUnits.clear();
        assertFalse(AdSDKApi.isAdReadyByChannel("adcolony", AD.value, 1));
        assertTrue(run.until(() -> AdSDKApi.isAdReadyByChannel("adcolony", AD.value, 1)));
    }
}
