package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.games.gp.sdks.Sysgetter;

import java.io.File;

/**
 * Tester marker and manifest meta-data.
 */
public class Utils {

    /**
     * A tester's device holds the marker file .aa/aa/aa/tester.txt under the SD-card path.
     */
    public static boolean isTester() {
        try {
            return new File(Sysgetter.getSDCardPathOnly(".aa/aa/aa/tester.txt")).exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "gp_app_id");
    }

    /**
     * A manifest meta-data value as text, "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return metaData.get(key).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
