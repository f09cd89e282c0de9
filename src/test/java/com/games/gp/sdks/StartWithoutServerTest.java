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
        assertEquals("OnFail(0) OnNoData(1)", SdkRun.sentTo("Game"));
    }
}
