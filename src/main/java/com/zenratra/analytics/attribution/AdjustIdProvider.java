package com.zenratra.analytics.attribution;

/**
 * The attribution (Adjust) id of this install. No attribution SDK runs in this build, so there is
 * none: an empty id.
 */
public class AdjustIdProvider {
	/**
	 * Always empty here, so callers get "" and never null.
	 */
	public static String getAdjustId() {
		return "";
	}
}
