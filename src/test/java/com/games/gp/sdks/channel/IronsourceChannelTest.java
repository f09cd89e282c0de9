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
public class IronsourceChannelTest {

    @Test
    public void adAndVideoStartLoadPlayAndReportCompletion() throws Exception {
        String src = "{'ad_source':'ironsource','ad_probable':1,'ad_app':'isKey','ad_ext':[{'ad_num':5,'ad_unit':'%s','ad_pos':'1'}]}";
        SdkRun run = new SdkRun(("{'status':1,'coverParam':[{'ext_site':'1','ext_type':0,'ext_prop':1000}],'data':["
                + "{'ad_type':0,'pop_type':1,'ad_detail_ext':[" + String.format(src, "isAd") + "]},"
                + "{'ad_type':1,'pop_type':1,'ad_detail_ext':[" + String.format(src, "isVideo") + "]}]}").replace('\'', '"'));
        run.launch(3000);
        waitFor(run, () -> AdSDKApi.isAdReadyByChannel("ironsource", 1, -1));
        assertEquals(List.of("ironsource:isKey"), AdNetworks.started);
        assertTrue(AdSDKApi.isAdReadyByChannel("ironsource", 0, 1));
        AdSDKApi.ShowWithCallbackName(1, "Game");
        run.run(1000);
        AdSDKApi.ShowWithCallbackName(-1, "Game");
        run.run(1000);
        assertEquals("OnSuccess(0) OnSuccess(1)", SdkRun.sentTo("Game"));
        AdController c = AdController.getInstance();
        assertEquals(1, c.getChannelTodayPlayTimes(ChannelType.ironsource, PushType.AD, 1));
        assertEquals(1, c.getChannelTodayPlayTimes(ChannelType.ironsource, PushType.Video, -1));
        waitFor(run, () -> run.server.logs("result", "1").size() >= 2);
        assertEquals(List.of("0", "1"), run.server.logs("type", "ironsource").stream()
                .filter(l -> "1".equals(l.get("result"))).map(l -> l.get("ad_type")).sorted().toList());
    }

    private static void waitFor(SdkRun run, BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) run.run(200);
    }
}
