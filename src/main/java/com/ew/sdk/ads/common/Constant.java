package com.ew.sdk.ads.common;

/**
 * Values the host sets through SDKAgent and the network adapters read.
 */
public class Constant {
	public static boolean childDirected = false;
	public static String fbTestId = "";
	public static String admobTestId = "";
	public static String admobMaxRating = "";
	public static String mobvistaRewardId = "";
	public static String unityRewardedZoneId = "";
	public static String unityIntersZoneId = "";
	/**
	 * Zero means unset, and showNative then keeps the container's own background.
	 */
	public static int nativeBackgroundColor = 0;
	/** Milliseconds the first video load waits after the SDK starts. */
	public static int delayLoadVideoTime = 0;
	public static int level = 0;
	public static int screenDirection = 0;
	/**
	 * When false, showInterstitial skips the home page without loading one.
	 */
	public static boolean homeShowInterstitial = true;
	public static boolean transparentNavBar = false;
	public static boolean noActivity = false;
	public static boolean fullScreenCtrl = false;
	public static boolean versionEnable = true;
}
