package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Ad pictures, kept in the app's cache dir and downloaded the first time they are asked for.
 */
public class ImageDownloader {
    private final Context mContext;

    public ImageDownloader(Context context) {
        mContext = context;
    }

    /**
     * The picture, or null when it cannot be had. Call it off the main thread when not cached.
     */
    public Bitmap getAdPic(String url) {
        File file = new File(new File(mContext.getCacheDir(), "adpic"), Integer.toHexString(url.hashCode()));
        if (!file.exists()) {
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection conn = HttpClientUtil.open(url);
                File part = new File(file.getPath() + ".part");
                try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    conn.disconnect();
                }
                part.renameTo(file);
            } catch (Exception e) {
                Logger.e("getAdPic " + url + " : " + e);
                return null;
            }
        }
        return BitmapFactory.decodeFile(file.getPath());
    }
}
