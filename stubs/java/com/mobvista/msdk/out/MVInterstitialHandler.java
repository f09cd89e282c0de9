// Stand-in for Mobvista's SDK class MVInterstitialHandler, written for this project; not the SDK's code.
package com.mobvista.msdk.out;

import android.content.Context;

import java.util.Map;

import standin.AdNetworks;

/** One interstitial unit, named by the "unit_id" entry: preload() fetches one ad, show() uses it up. */
public class MVInterstitialHandler {
    private final String unitId;
    private InterstitialListener listener;
    private boolean ready;

    public MVInterstitialHandler(Context context, Map<String, Object> properties) {
        Object id = properties == null ? null : properties.get("unit_id");
        this.unitId = id == null ? "" : id.toString();
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        AdNetworks.post(() -> {
            InterstitialListener l = listener;
            String error = AdNetworks.loadError(unitId, "no fill", "load error");
            if (error != null) {
                if (l != null) l.onInterstitialLoadFail(error);
            } else {
                ready = true;
                if (l != null) l.onInterstitialLoadSuccess();
            }
        });
    }

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        AdNetworks.post(() -> {
            InterstitialListener l = listener;
            if (l == null) return;
            if (!wasReady) {
                l.onInterstitialShowFail("no ad loaded");
                return;
            }
            l.onInterstitialShowSuccess();
            l.onInterstitialClosed();
        });
    }
}
