package com.ew.sdk.ads.common;

/**
 * The network ad types; ads are grouped by the hash of the type name.
 */
public class AdType {
	public static final String TYPE_BANNER = "banner";
	public static final String TYPE_INTERSTITIAL = "interstitial";
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_NATIVE = "native";

	/**
	 * Equal to type.hashCode(), the key that allAdDatas and onShowMap are looked up by.
	 */
	public static final int TYPE_BANNER_HASH = TYPE_BANNER.hashCode();
	public static final int TYPE_INTERSTITIAL_HASH = TYPE_INTERSTITIAL.hashCode();
}
