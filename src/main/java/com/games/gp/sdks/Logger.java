/*
 * Writes the SDK's debug, info and error messages and exception traces to the Android log under
 * one tag.
 */
package com.games.gp.sdks;

import android.util.Log;

/**
 * The SDK's log: android.util.Log under one tag.
 */
public class Logger {
    private static final String TAG = "GPAdSDK";

    public static void d(String msg) {
        // A null message is logged as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
