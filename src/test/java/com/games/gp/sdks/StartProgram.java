package com.games.gp.sdks;

import com.games.gp.sdks.ad.AdSDKApi;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

/**
 * The README's start command (not part of the test run): SDKMainActivity under Robolectric
 * against the stand-in ad server serving stubs/server-data, then one interstitial, one rewarded
 * video and a banner asked for as the game would; prints what the server and the game receive.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("sdk.log")) {
            ShadowLog.stream = System.out;
        }
        SdkRun run = new SdkRun(new String(Files.readAllBytes(new File("stubs/server-data/IosAdnew.json").toPath()), "UTF-8"));
        System.out.println("Stand-in ad server at " + System.getProperty("gp.ad.server"));
        run.launch(8000);
        AdSDKApi.ShowWithCallbackName(1, "Game");
        run.run(3000);
        AdSDKApi.ShowWithCallbackName(-1, "Game");
        run.run(3000);
        AdSDKApi.ShowBanner(1, "Game");
        run.run(2000);
        System.out.println("Requests the ad server received:");
        for (String path : run.server.requests) {
            System.out.println("  " + path);
        }
        System.out.println("Logs posted to the ad server:");
        for (java.util.Map<String, String> log : run.server.logs) {
            System.out.println("  type=" + log.get("type") + " ad_type=" + log.get("ad_type") + " site=" + log.get("site") + " result=" + log.get("result"));
        }
        System.out.println("Ad networks started: " + standin.AdNetworks.started);
        System.out.println("Messages the game received: " + UnityPlayer.sent);
        run.server.stop();
    }
}
