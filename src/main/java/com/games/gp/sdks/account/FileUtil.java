package com.games.gp.sdks.account;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reading files and streams as UTF-8 text.
 */
public class FileUtil {

    /**
     * The file's content, "" when it is missing or unreadable.
     */
    public static String readFile(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        try {
            return read(new FileInputStream(file));
        } catch (IOException e) {
            return "";
        }
    }

    public static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * The decoder of the packed cha*.chg / adDefaultConfig files is not part of this program: it
     * answers an empty config, so ad ids come from the server's ad_control and ad_detail_ext.
     */
    public static String readEncrypt(String packed, int key) {
        return "";
    }
}
