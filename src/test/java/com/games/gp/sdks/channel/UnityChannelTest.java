package com.games.gp.sdks.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class UnityChannelTest {

    @Test
    public void videoPlacementsStartLoadPlayAndReportCompletion() throws Exception {
        SdkRun run = new SdkRun(("{'status':1,'data':[{'ad_type':1,'pop_type':1,'ad_detail_ext':[{'ad_source':'unity','ad_probable':1,"
                + "'ad_app':'uGame','ad_ext':[{'ad_num':5,'ad_unit':'uVideoA','ad_pos':'1'},{'ad_num':5,'ad_unit':'uVideoB','ad_pos':'2'}]}]}]}")
                .replace('\'', '"'));
        run.launch(3000);
        waitFor(run, () -> AdSDKApi.isAdReadyByChannel("unity", 1, -2));
        assertEquals(List.of("unity:uGame"), AdNetworks.started);
        assertTrue(AdSDKApi.isAdReadyByChannel("unity", 1, -1));
        AdSDKApi.ShowWithCallbackName(-1, "Game");
        run.run(1000);
        AdSDKApi.ShowWithCallbackName(-2, "Game");
        run.run(1000);
        assertEquals("OnSuccess(1) OnSuccess(1)", SdkRun.sentTo("Game"));
        AdController c = AdController.getInstance();
        assertEquals(1, c.getChannelTodayPlayTimes(ChannelType.unity, PushType.Video, -1));
        assertEquals(1, c.getChannelTodayPlayTimes(ChannelType.unity, PushType.Video, -2));
        waitFor(run, () -> run.server.logs("result", "1").size() >= 2);
        assertEquals(List.of("-1", "-2"), run.server.logs("type", "unity").stream()
                .filter(l -> "1".equals(l.get("result"))).map(l -> l.get("site")).sorted().toList());
    }

    private static void waitFor(SdkRun run, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) run.run(200);
    }
}
