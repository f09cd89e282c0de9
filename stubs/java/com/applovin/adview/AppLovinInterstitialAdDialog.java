// Stand-in for AppLovin's SDK class AppLovinInterstitialAdDialog, written for this project; not the SDK's code.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import standin.AdNetworks;

/**
 * Shows an interstitial with no UI: adDisplayed then adHidden, posted on the main looper. Each
 * loaded ad shows once; showing it again does nothing.
 */
public final class AppLovinInterstitialAdDialog {
    private static final Set<AppLovinAd> shownAds =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    /** The stand-in keeps no ad cache of its own, so with no ad handed over nothing is shown. */
    public void show() {
    }

    public void showAndRender(AppLovinAd ad) {
        if (ad == null || !shownAds.add(ad)) {
            return;
        }
        AppLovinAdDisplayListener listener = displayListener;
        if (listener != null) {
            AdNetworks.post(() -> listener.adDisplayed(ad));
            AdNetworks.post(() -> listener.adHidden(ad));
        }
    }
}
