/*
 * Follows the promoted games from load to use. Launch loads two games, and GetPushDataJson gives
 * them one at a time in turn or all together. Games whose logo is not ready or that are installed
 * are left out. CallPushEvent opens a game's web link, and every call that gives games or is
 * logged reaches the server as a log.
 */
package com.games.gp.sdks.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The promoted games: loaded at start, given in turn, opened by link, and their logs. */
@RunWith(RobolectricTestRunner.class)
public class PushDataTest {

    @Test
    public void promotedGamesAreLoadedGivenInTurnOpenedAndLogged() throws Exception {
        SdkRun run = new SdkRun(null).launch(1000);
        assertTrue(run.until(() -> AdSDKApi.canAppWallShow()));
        assertEquals(2, AdSDKApi.getAllPushDatas().size());
        // A show with no ad data makes the SDK load again; the two games are kept, not doubled.
        AdSDKApi.ShowWithCallbackName(-1, "Game"); // no data: the SDK loads again
        run.run(1000);
        assertEquals(2, AdSDKApi.getAllPushDatas().size());
        // Asking for one game rotates through them and wraps around: 1, 2, then 1 again.
        assertEquals("[1]", ids(AdSDKApi.GetPushDataJson(true, 1)));
        assertEquals("[2]", ids(AdSDKApi.GetPushDataJson(true, 1)));
        assertEquals("[1]", ids(AdSDKApi.GetPushDataJson(true, 1)));
        JSONArray all = new JSONArray(AdSDKApi.GetPushDataJson(false, 2));
        assertEquals("[1,2]", ids(all.toString()));
        // download_link holds the package name rather than a URL.
        assertEquals("com.example.puzzle", all.getJSONObject(0).getString("download_link"));
        assertEquals("Example Racer", all.getJSONObject(1).getString("title"));

        // With game 1's logo marked not ready, only game 2 is given.
        AdSDKApi.getAllPushDatas().get(0).IsLogoReady = false;
        assertEquals("[2]", ids(AdSDKApi.GetPushDataJson(false, 2)));
        AdSDKApi.getAllPushDatas().get(0).IsLogoReady = true;
        SdkRun.install("com.example.puzzle");
        assertEquals("[2]", ids(AdSDKApi.GetPushDataJson(false, 2)));
        SdkRun.install("com.example.racer");
        // Once both games are installed, nothing is left to give.
        assertEquals("[]", AdSDKApi.GetPushDataJson(true, 1));

        // Game 2 at site 4 opens its web store page and logs a click with result "web".
        AdSDKApi.CallPushEvent(2, 4);
        Intent open = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://store.example.com/apps/details/com.example.racer", open.getDataString());
        AdSDKApi.SendGamePromotionLog(6, "com.example.racer");
        // Each GetPushDataJson call logs one request at its site. There are four calls at site 1
        // and three at site 2, making seven.
        assertTrue(run.until(() -> run.server.logs("type", "gp_promote_request").size() == 7));
        List<Map<String, String>> requests = run.server.logs("type", "gp_promote_request");
        assertEquals(7, requests.size());
        assertEquals(4, run.server.logs("site", "1").stream().filter(requests::contains).count());
        assertEquals("3", requests.get(0).get("ad_type"));
        Promo.assertLog(run, "gp_promote_click", "4", "web");
        Promo.assertLog(run, "gp_promote_show", "6", "com.example.racer");
    }

    /**
     * Reduces a JSON array of games to their ids, written like "[1,2]". An empty array gives "[]".
     */
    private static String ids(String json) throws Exception {
        JSONArray a = new JSONArray(json);
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < a.length(); i++) {
            sb.append(i > 0 ? "," : "").append(a.getJSONObject(i).getInt("id"));
        }
        return sb.append("]").toString();
    }
}
