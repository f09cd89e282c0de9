/*
 * Checks the app wall of promoted games. It cannot show until the launch has loaded its games.
 * When shown, it lists their titles in order, and tapping a row opens that game's store link in
 * the Play Store package and logs the click. Its Close button dismisses it.
 */
package com.games.gp.sdks.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.exit.ExitMoreDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The app wall: shown once games are loaded, lists them, a tap opens the game, Close closes it. */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {

    @Test
    public void wallListsTheGamesOpensTheTappedOneAndCloses() throws Exception {
        // Nothing is loaded before launch, so the wall reports that it cannot show.
        assertFalse(AdSDKApi.canAppWallShow());
        SdkRun run = new SdkRun(null).launch(1000);
        assertTrue(run.until(() -> AdSDKApi.canAppWallShow()));
        // The store package is installed so that the opened link can name it as the target.
        SdkRun.install("com.android.vending");

        AdSDKApi.showAppWall();
        run.run(500);
        Dialog wall = ShadowDialog.getLatestDialog();
        assertTrue(wall instanceof ExitMoreDialog);
        assertTrue(wall.isShowing());
        List<View> views = new ArrayList<>();
        collect(wall.findViewById(android.R.id.content), views);
        List<String> titles = new ArrayList<>();
        View puzzle = null;
        Button close = null;
        // A Button is also a TextView, so it is tested first. The last Button met is taken as
        // Close, and every other TextView's text is a title.
        for (View v : views) {
            if (v instanceof Button) {
                close = (Button) v;
            } else if (v instanceof TextView) {
                titles.add(((TextView) v).getText().toString());
                if ("Example Puzzle".contentEquals(((TextView) v).getText())) {
                    // The title's parent row is the view that takes the tap.
                    puzzle = (View) v.getParent();
                }
            }
        }
        assertEquals("[Example Puzzle, Example Racer]", titles.toString());

        puzzle.performClick();
        Intent open = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The tapped game's store page opens as a market link addressed to the Play Store package,
        // and one click log with site 0 and result gp follows.
        assertEquals("market://details?id=com.example.puzzle", open.getDataString());
        assertEquals("com.android.vending", open.getPackage());
        Promo.assertLog(run, "gp_promote_click", "0", "gp");

        close.performClick();
        run.run(200);
        assertFalse(wall.isShowing());
    }

    /**
     * Adds v and then its whole subtree to out in pre-order, which keeps the on-screen order of
     * the titles.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
