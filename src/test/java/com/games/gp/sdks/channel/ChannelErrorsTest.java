/*
 * Sets up failures before the SDK starts. The Facebook app is installed, four networks'
 * interstitial units get no fill, two banner units fail to load, and gmg's list is emptied. Videos
 * use unit "x" with no position. The test waits for each failure log at the server and checks that
 * each failed type's status is FAIL. Finally, a banner request with both banner channels failed
 * must answer OnFail(2).
 */
package com.games.gp.sdks.channel;

import static com.games.gp.sdks.ad.channel.ChannelType.adcolony;
import static com.games.gp.sdks.ad.channel.ChannelType.admob;
import static com.games.gp.sdks.ad.channel.ChannelType.applovin;
import static com.games.gp.sdks.ad.channel.ChannelType.facebook;
import static com.games.gp.sdks.ad.channel.ChannelType.gmg;
import static com.games.gp.sdks.ad.models.PushType.AD;
import static com.games.gp.sdks.ad.models.PushType.Banner;
import static com.games.gp.sdks.ad.models.PushType.Video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdNetworks;

/**
 * Each channel's error paths in one run: interstitials with no fill (an empty gmg list for gmg),
 * videos without an id, and banners whose load fails, so the game's banner request fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelErrorsTest {

    @Test
    public void noFillMissingIdAndFailedLoadAreReported() throws Exception {
        // Without this app, Facebook's interstitial init fails as a parameter error, as
        // FacebookWithoutAppTest shows, and the no-fill path would not be reached.
        SdkRun.install("com.facebook.katana");
        AdNetworks.noFillUnits.addAll(java.util.Arrays.asList("am_ad", "fb_ad", "al_ad", "ac_ad"));
        AdNetworks.failingUnits.addAll(java.util.Arrays.asList("am_b", "fb_b"));
        SdkRun run = new SdkRun(Ads.config("{}",
                "{\"ad_type\":0,\"pop_type\":1,\"ad_detail_ext\":[" + ext("admob", "am_ad@1") + "," + ext("facebook", "fb_ad@1")
                        + "," + ext("applovin", "al_ad@1") + "," + ext("adcolony", "ac_ad@1") + "," + ext("gmg", "gmg") + "]}",
                "{\"ad_type\":1,\"pop_type\":1,\"ad_detail_ext\":[" + ext("admob", "x") + "," + ext("facebook", "x")
                        + "," + ext("applovin", "x") + "," + ext("adcolony", "x") + "]}",
                "{\"ad_type\":2,\"pop_type\":1,\"ad_detail_ext\":[" + ext("admob", "am_b@1") + "," + ext("facebook", "fb_b@1") + "]}"));
        // Written after SdkRun copied the sample and before launch, so gmg's list request gets an
        // empty data array and gmg ends in no fill.
        run.write("gmgadissue.json", "{\"status\":1,\"data\":[]}");
        run.launch(1000);

        for (ChannelType ch : new ChannelType[]{admob, facebook, applovin, adcolony, gmg}) {
            // The no-fill result is the channel name followed by "_AD_nofill", for example
            // "gmg_AD_nofill". Exactly one is expected, so a second no-fill report would fail the
            // count.
            assertTrue(ch + " no fill", run.until(() -> Ads.logs(run, ch, ch + "_AD_nofill") == 1));
            assertEquals(ch + " AD", InitizeStatus.FAIL, status(ch, AD));
        }
        // gmg is left out here because the video entry lists no gmg channel.
        for (ChannelType ch : new ChannelType[]{admob, facebook, applovin, adcolony}) {
            assertEquals(ch + " Video", InitizeStatus.FAIL, status(ch, Video));
        }
        // The banner failure results carry each network's error text: "0" for admob and "Internal
        // Error" for facebook.
        assertTrue(run.until(() -> Ads.logs(run, admob, "admob_Banner_0") == 1
                && Ads.logs(run, facebook, "facebook_Banner_Internal Error") == 1));
        assertEquals(InitizeStatus.FAIL, status(admob, Banner));
        assertEquals(InitizeStatus.FAIL, status(facebook, Banner));

        AdSDKApi.ShowBanner(1, "Game");
        assertTrue(run.until(() -> SdkRun.sentTo("Game").equals("OnFail(2)")));
    }

    /**
     * Builds one ad_detail_ext element. The whole entry is made with Ads.entry, then the text
     * between its first '[' and last ']' is kept. For ("gmg", "gmg") that is the object with
     * ad_source gmg, ad_app gmgApp and the unit with no ad_pos. The AD type passed in is dropped
     * along with the outer object.
     */
    private static String ext(String channel, String unit) {
        String entry = Ads.entry(AD, channel, channel + "App", "", unit);
        return entry.substring(entry.indexOf('[') + 1, entry.lastIndexOf(']'));
    }

    /**
     * Reads the init status the channel keeps for the given ad type.
     */
    private static InitizeStatus status(ChannelType ch, PushType type) {
        return ChannelManager.GetChannel(ch).GetStatus(type).mStatus;
    }
}
