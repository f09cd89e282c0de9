// Stand-in for AdMob's SDK enum ConsentStatus (consent library), written for this project; not the SDK's code.
package com.google.ads.consent;

public enum ConsentStatus {
    PERSONALIZED,
    NON_PERSONALIZED
}
