/*
 * Runs without the Facebook app installed. The interstitial still logs its init start, but the
 * channel's status ends as FAIL. The game's show request gets OnFail and the server records no
 * completion.
 */
package com.games.gp.sdks.channel;

import static com.games.gp.sdks.ad.models.PushType.AD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Without the Facebook app, the interstitial init is a parameter error and no ad plays. */
@RunWith(RobolectricTestRunner.class)
public class FacebookWithoutAppTest {

    @Test
    public void interstitialInitFailsAndNothingPlays() throws Exception {
        SdkRun run = new SdkRun(Ads.config("{}", Ads.entry(AD, "facebook", "fbapp", "", "fb_ad@1")));
        run.launch(1000);

        // Waiting for the init-start log first means the status read next comes after init has
        // begun.
        assertTrue(run.until(() -> Ads.logs(run, ChannelType.facebook, "BeginInitInitAD") == 1));
        assertEquals(InitizeStatus.FAIL, ChannelManager.GetChannel(ChannelType.facebook).GetStatus(AD).mStatus);
        AdSDKApi.ShowWithCallbackName(1, "Game");
        run.run(1000);
        assertEquals("OnFail(0)", SdkRun.sentTo("Game"));
        // Zero completion logs at position 1 show the channel never reported a play.
        assertEquals(0, Ads.completions(run, ChannelType.facebook, AD, 1));
    }
}
