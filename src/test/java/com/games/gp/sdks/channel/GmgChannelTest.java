package com.games.gp.sdks.channel;

import static com.games.gp.sdks.ad.models.PushType.AD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.mobigame.MobiAdGamePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The server's own interstitial: loaded from its gmg list, shown in MobiAdGamePage. */
@RunWith(RobolectricTestRunner.class)
public class GmgChannelTest {

    @Test
    public void loadShowCloseAndTapThrough() throws Exception {
        SdkRun run = new SdkRun(Ads.config("{}", Ads.entry(AD, "gmg", "", "", "gmg")));
        run.launch(1000);
        ChannelType ch = ChannelType.gmg;
        Ads.loaded(run, ch, AD, 1);
        assertTrue(run.server.requests.contains("/apporder/gmgadissue"));

        // The close area (top-left square over the picture) closes the page.
        Ads.plays(run, ch, AD, 1, () -> {
            ViewGroup root = page(run);
            ImageView picture = (ImageView) root.getChildAt(0);
            assertEquals(320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
            assertTrue(root.getChildAt(1).performClick());
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A tap on the picture opens the store page of the listed package, then closes.
        Ads.plays(run, ch, AD, 1, () -> assertTrue(page(run).getChildAt(0).performClick()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.puzzle", store.getDataString());
    }

    /** The content of the gmg page once it shows. */
    private static ViewGroup page(SdkRun run) {
        assertTrue(run.until(() -> ShadowDialog.getLatestDialog() instanceof MobiAdGamePage
                && ShadowDialog.getLatestDialog().isShowing()));
        return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }
}
