/*
 * Checks the listener list that onInstanll notifies. Adding the same listener twice or adding null
 * has no effect, and a removed listener is not told. A listener that removes itself during
 * notification is told once, and the listener after it is still reached.
 */
package com.games.gp.sdks.promo;

import static org.junit.Assert.assertEquals;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.share.OnResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** onInstanll tells each added listener once, removed ones not (one that removes itself is told once, and the next one still). */
@RunWith(RobolectricTestRunner.class)
public class InstallListenerTest {

    @Test
    public void eachAddedListenerAndOnlyThoseIsTold() {
        List<String> told = new ArrayList<>();
        OnResultListener a = (ok, pkg) -> told.add("a:" + ok + ":" + pkg);
        OnResultListener b = (ok, pkg) -> told.add("b:" + pkg);
        OnResultListener c = (ok, pkg) -> told.add("c:" + pkg);
        AdSDKApi.addInstallPkgListener(a);
        AdSDKApi.addInstallPkgListener(b);
        // a is already present, so this second add does not make it told twice.
        AdSDKApi.addInstallPkgListener(a);
        // A null listener is accepted without error and is never called.
        AdSDKApi.addInstallPkgListener(null);
        AdSDKApi.addInstallPkgListener(c);
        AdSDKApi.removeInstallPkgListener(b);
        AdSDKApi.onInstanll("com.example.puzzle");
        assertEquals("[a:true:com.example.puzzle, c:com.example.puzzle]", told.toString());

        AdSDKApi.removeInstallPkgListener(a);
        told.clear();
        OnResultListener once = new OnResultListener() {
            @Override
            public void OnResult(boolean ok, String pkg) {
                told.add("once:" + pkg);
                AdSDKApi.removeInstallPkgListener(this);
            }
        };
        // c is removed and added again after once, so the order becomes once, then c.
        AdSDKApi.removeInstallPkgListener(c);
        AdSDKApi.addInstallPkgListener(once);
        AdSDKApi.addInstallPkgListener(c);
        AdSDKApi.onInstanll("com.example.racer");
        AdSDKApi.onInstanll("com.example.other");
        // once removed itself while racer was being reported, yet c still heard racer. Only c
        // heard the later package.
        assertEquals("[once:com.example.racer, c:com.example.racer, c:com.example.other]", told.toString());
    }
}
