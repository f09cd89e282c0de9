/*
 * Runs the shared consent scenario by pressing Disagree and expects no consent, with npa set on
 * every AdMob request.
 */
package com.games.gp.sdks.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GdprDeclineTest extends GdprConsentTest {
    @Test
    public void decliningRecordsNoConsentThenAppliesTheConfig() throws Exception {
        answer("Disagree", false);
    }
}
