/*
 * Drives the ironsource channel from config to completion: one interstitial and one video entry
 * share the key isKey. After launch, both placements must load and the network must start exactly
 * once. Each placement must then play, and a video closed before its end must be reported.
 */
package com.games.gp.sdks.channel;

import static com.games.gp.sdks.ad.models.PushType.AD;
import static com.games.gp.sdks.ad.models.PushType.Video;
import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.channel.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class IronsourceChannelTest {

    @Test
    public void adAndVideoStartLoadPlayAndReportCompletion() throws Exception {
        ChannelType ch = ChannelType.ironsource;
        SdkRun run = new SdkRun(Ads.config("{}", Ads.entry(AD, "ironsource", "isKey", "", "isAd@1"), Ads.entry(Video, "ironsource", "isKey", "", "isVideo@1")));
        run.launch(1000);

        Ads.loaded(run, ch, AD, 1, Video, -1);
        assertEquals("[ironsource:isKey]", AdNetworks.started.toString());
        Ads.plays(run, ch, AD, 1);
        Ads.plays(run, ch, Video, -1);
        Ads.closedEarly(run, ch, "isKey", -1);
    }
}
