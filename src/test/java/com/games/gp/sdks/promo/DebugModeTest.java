/*
 * Checks that the gmg_debug manifest flag is false as shipped and is read again on each
 * checkIsDebugMode call. Once it is true, neither a video show nor a promotion log adds anything
 * to the server's logs.
 */
package com.games.gp.sdks.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** gmg_debug from the manifest: false as shipped; when true, no log reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class DebugModeTest {

    @Test
    public void debugModeFromTheManifestStopsTheLogs() throws Exception {
        SdkRun run = new SdkRun(new String(Files.readAllBytes(new File("stubs/server-data/IosAdnew.json").toPath()), "UTF-8"));
        run.launch(1000);
        // The four launch logs must all arrive before counting, or a late one would break the
        // final comparison.
        assertTrue(run.until(() -> AdSDKApi.isAdReady(-1, 1) && run.server.logs.size() == 4));
        AdSDKApi.checkIsDebugMode();
        assertFalse(AdSDKApi.isDebugMode);

        String pkg = run.activity.getPackageName();
        // Changes gmg_debug in the installed package's metaData; the next check reads the new
        // value.
        shadowOf(run.activity.getPackageManager()).getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putBoolean("gmg_debug", true);
        AdSDKApi.checkIsDebugMode();
        assertTrue(AdSDKApi.isDebugMode);

        int before = run.server.logs.size();
        AdSDKApi.ShowWithCallbackName(-1, "Game");
        AdSDKApi.SendGamePromotionLog(2, "com.example.puzzle");
        // Waiting for OnSuccess(1) plus 2 seconds more gives both calls time to send any log, so
        // an unchanged count means none was sent.
        assertTrue(run.until(() -> SdkRun.sentTo("Game").contains("OnSuccess(1)")));
        run.run(2000);
        assertEquals(before, run.server.logs.size());
    }
}
