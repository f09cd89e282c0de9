// Stand-in for AppLovin's SDK class AppLovinPrivacySettings, written for this project; not the SDK's code.
package com.applovin.sdk;

import android.content.Context;

/** Consent flags are kept, to be read back; the stand-in serves the same ads either way. */
public final class AppLovinPrivacySettings {
    private static volatile boolean userConsent;
    private static volatile boolean ageRestrictedUser;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        userConsent = hasUserConsent;
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        ageRestrictedUser = isAgeRestrictedUser;
    }

    public static boolean hasUserConsent(Context context) {
        return userConsent;
    }

    public static boolean isAgeRestrictedUser(Context context) {
        return ageRestrictedUser;
    }
}
