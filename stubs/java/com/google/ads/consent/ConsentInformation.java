// Stand-in for AdMob's SDK class ConsentInformation (consent library), written for this project; not the SDK's code.
package com.google.ads.consent;

import android.content.Context;

/** One per process; it only holds the status it is given. */
public final class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();

    private volatile ConsentStatus consentStatus;

    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    /** The status last set (null before any). */
    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }
}
