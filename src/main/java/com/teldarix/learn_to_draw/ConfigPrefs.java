/*
 * Loads the bundled properties file once, on first use and under the class lock, and answers typed
 * lookups from that single shared set. A missing or unreadable file leaves the set empty, so every
 * getBoolean then returns its default.
 */
package com.teldarix.learn_to_draw;

import android.graphics.Color;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's look settings, read from the bundled config_prefs.properties beside this class.
 */
public class ConfigPrefs {
    private static Properties props;

    private static synchronized Properties props() {
        if (props == null) {
            props = new Properties();
            try (InputStream in = ConfigPrefs.class.getResourceAsStream("config_prefs.properties")) {
                if (in != null) {
                    props.load(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return props;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = props().getProperty(key);
        // Boolean.parseBoolean is true only for "true" in any letter case, so a present value such
        // as "1" or "yes" gives false, not defValue.
        return value == null ? defValue : Boolean.parseBoolean(value.trim());
    }

    public static int getColor(String key) {
        return Color.parseColor(props().getProperty(key).trim());
    }
}
