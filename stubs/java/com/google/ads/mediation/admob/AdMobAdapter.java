// Stand-in for AdMob's SDK class AdMobAdapter, written for this project; not the SDK's code.
package com.google.ads.mediation.admob;

/** Only names AdMob's own network for the extras of a request. */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
