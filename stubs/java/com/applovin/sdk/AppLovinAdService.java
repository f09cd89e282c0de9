// Stand-in for AppLovin's SDK class AppLovinAdService, written for this project; not the SDK's code.
package com.applovin.sdk;

import java.util.concurrent.atomic.AtomicLong;

import standin.AdNetworks;

/**
 * Loads answer on the main looper: a new ad, or failedToReceiveAd(204) for a unit in
 * AdNetworks.noFillUnits, or failedToReceiveAd(-1) for a unit in AdNetworks.failingUnits. A load
 * without a zone uses "" as its unit name in those sets.
 */
public final class AppLovinAdService {
    private static final int NO_FILL = 204;
    private static final int LOAD_ERROR = -1;
    private static final AtomicLong nextAdId = new AtomicLong(1);

    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(null, size.toString(), listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, "ZONE", listener);
    }

    private void load(String zoneId, String type, AppLovinAdLoadListener listener) {
        String unit = zoneId == null ? "" : zoneId;
        AdNetworks.post(() -> {
            Integer error = AdNetworks.loadError(unit, NO_FILL, LOAD_ERROR);
            if (error != null) {
                listener.failedToReceiveAd(error);
            } else {
                listener.adReceived(new AppLovinAd(zoneId, type, nextAdId.getAndIncrement()));
            }
        });
    }
}
