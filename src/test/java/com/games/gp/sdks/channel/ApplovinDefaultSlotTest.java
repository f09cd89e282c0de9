/*
 * With no zone ids, only the SDK key from meta-data, AppLovin still loads one default slot per
 * type. The test checks the parameter each slot reports and plays both types.
 */
package com.games.gp.sdks.channel;

import static com.games.gp.sdks.ad.models.PushType.AD;
import static com.games.gp.sdks.ad.models.PushType.Video;
import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdNetworks;

/** No zone ids, only the manifest's SDK key: one default slot per type. */
@RunWith(RobolectricTestRunner.class)
public class ApplovinDefaultSlotTest {

    @Test
    public void defaultSlotsLoadShowAndReport() throws Exception {
        Ads.metaData("applovin.sdk.key", "sdkkey");
        SdkRun run = new SdkRun(Ads.config("{}",
                Ads.entry(AD, "applovin", "", "", "zoneless"),
                Ads.entry(Video, "applovin", "", "", "zoneless")));
        run.launch(1000);

        ChannelType ch = ChannelType.applovin;
        Ads.loaded(run, ch, AD, 1, Video, -1);
        assertEquals("[applovin:sdkkey]", AdNetworks.started.toString());
        // The default slots answer "ad" and "video" as their parameter.
        assertEquals("ad", AdSDKApi.getAdParam("applovin", AD.value, 1));
        assertEquals("video", AdSDKApi.getAdParam("applovin", Video.value, -1));
        Ads.plays(run, ch, AD, 1);
        Ads.plays(run, ch, Video, -1);
    }
}
