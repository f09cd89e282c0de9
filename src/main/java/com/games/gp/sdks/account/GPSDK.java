package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.ad.AdSDKApi;

import java.util.Random;

/**
 * The player's identity. No sign-in service is part of this program: the uid is a number made
 * once on this device and kept, and there is no token.
 */
public class GPSDK {
    public static boolean staIshorizontal = false;

    public static synchronized String getUid() {
        Context context = AdSDKApi.GetContext();
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences("gp_account", 0);
        String uid = sp.getString("uid", "");
        if ("".equals(uid)) {
            uid = String.valueOf(1000000 + new Random().nextInt(900000000));
            sp.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public static String getToken() {
        return "";
    }
}
