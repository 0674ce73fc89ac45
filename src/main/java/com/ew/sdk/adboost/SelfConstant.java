package com.ew.sdk.adboost;

/**
 * Process-wide switches of the self-promotion part.
 */
public class SelfConstant {
	/** Show, click and close of self ads are also sent as analytics events. */
	public static boolean hasDataAgent = true;
	/** Set when a push is posted; the next home-page interstitial shows the push entry. */
	public static boolean hasPushInterstitial = false;
}
