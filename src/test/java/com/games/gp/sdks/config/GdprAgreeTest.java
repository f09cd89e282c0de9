/*
 * Runs the shared consent scenario by pressing Agree and expects consent to be recorded as given.
 */
package com.games.gp.sdks.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GdprAgreeTest extends GdprConsentTest {
    @Test
    public void agreeingRecordsConsentThenAppliesTheConfig() throws Exception {
        answer("Agree", true);
    }
}
