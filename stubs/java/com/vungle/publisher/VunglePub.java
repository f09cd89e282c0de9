// Stand-in for Vungle's SDK class VunglePub, written for this project; not the SDK's code.
package com.vungle.publisher;

import android.app.Activity;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdNetworks;

/**
 * The one SDK instance. init() loads every placement it is given by itself; a played ad is used up
 * and loaded again after it ends; loadAd() asks for one placement again.
 */
public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    private final AdConfig globalAdConfig = new AdConfig();
    private final List<VungleAdEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<String> playable = ConcurrentHashMap.newKeySet();

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId, String[] placementIds, VungleInitListener initListener) {
        StringBuilder record = new StringBuilder("vungle:").append(appId);
        if (placementIds != null) {
            for (String id : placementIds) {
                record.append(':').append(id);
            }
        }
        AdNetworks.started.add(record.toString());
        // init always reports success here, while the SDK can report a failed start through
        // onFailure.
        AdNetworks.post(() -> {
            if (initListener != null) initListener.onSuccess();
        });
        if (placementIds != null) {
            for (String id : placementIds) {
                loadAd(id);
            }
        }
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        for (VungleAdEventListener l : eventListeners) {
            if (l != null) listeners.add(l);
        }
    }

    public boolean isAdPlayable(String placementId) {
        return placementId != null && playable.contains(placementId);
    }

    public void loadAd(String placementId) {
        final String id = placementId == null ? "" : placementId;
        AdNetworks.post(() -> {
            if (AdNetworks.failingUnits.contains(id)) {
                for (VungleAdEventListener l : listeners) l.onUnableToPlayAd(id, "load error");
            } else if (AdNetworks.noFillUnits.contains(id)) {
                for (VungleAdEventListener l : listeners) l.onAdAvailabilityUpdate(id, false);
            } else {
                playable.add(id);
                for (VungleAdEventListener l : listeners) l.onAdAvailabilityUpdate(id, true);
            }
        });
    }

    /**
     * The config argument and the global AdConfig's sound setting have no effect here, where the
     * SDK applies them to playback, and every played ad ends as a successful view with no
     * call-to-action click.
     */
    public void playAd(String placementId, AdConfig config) {
        final String id = placementId == null ? "" : placementId;
        final boolean wasPlayable = playable.remove(id);
        AdNetworks.post(() -> {
            if (!wasPlayable) {
                for (VungleAdEventListener l : listeners) l.onUnableToPlayAd(id, "no ad playable");
                return;
            }
            for (VungleAdEventListener l : listeners) l.onAdStart(id);
            for (VungleAdEventListener l : listeners) l.onAdEnd(id, true, false);
            loadAd(id);
        });
    }
}
