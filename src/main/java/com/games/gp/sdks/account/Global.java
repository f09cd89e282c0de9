package com.games.gp.sdks.account;

import android.content.Context;

/**
 * The game's context and the app's channel.
 */
public class Global {
    public static Context gameContext = null;

    /**
     * The app's channel, from the manifest meta-data "channel_name" ("" when absent).
     */
    public static String getChannelName() {
        if (gameContext == null) {
            return "";
        }
        return Utils.getMetaData(gameContext, "channel_name");
    }
}
