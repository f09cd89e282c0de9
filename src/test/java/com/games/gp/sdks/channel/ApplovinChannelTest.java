/*
 * AppLovin takes its SDK key from the app's meta-data, and the config's app id is empty.
 * Interstitial and video load by zone id. The network starts once with that key, consent is set
 * without an age restriction, and each type plays and is reported.
 */
package com.games.gp.sdks.channel;

import static com.games.gp.sdks.ad.models.PushType.AD;
import static com.games.gp.sdks.ad.models.PushType.Video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.channel.ChannelType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdNetworks;

/** Interstitial and video by zone id. */
@RunWith(RobolectricTestRunner.class)
public class ApplovinChannelTest {

    @Test
    public void zonesLoadShowAndReport() throws Exception {
        // Set before SdkRun and launch, so the key is already in the meta-data when the SDK
        // starts.
        Ads.metaData("applovin.sdk.key", "sdkkey");
        SdkRun run = new SdkRun(Ads.config("{}",
                Ads.entry(AD, "applovin", "", "", "zoneA@1"),
                Ads.entry(Video, "applovin", "", "", "zoneV@1")));
        run.launch(1000);

        ChannelType ch = ChannelType.applovin;
        Ads.loaded(run, ch, AD, 1, Video, -1);
        // The started record holds the meta-data key, not the config's empty ad_app.
        assertEquals("[applovin:sdkkey]", AdNetworks.started.toString());
        // A consenting user is not marked as a child.
        assertTrue(AppLovinPrivacySettings.hasUserConsent(RuntimeEnvironment.getApplication()));
        assertFalse(AppLovinPrivacySettings.isAgeRestrictedUser(RuntimeEnvironment.getApplication()));
        Ads.plays(run, ch, AD, 1);
        Ads.plays(run, ch, Video, -1);
    }
}
