// Stand-in for Mobvista's SDK class MobVistaSDK, written for this project; not the SDK's code.
package com.mobvista.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import standin.AdNetworks;

/** SDK start-up: the app id and key travel in the configuration map built here. */
public class MobVistaSDK {
    private static final String APP_ID = "appId";
    private static final String APP_KEY = "appKey";

    private final Map<String, Integer> privateInfo = new HashMap<>();

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> config = new HashMap<>();
        config.put(APP_ID, appId);
        config.put(APP_KEY, appKey);
        return config;
    }

    public void init(Map<String, String> config, Context context) {
        AdNetworks.started.add("mobvista:" + config.get(APP_ID) + ":" + config.get(APP_KEY));
    }

    public void setUserPrivateInfoType(Context context, String key, int value) {
        privateInfo.put(key, value);
    }
}
