package com.games.gp.sdks.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.AdNetworks;

/** Configs as the ad server answers them, and the checks the channel tests share. */
final class Ads {
    private Ads() {
    }

    /** A config: the data entries, ad_control, and interstitial positions 1 and 2 always shown. */
    static String config(String adControl, String... entries) {
        return "{\"status\":1,\"is_eu\":0,\"ad_control\":" + adControl + ",\"coverParam\":[{\"ext_site\":\"1,2\","
                + "\"ext_type\":0,\"ext_prop\":1000}],\"data\":[" + String.join(",", entries) + "]}";
    }

    /** The entry of one ad type served by channel (app id, key); units "unit@positions", or "unit" with none. */
    static String entry(PushType type, String channel, String app, String key, String... units) {
        StringBuilder ext = new StringBuilder();
        for (String u : units) {
            String[] p = u.split("@");
            ext.append(ext.length() == 0 ? "" : ",").append("{\"ad_num\":5,\"ad_unit\":\"").append(p[0])
                    .append(p.length > 1 ? "\",\"ad_pos\":\"" + p[1] : "").append("\"}");
        }
        return "{\"ad_type\":" + type.value + ",\"pop_type\":1,\"ad_detail_ext\":[{\"ad_source\":\"" + channel
                + "\",\"ad_probable\":1,\"ad_app\":\"" + app + "\",\"ad_appKey\":\"" + key + "\",\"ad_ext\":[" + ext + "]}]}";
    }

    /** Sets a meta-data value of this app, as its manifest would. */
    static void metaData(String name, String value) {
        Context app = RuntimeEnvironment.getApplication();
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(name, value);
    }

    /** Runs until the channel reports each type ready at its position (pairs type, position). */
    static void loaded(SdkRun run, ChannelType ch, Object... typeAtPos) {
        for (int i = 0; i < typeAtPos.length; i += 2) {
            PushType t = (PushType) typeAtPos[i];
            int pos = (Integer) typeAtPos[i + 1];
            assertTrue(ch + " " + t + " ready", run.until(() -> AdSDKApi.isAdReadyByChannel(ch.name(), t.value, pos)));
        }
    }

    /**
     * Shows type at pos as the game does and checks the cycle: OnSuccess to the game, one more play
     * counted, one more completion log (result=1) at the server.
     */
    static void plays(SdkRun run, ChannelType ch, PushType type, int pos) {
        plays(run, ch, type, pos, null);
    }

    /** As plays, running whileShown (say, a tap) after the show was asked for. */
    static void plays(SdkRun run, ChannelType ch, PushType type, int pos, Runnable whileShown) {
        int before = UnityPlayer.sent.size();
        int times = AdController.getInstance().getChannelTodayPlayTimes(ch, type, pos);
        long done = completions(run, ch, type, pos);
        if (type == PushType.Banner) {
            AdSDKApi.ShowBanner(pos, "Game");
        } else if (type == PushType.PopBanner) {
            AdSDKApi.ShowBannerWithConfig(pos, 300, 250, 0, 0, "Game");
        } else {
            AdSDKApi.ShowWithCallbackName(pos, "Game");
        }
        if (whileShown != null) {
            whileShown.run();
        }
        String ok = "Game.OnSuccess(" + type.value + ")";
        assertTrue(ch + " " + type + " played", run.until(() -> completions(run, ch, type, pos) > done
                && UnityPlayer.sent.subList(before, UnityPlayer.sent.size()).contains(ok)));
        run.run(500);
        assertEquals(ok, String.join(" ", UnityPlayer.sent.subList(before, UnityPlayer.sent.size())));
        assertEquals(times + 1, AdController.getInstance().getChannelTodayPlayTimes(ch, type, pos));
        assertEquals(done + 1, completions(run, ch, type, pos));
    }

    /**
     * The player closes the video at pos (of unit) before its end: the game hears of no success, and
     * the channel has a video ready again.
     */
    static void closedEarly(SdkRun run, ChannelType ch, String unit, int pos) {
        AdNetworks.closedEarlyUnits.add(unit);
        int before = UnityPlayer.sent.size();
        AdSDKApi.ShowWithCallbackName(pos, "Game");
        run.run(6000);
        assertFalse(UnityPlayer.sent.subList(before, UnityPlayer.sent.size()).contains("Game.OnSuccess(" + PushType.Video.value + ")"));
        AdNetworks.closedEarlyUnits.remove(unit);
        loaded(run, ch, PushType.Video, pos);
    }

    /** The completion logs (result=1) of channel, type and position the server received. */
    static long completions(SdkRun run, ChannelType ch, PushType type, int pos) {
        return run.server.logs("type", ch.name()).stream().filter(l -> "1".equals(l.get("result"))
                && ("" + type.value).equals(l.get("ad_type")) && ("" + pos).equals(l.get("site"))).count();
    }

    /** The logs of channel whose result is result. */
    static long logs(SdkRun run, ChannelType ch, String result) {
        return run.server.logs("result", result).stream().filter((Map<String, String> l) -> ch.name().equals(l.get("type"))).count();
    }
}
