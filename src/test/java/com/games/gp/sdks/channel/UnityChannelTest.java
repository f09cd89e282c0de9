/*
 * Checks that one unity video entry with two placements starts the network once with its game id,
 * and that both placements load and play.
 */
package com.games.gp.sdks.channel;

import static com.games.gp.sdks.ad.models.PushType.Video;
import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.channel.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class UnityChannelTest {

    @Test
    public void videoPlacementsStartLoadPlayAndReportCompletion() throws Exception {
        ChannelType ch = ChannelType.unity;
        SdkRun run = new SdkRun(Ads.config("{}", Ads.entry(Video, "unity", "uGame", "", "uVideoA@1", "uVideoB@2")));
        run.launch(1000);

        // Video positions are the negatives of the entry's "@" numbers: uVideoA@1 is -1 and
        // uVideoB@2 is -2.
        Ads.loaded(run, ch, Video, -1, Video, -2);
        assertEquals("[unity:uGame]", AdNetworks.started.toString());
        Ads.plays(run, ch, Video, -1);
        Ads.plays(run, ch, Video, -2);
    }
}
