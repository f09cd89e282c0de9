/*
 * Drives the banner calls of AdSDKApi through an SdkRun configured with two banner channels
 * (ad_type 2: facebook, and admob) and one admob pop banner (ad_type 5), then checks where each
 * view lands. Showing at position 1 and then at position 2 checks both placement and that a new
 * channel's view hides the old one's. Hide and resume are checked through HasBannerShow, and the
 * pop banner is sized and placed by ShowBannerWithConfig.
 */
package com.games.gp.sdks.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BannerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Test
    public void bannersShowAtTheirPlaceHideResumeAndReplaceAnotherChannels() throws Exception {
        SdkRun.install("com.facebook.katana");
        SdkRun run = new SdkRun("{\"status\":1,\"ad_control\":{\"bannerPos\":\"1\"},\"data\":["
                + "{\"ad_type\":2,\"ad_detail_ext\":[{\"ad_source\":\"facebook\",\"ad_probable\":1,\"ad_ext\":[{\"ad_num\":9,\"ad_unit\":\"fb-banner\",\"ad_pos\":\"1\"}]},"
                + "{\"ad_source\":\"admob\",\"ad_probable\":2,\"ad_app\":\"app-a\",\"ad_ext\":[{\"ad_num\":9,\"ad_unit\":\"ad-banner\",\"ad_pos\":\"1,2\"}]}]},"
                + "{\"ad_type\":5,\"ad_detail_ext\":[{\"ad_source\":\"admob\",\"ad_probable\":1,\"ad_app\":\"app-a\",\"ad_ext\":[{\"ad_num\":9,\"ad_unit\":\"ad-pop\",\"ad_pos\":\"1\"}]}]}]}");
        run.launch(3000);

        // facebook's ad_probable 1 is lower than admob's 2, and both list position 1, so
        // facebook's view is the one expected here.
        AdSDKApi.ShowBanner(1, "Game");
        run.run(1000);
        View facebook = BannerManager.getBannerView("fb-banner", false);
        assertEquals(BannerManager.getBannerContainer(false), facebook.getParent());
        assertEquals(RelativeLayout.TRUE, rules(facebook)[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertTrue(AdSDKApi.HasBannerShow(false));

        // Position 2 is listed only by admob ("1,2"). The false argument is the same flag passed
        // to getBannerView and HasBannerShow, and the pop banner uses true.
        AdSDKApi.ShowBanner(2, false, "Game");
        run.run(1000);
        View admob = BannerManager.getBannerView("ad-banner", false);
        assertEquals(RelativeLayout.TRUE, rules(admob)[RelativeLayout.ALIGN_PARENT_TOP]);
        // An unset rule reads 0, so the view must not keep a bottom alignment from an earlier
        // placement.
        assertEquals(0, rules(admob)[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // The earlier channel's view stays attached but is set to GONE.
        assertEquals(View.GONE, facebook.getVisibility());

        // Hide and resume change HasBannerShow with no run step between them, and neither sends an
        // answer to "Game".
        AdSDKApi.HideBanner(false);
        assertFalse(AdSDKApi.HasBannerShow(false));
        AdSDKApi.ResumeBanner(false);
        assertTrue(AdSDKApi.HasBannerShow(false));

        assertFalse(AdSDKApi.HasBannerShow(true));
        AdSDKApi.ShowBannerWithConfig(1, 300, 250, 10, 20, "Game");
        run.run(1000);
        View pop = BannerManager.getBannerView("ad-pop", true);
        assertEquals(BannerManager.getBannerContainer(true), pop.getParent());
        // The term subtracted from translationX is half the width lost to scaling. For example,
        // width 600 at scale 0.5 subtracts 150, so translationX must be about 160. The tolerance
        // is 0.5 px.
        assertEquals(10f, pop.getTranslationX() - (1 - pop.getScaleX()) * pop.getWidth() / 2, 0.5f);
        assertTrue(pop.getScaleX() * pop.getWidth() <= 300.5f && pop.getScaleY() * pop.getHeight() <= 250.5f);
        assertTrue(AdSDKApi.HasBannerShow(true));
        // One success is expected per show call: two at ad_type 2 and one at ad_type 5.
        assertEquals("OnSuccess(2) OnSuccess(2) OnSuccess(5)", SdkRun.sentTo("Game"));
    }

    /**
     * The cast requires RelativeLayout params. getRules is indexed by verb constants such as
     * ALIGN_PARENT_TOP.
     */
    private static int[] rules(View view) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
    }
}
