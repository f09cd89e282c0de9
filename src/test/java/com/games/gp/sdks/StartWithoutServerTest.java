/*
 * Runs with no IosAdnew.json in the data folder, so the config fetch finds nothing and there is no
 * cache. The SDK starts with empty pools and starts no network. Show requests fail. After the file
 * is written, a new interstitial request loads the config.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class StartWithoutServerTest {

    @Test
    public void startWithNoAnswerAndNoCacheEndsWithNoAdAndNoCrash() throws Exception {
        SdkRun run = new SdkRun(null);
        run.launch(3000);

        assertTrue(run.server.requests.contains("/apporder/IosAdnew"));
        assertFalse(AdController.getInstance().HasData(PushType.Null));
        assertTrue(AdNetworks.started.isEmpty());

        AdSDKApi.ShowWithCallbackName(1, "Game");
        AdSDKApi.ShowWithCallbackName(-1, "Game");
        run.run(1000);
        // The interstitial request's OnFail is expected before the video request's OnNoData, in
        // the order the two were asked for.
        assertEquals("OnFail(0) OnNoData(1)", SdkRun.sentTo("Game"));

        // The failed load is over: once the server answers, the game's next request loads it.
        run.write("IosAdnew.json", "{\"status\":1,\"data\":[{\"ad_type\":0,\"ad_detail_ext\":[{\"ad_source\":\"admob\",\"ad_probable\":1,"
                + "\"ad_app\":\"app-a\",\"ad_ext\":[{\"ad_num\":5,\"ad_unit\":\"unit-a\",\"ad_pos\":\"1\"}]}]}]}");
        // The config file now exists, so this request starts a new load. The 3 s run gives it time
        // to fetch and fill the interstitial pool.
        AdSDKApi.ShowWithCallbackName(1, "Game");
        run.run(3000);
        assertTrue(AdController.getInstance().HasData(PushType.AD));
    }
}
