/*
 * Holds the consent scenario shared by the agree and decline tests. An EU config makes launch show
 * a ServerDialog before any ad data is applied. Pressing a button closes the dialog and records
 * both the choice and that the question was answered. Only then does the single admob entry reach
 * the pool.
 */
package com.games.gp.sdks.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.games.gp.sdks.SdkRun;
import com.games.gp.sdks.ServerDialog;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.PushType;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.robolectric.shadows.ShadowDialog;

import standin.AdNetworks;

/** An EU user with no recorded choice is asked; the answer is recorded, then the config applied once. */
public abstract class GdprConsentTest {
    /**
     * is_eu 1 is the flag that makes launch ask first. The data itself is a single admob
     * interstitial at position 1.
     */
    static final String EU_CONFIG = "{\"status\":1,\"is_eu\":1,\"data\":[{\"ad_type\":0,\"ad_detail_ext\":[{\"ad_source\":\"admob\",\"ad_probable\":1,"
            + "\"ad_app\":\"app-a\",\"ad_ext\":[{\"ad_num\":5,\"ad_unit\":\"unit-a\",\"ad_pos\":\"1\"}]}]}]}";

    /**
     * Plays the scenario by pressing the button whose text is button, then checks the recorded
     * consent and every AdMob request built afterwards.
     */
    void answer(String button, boolean consent) throws Exception {
        SdkRun run = new SdkRun(EU_CONFIG);
        run.launch(3000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ServerDialog);
        assertTrue(dialog.isShowing());
        // Until the question is answered, the config is held back, so no interstitial data exists.
        assertFalse(AdController.getInstance().HasData(PushType.AD));

        find(dialog.getWindow().getDecorView(), button).performClick();
        run.run(2000);
        assertFalse(dialog.isShowing());
        assertEquals(consent, AdSDKApi.getGDPRStatus());
        assertTrue(AdSDKApi.getIsAlreadyGDPR());
        // Answering applies the held config once, so the interstitial pool holds exactly the admob
        // channel.
        assertEquals(1, SdkRun.pool(PushType.AD).size());
        // AdMob's requests ask for non-personalized ads ("npa") exactly when there is no consent.
        assertFalse(AdNetworks.requests.isEmpty());
        for (Object request : AdNetworks.requests) {
            Bundle extras = ((AdRequest) request).getNetworkExtrasBundle(AdMobAdapter.class);
            // A request with no AdMob extras counts as having no npa. With consent, every request
            // must lack it; without consent, every request must carry "1".
            assertEquals(consent ? null : "1", extras == null ? null : extras.getString("npa"));
        }
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text exactly; a
     * Button matches too, since it is a TextView. It returns null when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
