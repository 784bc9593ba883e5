/*
 * Loads the properties lazily on the first key lookup and answers every later lookup from the same
 * Properties object. A missing file or a read error is logged once and leaves the object empty.
 * Every key then returns null, and the file is not read again while the process lives.
 */
package com.sybevio.app.sdk.framework;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The game's poolsdk.properties, read once from the class path.
 */
public class PoolSdkConfig {
    private static Properties config;

    /**
     * Returns null for a key that the file lacks.
     */
    public static synchronized String getConfigByKey(String key) {
        // synchronized, so concurrent first lookups load the file only once.
        if (config == null) {
            config = new Properties();
            try {
                InputStream in = PoolSdkConfig.class.getClassLoader().getResourceAsStream("poolsdk.properties");
                if (in == null) {
                    PoolSdkLog.logError("poolsdk.properties not found");
                } else {
                    // Read as UTF-8 through a Reader, so non-ASCII values need no escapes.
                    // Properties.load on a raw stream would assume ISO-8859-1.
                    config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                    in.close();
                }
            } catch (Exception e) {
                PoolSdkLog.logError("read poolsdk.properties error", e);
            }
        }
        return config.getProperty(key);
    }
}
