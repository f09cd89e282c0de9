/*
 * Follows the server logs from launch to a video show. The shell_show log is sent once, when
 * needSendShellShowLog is set, and the flag is then cleared. A video show at position -1 sends a
 * request log and a completion log. Each carries the channel, ad type, uid, app id and package.
 */
package com.games.gp.sdks.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** The shell_show log is sent once; a video request and its completion reach addIosLog with their fields. */
@RunWith(RobolectricTestRunner.class)
public class AdLogTest {

    @Test
    public void shellShowOnceThenRequestAndCompletionLogsWithTheirFields() throws Exception {
        // Setting the flag before launch is what makes the launch send shell_show.
        AdSDKApi.needSendShellShowLog = true;
        SdkRun run = new SdkRun(new String(Files.readAllBytes(new File("stubs/server-data/IosAdnew.json").toPath()), "UTF-8"));
        run.launch(1000);
        Promo.assertLog(run, "shell_show", "0", "");
        assertFalse(AdSDKApi.needSendShellShowLog);
        String uid = GPSDK.getUid();
        assertEquals(uid, run.server.logs("type", "shell_show").get(0).get("uid"));

        // The show is made only after the video at -1 reports ready, so it plays instead of
        // failing.
        assertTrue(run.until(() -> AdSDKApi.isAdReady(-1, 1)));
        AdSDKApi.ShowWithCallbackName(-1, "Game");
        // Position -1 gets exactly two logs: the request, with result "Video", then the
        // completion, with result "1".
        assertTrue(run.until(() -> run.server.logs("site", "-1").size() == 2));
        List<Map<String, String>> logs = run.server.logs("site", "-1");
        assertEquals("Video", logs.get(0).get("result"));
        assertEquals("1", logs.get(1).get("result"));
        for (Map<String, String> log : logs) {
            assertEquals("unity", log.get("type"));
            assertEquals("1", log.get("ad_type"));
            assertEquals(uid, log.get("uid"));
            assertEquals("10001", log.get("appid"));
            assertEquals(run.activity.getPackageName(), log.get("package"));
        }
        // Showing the video adds no second shell_show.
        assertEquals(1, run.server.logs("type", "shell_show").size());
    }
}
