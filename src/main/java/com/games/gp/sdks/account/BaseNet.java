/*
 * Holds the context that requests built on it use, and gathers the fields every request carries:
 * uid, app id, package, version code and country.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Base of the SDK's requests: the fields every request carries.
 */
public class BaseNet {
    protected Context mContext;

    public BaseNet(Context context) {
        mContext = context;
    }

    public ArrayList<BasicNameValuePair> getBasicParams() {
        ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        String versionCode = "0";
        try {
            // If the package lookup fails, the version stays "0" and the other fields are still
            // sent.
            versionCode = "" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.add(new BasicNameValuePair("uid", GPSDK.getUid()));
        params.add(new BasicNameValuePair("appid", Utils.getAppId(mContext)));
        params.add(new BasicNameValuePair("package", mContext.getPackageName()));
        params.add(new BasicNameValuePair("version", versionCode));
        // The country comes from the default locale, so a locale that has only a language gives an
        // empty country.
        params.add(new BasicNameValuePair("country", Locale.getDefault().getCountry()));
        return params;
    }
}
