// Stand-in for AppLovin's SDK class AppLovinPrivacySettings, written for this project; not the SDK's code.
package com.applovin.sdk;

import android.content.Context;

/** Consent flags are accepted and ignored: the stand-in serves the same ads either way. */
public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
    }
}
