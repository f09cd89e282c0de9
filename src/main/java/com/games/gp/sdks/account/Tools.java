/*
 * Checks whether a package is installed and starts ACTION_VIEW intents for links. Store-style
 * values are reduced to a bare package name first, and a failure to start an activity is logged
 * rather than thrown.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.games.gp.sdks.Logger;

/**
 * Installed apps, and opening links in the browser or in another app.
 */
public class Tools {

    public static boolean isInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(getRealPackageName(packageName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The package name inside a promoted game's packageName, which may keep a store-link query
     * ("details?id=com.example.game&hl=en").
     */
    public static String getRealPackageName(String value) {
        // Examples: "details?id=com.example.game&hl=en" gives com.example.game,
        // "/com.example.game?ref=x" is cut at the ? and loses its slash to give com.example.game,
        // and null gives "".
        String name = value == null ? "" : value.trim();
        int id = name.indexOf("id=");
        if (id >= 0) {
            name = name.substring(id + 3);
            int end = name.indexOf('&');
            if (end >= 0) {
                name = name.substring(0, end);
            }
        } else if (name.indexOf('?') >= 0) {
            name = name.substring(0, name.indexOf('?'));
        }
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return name;
    }

    public static void callWebBrowser(Context context, String url) {
        // Only a www prefix gets a scheme added; other text without a scheme is parsed as it is.
        if (url.startsWith("www")) {
            url = "http://" + url;
        }
        startIntent(context, Uri.parse(url), null);
    }

    /**
     * Views the uri, in the given app when it is installed.
     */
    public static void startIntent(Context context, Uri uri, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The package is pinned only when that app is installed, so a missing app falls back
            // to any viewer instead of failing.
            if (packageName != null && isInstall(context, packageName)) {
                intent.setPackage(packageName);
            }
            // NEW_TASK lets a context that is not an activity, such as an application context,
            // start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
