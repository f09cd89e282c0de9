package com.games.gp.sdks.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Helpers shared by the promotion tests. */
final class Promo {
    private Promo() {
    }

    /** Runs the program until done holds (at most about 20 s of real time). */
    static void until(SdkRun run, BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            run.run(500);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The one log of this type the server got, with its site and result (ad_type 3: other). */
    static void assertLog(SdkRun run, String type, String site, String result) {
        until(run, () -> !run.server.logs("type", type).isEmpty());
        run.run(300);
        List<Map<String, String>> logs = run.server.logs("type", type);
        assertEquals(type, 1, logs.size());
        assertEquals(site, logs.get(0).get("site"));
        assertEquals(result, logs.get(0).get("result"));
        assertEquals("3", logs.get(0).get("ad_type"));
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(AdSDKApi.GetContext().getPackageManager()).installPackage(info);
    }
}
