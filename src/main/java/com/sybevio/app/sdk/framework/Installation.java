/*
 * Returns a random UUID string. It is written to a file named INSTALLATION in the app's private
 * files directory on the first call, and read back on every later process start. The value is
 * cached in a static after the first read. The method is synchronized, so two threads can't both
 * create the file.
 */
package com.sybevio.app.sdk.framework;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * An id made once per install and kept in the app's files.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID;

    public static synchronized String reportDeviceId(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                // Only an absent file is created. An existing file is read as it is, even when it
                // is empty.
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
                RandomAccessFile in = new RandomAccessFile(installation, "r");
                // The whole file is read. Its length is cast to int, which is enough for the
                // 36-character UUID text.
                byte[] bytes = new byte[(int) in.length()];
                in.readFully(bytes);
                in.close();
                sID = new String(bytes, StandardCharsets.UTF_8);
            } catch (Exception e) {
                // Any I/O failure is rethrown unchecked, and sID stays null, so the next call
                // tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
