// Stand-in for Facebook Audience Network's SDK class AdSettings, written for this project; not the SDK's code.
package com.facebook.ads;

import android.content.Context;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the test-device hashes it is given; test mode is on while any are held. */
public final class AdSettings {
    private static final Set<String> testDevices = ConcurrentHashMap.newKeySet();

    private AdSettings() {
    }

    public static boolean isTestMode(Context context) {
        return !testDevices.isEmpty();
    }

    public static void addTestDevices(Collection<String> deviceHashes) {
        testDevices.addAll(deviceHashes);
    }

    public static void clearTestDevices() {
        testDevices.clear();
    }
}
