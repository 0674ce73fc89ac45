package com.zenratra.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The SDK's bundled config (assets/ew_sdk_config.json), which stands where the config server's
 * answer would be: sections "online_params", "ads", "self" and a few top-level settings.
 */
public class ConfigUtils {
	public static final String CONFIG_FILE = "ew_sdk_config.json";

	/** The config as read from the file, or null if it cannot be read. */
	public static String readConfig(Context context) {
		try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 4 KB chunks and holds the whole file in memory.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (Exception e) {
			DebugLog.log("ConfigUtils read " + CONFIG_FILE + " error", e);
			return null;
		}
	}

	/** The parsed config, or an empty object if it cannot be read. */
	public static JSONObject getConfig(Context context) {
		// Every call reads and parses the file again, with no caching.
		try {
			String data = readConfig(context);
			if (data != null) {
				return new JSONObject(data);
			}
		} catch (Exception e) {
			DebugLog.log("ConfigUtils parse " + CONFIG_FILE + " error", e);
		}
		return new JSONObject();
	}

	/** A top-level string setting of the config, or null. */
	public static String getString(Context context, String key) {
		JSONObject config = getConfig(context);
		// has() makes a missing key give null instead of optString's "". Non-string values come
		// back as text.
		return config.has(key) ? config.optString(key) : null;
	}
}
