/*
 * Checks that a vungle config with one interstitial and one video entry starts the network once,
 * and that both placements load and play.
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
public class VungleChannelTest {

    @Test
    public void adAndVideoPlacementsStartLoadPlayAndReportCompletion() throws Exception {
        ChannelType ch = ChannelType.vungle;
        SdkRun run = new SdkRun(Ads.config("{}", Ads.entry(AD, "vungle", "vgApp", "", "vgAd@1"), Ads.entry(Video, "vungle", "vgApp", "", "vgVideo@1")));
        run.launch(1000);

        Ads.loaded(run, ch, AD, 1, Video, -1);
        // The start record lists the app id, then the video placement, then the interstitial
        // placement.
        assertEquals("[vungle:vgApp:vgVideo:vgAd]", AdNetworks.started.toString());
        Ads.plays(run, ch, AD, 1);
        Ads.plays(run, ch, Video, -1);
    }
}
