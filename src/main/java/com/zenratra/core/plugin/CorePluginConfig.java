package com.zenratra.core.plugin;

import android.text.TextUtils;

/**
 * The SDK's settings and the user's privacy state, as the ad networks and analytics read them.
 */
public class CorePluginConfig {
	/** The app's key with the SDK (config "app_key"). */
	public static String appKey;
	/** Base URL of the self-promotion images (config "resource_host"). */
	public static String resourceHost;
	/** This install's id, made once and kept. */
	public static String zenratraId;
	/** The user's age as set through PluginManager.setAge; 0 until known. */
	public static int userAge;

	/** GDPR applies: the user is in the EU (PluginManager.isEu). */
	public static boolean gdprApplies;
	/** The user was asked and answered the privacy policy. */
	public static boolean consentAsked;
	/**
	 * Follows the answer once setAgreed has run, and is false before that.
	 */
	public static boolean consentGiven;
	/** -1 not answered, 0 refused, 1 agreed. */
	public static int agreeState = -1;

	/**
	 * Keeps the three privacy fields in step. Storing the answer is left to the caller.
	 */
	static void setAgreed(boolean agree) {
		agreeState = agree ? 1 : 0;
		consentAsked = true;
		consentGiven = agree;
	}

	/** A resource path made absolute against the host; absolute URLs are kept as they are. */
	public static String getResourceUrl(String host, String path) {
		// Returns an empty or null path unchanged. Anything containing "://" counts as absolute.
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(host) || path.contains("://")) {
			return path;
		}
		if (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		// With host "host/", both "a.png" and "/a.png" give "host/a.png".
		return path.startsWith("/") ? host + path : host + "/" + path;
	}
}
