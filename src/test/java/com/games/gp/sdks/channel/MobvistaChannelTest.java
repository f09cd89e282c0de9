/*
 * Drives the mobvista channel from config to completion. The app key comes from the config's extra
 * JSON and the id from the interstitial and video entries. Both placements must load, play and
 * report their completion.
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
public class MobvistaChannelTest {

    @Test
    public void adAndVideoStartWithTheConfigsKeyLoadPlayAndReportCompletion() throws Exception {
        ChannelType ch = ChannelType.mobvista;
        SdkRun run = new SdkRun(Ads.config("{\"mobvistaAppKey\":\"mvKey\"}", Ads.entry(AD, "mobvista", "mvId", "", "mvAd@1"), Ads.entry(Video, "mobvista", "mvId", "", "mvVideo@1")));
        run.launch(1000);

        Ads.loaded(run, ch, AD, 1, Video, -1);
        // The single start record joins the entry's id with the key read from mobvistaAppKey.
        assertEquals("[mobvista:mvId:mvKey]", AdNetworks.started.toString());
        Ads.plays(run, ch, AD, 1);
        Ads.plays(run, ch, Video, -1);
        // Unlike ironsource, the early close is counted under the video unit name, not under the
        // id.
        Ads.closedEarly(run, ch, "mvVideo", -1);
    }
}
