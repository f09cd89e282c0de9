/*
 * Checks the two directions of the stored config. When the server gives no config at launch, the
 * copy cached in preferences is applied and its admob app starts. When a config is later fetched,
 * its text replaces the cache exactly.
 */
package com.games.gp.sdks.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class ConfigCacheTest {
    /**
     * Builds a one-entry admob interstitial config at position 1. Calls differ only in the app id,
     * so the started record shows which config was applied.
     */
    static String config(String app) {
        return "{\"status\":1,\"data\":[{\"ad_type\":0,\"ad_detail_ext\":[{\"ad_source\":\"admob\",\"ad_probable\":1,\"ad_app\":\"" + app
                + "\",\"ad_ext\":[{\"ad_num\":5,\"ad_unit\":\"unit-x\",\"ad_pos\":\"1\"}]}]}]}";
    }

    @Test
    public void aStartWithNoAnswerUsesTheCachedConfigAndAFetchedConfigIsCached() throws Exception {
        // The cache is written before the SDK is created, and commit writes it synchronously, so
        // the launch finds it.
        RuntimeEnvironment.getApplication().getSharedPreferences("ad_info_file", 0).edit()
                .putString("ad_config_cache_pre", config("cached-app")).commit();
        // A null config gives the launch no server answer to use.
        SdkRun run = new SdkRun(null);
        run.launch(3000);

        assertEquals(Arrays.asList(ChannelType.admob), SdkRun.pool(PushType.AD));
        assertTrue(AdNetworks.started.contains("admob:cached-app"));

        // Once IosAdnew.json exists, loadNetData fetches it and stores the served text under the
        // same key.
        run.write("IosAdnew.json", config("served-app"));
        AdController.getInstance().loadNetData();
        assertEquals(config("served-app"), DataCenter.GetStringFromSp("ad_config_cache_pre", ""));
    }
}
