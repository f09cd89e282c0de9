package com.games.gp.sdks.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.SdkRun;

import java.util.List;
import java.util.Map;

/** Helpers shared by the promotion tests. */
final class Promo {
    private Promo() {
    }

    /** The one log of this type the server got, with its site and result (ad_type 3: other). */
    static void assertLog(SdkRun run, String type, String site, String result) {
        assertTrue(run.until(() -> !run.server.logs("type", type).isEmpty()));
        run.run(300);
        List<Map<String, String>> logs = run.server.logs("type", type);
        assertEquals(type, 1, logs.size());
        assertEquals(site, logs.get(0).get("site"));
        assertEquals(result, logs.get(0).get("result"));
        assertEquals("3", logs.get(0).get("ad_type"));
    }
}
