/*
 * Exercises the per-channel calls a tester uses, after a launch that configures only an admob
 * interstitial. It prepares adcolony, which is not configured, and forces a show on it. It also
 * asks two channels whether they are ready and reads a channel's ad types and parameters. A
 * tester.txt file is created under the SD card path before any of these calls.
 */
package com.games.gp.sdks.channel;

import static com.games.gp.sdks.ad.models.PushType.AD;
import static com.games.gp.sdks.ad.models.PushType.Banner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.Sysgetter;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.AdNetworks;

/** The tester's per-channel calls. */
@RunWith(RobolectricTestRunner.class)
public class TestMenuTest {

    @Test
    public void prepareShowAndAskPerChannel() throws Exception {
        // The extra JSON holds only adcolony's app and interstitial zone ids, with no data entry
        // for adcolony.
        SdkRun run = new SdkRun(Ads.config("{\"adcolonyAppId\":\"appc\",\"adcolonyInterstitialId\":\"zoneT\"}",
                Ads.entry(AD, "admob", "app~1", "key~1", "adm@1")));
        run.launch(1000);
        Ads.loaded(run, ChannelType.admob, AD, 1);
        File tester = new File(Sysgetter.getSDCardPathOnly(".aa/aa/aa/tester.txt"));
        // Both the directories and the file must be newly created, so the assertion also checks
        // that they did not exist already.
        assertTrue(tester.getParentFile().mkdirs() && tester.createNewFile());

        // adcolony is not in the config: prepare starts it with the ids of ad_control.
        AdSDKApi.prepare("adcolony", AD.value);
        Ads.loaded(run, ChannelType.adcolony, AD, 5);
        // adcolony's start record takes its app and zone ids from the extra JSON.
        assertEquals("[admob:app~1, adcolony:appc:zoneT]", AdNetworks.started.toString());

        AdSDKApi.ShowWithChannel("adcolony", AD.value, 5);
        assertTrue(run.until(() -> Ads.completions(run, ChannelType.adcolony, AD, 5) == 1));
        // The forced show counts toward adcolony's plays today at position 5.
        assertEquals(1, AdController.getInstance().getChannelTodayPlayTimes(ChannelType.adcolony, AD, 5));

        AdSDKApi.CheckReadyWithChannel("admob", AD.value, 1);
        AdSDKApi.CheckReadyWithChannel("facebook", AD.value, 1);
        run.run(200);
        // Each check sends one message to SDKLinkUI. facebook has no entry, so its answer is
        // false.
        assertEquals("ReceiveMsgNorml(admob ad at 1 isReady ? true) ReceiveMsgNorml(facebook ad at 1 isReady ? false)",
                SdkRun.sentTo("SDKLinkUI"));

        assertTrue(AdSDKApi.hasAdType("admob", Banner.value));
        assertFalse(AdSDKApi.hasAdType("adcolony", Banner.value));
        // Position -1 gives the entry's app id and -2 its second key. A real type and position
        // give the unit name before the "@" of "adm@1".
        assertEquals("app~1", AdSDKApi.getAdParam("admob", -1, 0));
        assertEquals("key~1", AdSDKApi.getAdParam("admob", -2, 0));
        assertEquals("adm", AdSDKApi.getAdParam("admob", AD.value, 1));
    }
}
