/*
 * Loads images bundled on the class path as drawables, through one shared instance that keeps an
 * application context.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Drawables shipped on the SDK's class path (assets/adImg/...).
 */
public class SDKDrawableUtil {
    private static SDKDrawableUtil instance = null;
    private final Context mContext;

    private SDKDrawableUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SDKDrawableUtil getInstance(Context context) {
        // The instance is rebuilt when the caller's application context differs from the kept one,
        // so resources follow the caller's application.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new SDKDrawableUtil(context);
        }
        return instance;
    }

    public Drawable getDrawable(String path) {
        try (InputStream in = SDKDrawableUtil.class.getClassLoader().getResourceAsStream(path)) {
            // A path not found on the class path, or any failure while reading or decoding, gives
            // null.
            if (in == null) {
                return null;
            }
            return new BitmapDrawable(mContext.getResources(), BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            return null;
        }
    }
}
