// Stand-in for AppLovin's SDK class AppLovinAd, written for this project; not the SDK's code.
package com.applovin.sdk;

/** A loaded ad, as handed to AppLovinAdLoadListener.adReceived by AppLovinAdService. */
public final class AppLovinAd {
    private final String zoneId;
    private final String type;
    private final long adIdNumber;

    AppLovinAd(String zoneId, String type, long adIdNumber) {
        this.zoneId = zoneId;
        this.type = type;
        this.adIdNumber = adIdNumber;
    }

    /** The zone the ad was loaded for, or null for an ad loaded without a zone. */
    public String getZoneId() {
        return zoneId;
    }

    public String getType() {
        return type;
    }

    public long getAdIdNumber() {
        return adIdNumber;
    }
}
