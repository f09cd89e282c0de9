// Stand-in for AdColony's SDK class AdColonyZone, written for this project; not the SDK's code.
package com.adcolony.sdk;

/** The zone named in onRequestNotFilled. */
public final class AdColonyZone {
    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneID() {
        return zoneId;
    }
}
