package com.zenratra.utils;

import android.util.Log;

/**
 * SDK log. Messages go to logcat only while debug is on (PluginManager.setDebug); errors always do.
 */
public class DebugLog {
	private static final String TAG = "ZenratraSDK";
	/**
	 * Off by default.
	 */
	private static boolean debug;

	public static void setDebug(boolean value) {
		debug = value;
	}

	public static boolean isDebug() {
		return debug;
	}

	/**
	 * Logs the parts joined by " "; null parts are left out, e.g. (tag, action, adNet, adType,
	 * page, message).
	 */
	public static void log(String... parts) {
		// With debug off, nothing is built or logged.
		if (!debug || parts == null) {
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			// Null parts are skipped, e.g. ("Ad", null, "show") logs "Ad show".
			if (part == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(part);
		}
		Log.d(TAG, sb.toString());
	}

	public static void log(String msg, Throwable e) {
		if (debug) {
			Log.d(TAG, msg, e);
		}
	}

	public static void log(Throwable e) {
		if (debug) {
			Log.d(TAG, "", e);
		}
	}

	public static void logEvent(String tag, String action, String adNet, String adType, String page, String msg) {
		log(tag, action, adNet, adType, page, msg);
	}

	public static void logMethod(String tag, String method, String adNet, String msg) {
		log(tag, method, adNet, msg);
	}

	/**
	 * The logError and logException variants ignore the debug flag.
	 */
	public static void logError(String msg) {
		Log.e(TAG, msg);
	}

	public static void logError(String msg, Throwable e) {
		Log.e(TAG, msg, e);
	}

	public static void logException(Throwable e) {
		Log.e(TAG, "", e);
	}
}
