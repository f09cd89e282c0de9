/*
 * Sends interstitial requests at positions governed by five coverParam sites and checks the
 * recorded answer for each. It then checks the direct callback form of Show. The expected answers
 * depend on the order of the requests, because plays add up toward the channel's daily cap.
 */
package com.games.gp.sdks.show;

import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.inf.AdResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowRulesTest {

    @Test
    public void showAppliesThePositionRulesAndTheChannelCaps() throws Exception {
        SdkRun run = new SdkRun("{\"status\":1,\"ad_control\":{\"admobAd\":\"unit-a\"},\"coverParam\":["
                + "{\"ext_site\":\"1\",\"ext_type\":0,\"ext_prop\":1000},"
                + "{\"ext_site\":\"2\",\"ext_type\":0,\"ext_prop\":1000,\"ext_limit\":1},"
                + "{\"ext_site\":\"3\",\"ext_type\":0,\"ext_prop\":0},"
                + "{\"ext_site\":\"4\",\"ext_type\":0,\"ext_prop\":1000,\"ext_plat\":\"unity\"},"
                + "{\"ext_site\":\"5\",\"ext_type\":1,\"ext_prop\":1000,\"ext_plat\":\"admob\"}],"
                + "\"data\":[{\"ad_type\":0,\"ad_detail_ext\":[{\"ad_source\":\"admob\",\"ad_probable\":1,\"ad_app\":\"app-a\","
                + "\"ad_ext\":[{\"ad_num\":3,\"ad_unit\":\"unit-a\"}]}]}]}");
        run.launch(3000);

        // Order matters. Position 2 appears twice so that its ext_limit of 1 is hit. The successes
        // at 2, 4 and 5 bring admob to 3 plays, reaching ad_num 3 before position 1 is asked.
        int[] positions = {7, 3, 2, 2, 4, 5, 1, -1};
        for (int position : positions) {
            AdSDKApi.ShowWithCallbackName(position, "Game");
            // Each answer is delivered on the run's looper, so the run step lets it arrive before
            // the next request.
            run.run(1000);
        }
        assertEquals("OnFail(0)"        // 7: no reverse item
                + " OnFail(0)"          // 3: ext_prop 0
                + " OnSuccess(0)"       // 2: first play
                + " OnLimit(0)"         // 2: ext_limit 1 reached
                + " OnSuccess(0)"       // 4: forced unity has no interstitial, any channel serves
                + " OnSuccess(0)"       // 5: forced admob video not ready, a plain interstitial
                + " OnLimit(0)"         // 1: admob at its daily cap of 3
                + " OnNoData(1)",       // -1: no video data
                SdkRun.sentTo("Game"));

        StringBuilder results = new StringBuilder();
        // Records the name of each answer. The wall reward is not part of this check.
        AdResultCallback callback = new AdResultCallback() {
            public void OnNoData(int level) { results.append("NoData "); }
            public void OnCD(float leftTime, int level) { results.append("CD "); }
            public void OnFail(int level) { results.append("Fail "); }
            public void OnVIPSkip(int level) { results.append("VIPSkip "); }
            public void OnSuccess(int level) { results.append("Success "); }
            public void OnPlaying(int level) { results.append("Playing "); }
            public void OnLimit(int level) { results.append("Limit "); }
            public void OnGMGWallReward(float points) { }
        };
        // The two calls are made with no run step between them, so the second is made while the
        // first is still unanswered.
        AdSDKApi.Show(1, callback);
        AdSDKApi.Show(1, callback);
        run.run(1000);
        assertEquals("Playing Limit ", results.toString());
    }
}
