// Stand-in for Unity Ads' SDK class UnityAds, written for this project; not the SDK's code.
package com.unity3d.ads;

import android.app.Activity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import standin.AdNetworks;

/**
 * Static entry point. initialize() carries no placement ids, so a placement becomes known when
 * isReady() first asks about it; once the SDK is started it loads each known placement by itself
 * (ready at once) and reports "ready", and loads it again after each finish.
 */
public final class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        INTERNAL_ERROR
    }

    private static final Set<String> known = ConcurrentHashMap.newKeySet();
    private static final Set<String> ready = ConcurrentHashMap.newKeySet();
    private static IUnityAdsListener listener;
    private static boolean started;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        started = true;
        AdNetworks.started.add("unity:" + gameId);
        for (String placementId : known) {
            load(placementId);
        }
    }

    public static boolean isReady(String placementId) {
        String id = placementId == null ? "" : placementId;
        if (known.add(id) && started) {
            load(id);
        }
        return ready.contains(id);
    }

    public static void show(Activity activity, final String placementId) {
        final boolean wasReady = ready.remove(placementId);
        AdNetworks.post(() -> {
            IUnityAdsListener l = listener;
            if (l == null) return;
            if (!wasReady) {
                l.onUnityAdsError(UnityAdsError.INTERNAL_ERROR, "placement " + placementId + " is not ready");
                return;
            }
            l.onUnityAdsStart(placementId);
            l.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            load(placementId);
        });
    }

    /** The SDK's own load of one placement: ready at once ("ready" reported), nothing (no fill) or an error. */
    private static void load(String placementId) {
        if (AdNetworks.noFillUnits.contains(placementId)) {
            return;
        }
        final boolean failed = AdNetworks.failingUnits.contains(placementId);
        if (!failed) {
            ready.add(placementId);
        }
        AdNetworks.post(() -> {
            IUnityAdsListener l = listener;
            if (l == null) return;
            if (!failed) {
                l.onUnityAdsReady(placementId);
            } else {
                l.onUnityAdsError(UnityAdsError.INTERNAL_ERROR, "placement " + placementId + " failed to load");
            }
        });
    }
}
