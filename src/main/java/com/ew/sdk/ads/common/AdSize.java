package com.ew.sdk.ads.common;

/**
 * Banner width class of the screen (320, 468 or 728 dp and wider) and the screen density, both set
 * when the SDK starts on an activity.
 */
public enum AdSize {
	ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728;

	public static float density = 1f;
	public static AdSize adSize = ADSIZE_UNIT_320;

	public static void init(android.util.DisplayMetrics metrics) {
		density = metrics.density;
		float widthDp = metrics.widthPixels / metrics.density;
		// Example: 1080 px at density 3 is 360 dp, so ADSIZE_UNIT_320. 1536 px at density 2 is 768
		// dp, so ADSIZE_UNIT_728.
		adSize = widthDp >= 728 ? ADSIZE_UNIT_728 : widthDp >= 468 ? ADSIZE_UNIT_468 : ADSIZE_UNIT_320;
	}
}
