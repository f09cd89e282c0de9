/*
 * Answers two device questions: a path under the external storage root, and whether the active
 * network is connected, using the context that AdSDKApi.GetContext supplies.
 */
package com.games.gp.sdks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.games.gp.sdks.ad.AdSDKApi;

/**
 * Device facts: the external storage path and the network state.
 */
public class Sysgetter {

    public static String getSDCardPathOnly(String relativePath) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + relativePath;
    }

    public static boolean isNetWorking() {
        ConnectivityManager cm = (ConnectivityManager) AdSDKApi.GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service or no active network counts as offline.
        return info != null && info.isConnected();
    }
}
