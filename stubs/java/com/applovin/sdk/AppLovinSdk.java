// Stand-in for AppLovin's SDK class AppLovinSdk, written for this project; not the SDK's code.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import standin.AdNetworks;

/** One SDK instance per process; initializeSdk records "applovin:<sdkKey>" in AdNetworks.started. */
public final class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    /** Reads the SDK key from the app's manifest meta-data "applovin.sdk.key" ("" when absent). */
    public static void initializeSdk(Context context) {
        AdNetworks.started.add("applovin:" + sdkKey(context));
    }

    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    private static String sdkKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String key = metaData == null ? null : metaData.getString("applovin.sdk.key");
            return key == null ? "" : key;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
