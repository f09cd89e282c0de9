/*
 * Checks a normal start. The sample config is served, and launch gives the SDK 3 s of looper time.
 * The config fetch must then show up as a request. The interstitial, video and banner pools must
 * be filled while the pop banner pool stays empty. Each channel must log one init start and start
 * its network with the expected app id.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startFetchesTheConfigFillsThePoolsAndStartsEachChannel() throws Exception {
        SdkRun run = new SdkRun(new String(Files.readAllBytes(new File("stubs/server-data/IosAdnew.json").toPath()), "UTF-8"));
        run.launch(3000);

        assertTrue(run.server.requests.contains("/apporder/IosAdnew"));
        AdController controller = AdController.getInstance();
        assertTrue(controller.HasData(PushType.AD));
        assertTrue(controller.HasData(PushType.Video));
        assertTrue(controller.HasData(PushType.Banner));
        assertFalse(controller.HasData(PushType.PopBanner));
        // The init-start log is counted separately for each channel, because the interstitial type
        // has both admob and gmg. A second init of either one would give a count of 2 and fail.
        assertEquals(1, run.server.logs("result", "BeginInitInitAD").stream().filter(l -> "admob".equals(l.get("type"))).count());
        assertEquals(1, run.server.logs("result", "BeginInitInitAD").stream().filter(l -> "gmg".equals(l.get("type"))).count());
        assertEquals("unity", run.server.logs("result", "BeginInitInitVideo").get(0).get("type"));
        assertEquals("admob", run.server.logs("result", "BeginInitInitBanner").get(0).get("type"));
        assertTrue(AdNetworks.started.contains("admob:ca-app-pub-0000000000000000~0000000001"));
        assertTrue(AdNetworks.started.contains("unity:1234567"));
    }
}
