// Stand-in for AdColony's SDK class AdColonyAppOptions, written for this project; not the SDK's code.
package com.adcolony.sdk;

/** GDPR settings are accepted and ignored: the stand-in serves the same ads either way. */
public final class AdColonyAppOptions {
    public AdColonyAppOptions() {
    }

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        return this;
    }
}
