package com.games.gp.sdks.channel;

import static com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus.FAIL;
import static com.games.gp.sdks.ad.channel.BaseChannel.InitizeStatus.TIMEOUT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

import standin.AdNetworks;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorsTest {

    @Test
    public void noFillMissingIdsAndFailedPlaysAreReported() throws Exception {
        AdNetworks.noFillUnits.add("isNoFill");
        AdNetworks.noFillUnits.add("vgNoFill");
        String is = "{'ad_source':'ironsource','ad_probable':1,'ad_app':'isNoFill','ad_ext':[{'ad_num':5,'ad_unit':'is%s','ad_pos':'1'}]},";
        String mv = "{'ad_source':'mobvista','ad_probable':2,'ad_app':'mvId','ad_ext':[{'ad_num':5,'ad_unit':'mv%s','ad_pos':'1'}]}";
        SdkRun run = new SdkRun(("{'status':1,'coverParam':[{'ext_site':'1','ext_type':0,'ext_prop':1000}],'data':["
                + "{'ad_type':0,'pop_type':1,'ad_detail_ext':[" + String.format(is + mv, "Ad", "Ad") + "]},"
                + "{'ad_type':1,'pop_type':1,'ad_detail_ext':[" + String.format(is + mv, "Video", "Video")
                + ",{'ad_source':'vungle','ad_probable':3,'ad_app':'vgApp','ad_ext':[{'ad_num':5,'ad_unit':'vgNoFill','ad_pos':'1'}]}"
                + ",{'ad_source':'unity','ad_probable':4,'ad_ext':[{'ad_num':5,'ad_unit':'uVideo','ad_pos':'1'}]}]}]}").replace('\'', '"'));
        run.launch(3000);
        run.until(() -> !run.server.logs("result", "ironsource_AD_1").isEmpty());

        // ironsource: the interstitial no fill comes back as a load error with its code (1)
        assertEquals(FAIL, status(ChannelType.ironsource, PushType.AD));
        assertEquals(1, run.server.logs("result", "ironsource_AD_1").size());
        // mobvista without an app key, unity without an app id: parameter errors, SDK not started
        // (unity's is read before its 15 s init timeout, which later overwrites it with TIMEOUT)
        assertEquals(FAIL, status(ChannelType.mobvista, PushType.AD));
        assertEquals(FAIL, status(ChannelType.mobvista, PushType.Video));
        assertEquals(FAIL, status(ChannelType.unity, PushType.Video));
        assertEquals(Set.of("ironsource:isNoFill", "vungle:vgApp:vgNoFill"), Set.copyOf(AdNetworks.started));

        // no interstitial channel ready: the game is answered OnFail
        AdSDKApi.ShowWithCallbackName(1, "Game");
        run.run(1000);
        assertEquals("OnFail(0)", SdkRun.sentTo("Game"));

        // ironsource and vungle videos report no availability: only the init timeout tells
        run.run(15000);
        assertEquals(TIMEOUT, status(ChannelType.ironsource, PushType.Video));
        assertEquals(TIMEOUT, status(ChannelType.vungle, PushType.Video));
        assertFalse(run.server.logs("type", "vungle").stream().anyMatch(l -> l.get("result").startsWith("vungle_Video_")));
    }

    private static BaseChannel.InitizeStatus status(ChannelType channel, PushType type) {
        return ChannelManager.GetChannel(channel).GetStatus(type).mStatus;
    }

}
