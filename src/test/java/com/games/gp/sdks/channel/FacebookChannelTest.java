/*
 * With the Facebook app installed, all four Facebook types load under one app id. Each plays once,
 * with a success message to the game and a completion log at the server. A video closed early
 * brings no success and is loaded again.
 */
package com.games.gp.sdks.channel;

import static com.games.gp.sdks.ad.models.PushType.AD;
import static com.games.gp.sdks.ad.models.PushType.Banner;
import static com.games.gp.sdks.ad.models.PushType.PopBanner;
import static com.games.gp.sdks.ad.models.PushType.Video;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.channel.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the Facebook app installed, each type of the channel loads, plays and is reported. */
@RunWith(RobolectricTestRunner.class)
public class FacebookChannelTest {

    @Test
    public void initLoadShowAndReportEachType() throws Exception {
        // Installed before the SDK starts. Without it, the interstitial init fails, as
        // FacebookWithoutAppTest checks.
        SdkRun.install("com.facebook.katana");
        SdkRun run = new SdkRun(Ads.config("{}",
                Ads.entry(AD, "facebook", "fbapp", "", "fb_ad@1"),
                Ads.entry(Video, "facebook", "fbapp", "", "fb_video@1"),
                Ads.entry(Banner, "facebook", "fbapp", "", "fb_banner@1"),
                Ads.entry(PopBanner, "facebook", "fbapp", "", "fb_pop@1")));
        run.launch(1000);

        ChannelType ch = ChannelType.facebook;
        Ads.loaded(run, ch, AD, 1, Video, -1, Banner, 1, PopBanner, 1);
        Ads.plays(run, ch, AD, 1);
        Ads.plays(run, ch, Video, -1);
        // The bare unit name "fb_video", without its "@1" suffix, is what the early-close list is
        // matched on.
        Ads.closedEarly(run, ch, "fb_video", -1);
        Ads.plays(run, ch, Banner, 1);
        Ads.plays(run, ch, PopBanner, 1);
    }
}
