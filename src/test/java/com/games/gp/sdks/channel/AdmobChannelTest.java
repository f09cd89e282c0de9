/*
 * AdMob with one unit for each of the four types under one app id. The test waits for all four to
 * be ready at their positions, then checks that the network started once and that consent is
 * personalized. It plays each type and has the player close a video early.
 */
package com.games.gp.sdks.channel;

import static com.games.gp.sdks.ad.models.PushType.AD;
import static com.games.gp.sdks.ad.models.PushType.Banner;
import static com.games.gp.sdks.ad.models.PushType.PopBanner;
import static com.games.gp.sdks.ad.models.PushType.Video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class AdmobChannelTest {

    @Test
    public void initLoadShowAndReportEachType() throws Exception {
        ChannelType ch = ChannelType.admob;
        SdkRun run = new SdkRun(Ads.config("{}",
                Ads.entry(AD, "admob", "app~1", "", "ad/1@1"),
                Ads.entry(Video, "admob", "app~1", "", "video/1@1"),
                Ads.entry(Banner, "admob", "app~1", "", "banner/1@1"),
                Ads.entry(PopBanner, "admob", "app~1", "", "pop/1@1")));
        run.launch(1000);

        // The arguments come in pairs of type and position. The video is asked for at -1 and the
        // others at 1, matching how plays calls them below.
        Ads.loaded(run, ch, AD, 1, Video, -1, Banner, 1, PopBanner, 1);
        assertEquals("[admob:app~1]", AdNetworks.started.toString());
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).getConsentStatus());

        Ads.plays(run, ch, AD, 1);
        Ads.plays(run, ch, Video, -1);
        // Passes the bare unit "video/1", the part before '@' that Ads.entry writes as ad_unit.
        // The early-close list is matched on that name.
        Ads.closedEarly(run, ch, "video/1", -1);
        Ads.plays(run, ch, Banner, 1);
        Ads.plays(run, ch, PopBanner, 1);
    }
}
