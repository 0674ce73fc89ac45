package com.ew.sdk.ads.model;

/**
 * One ad slot: the network (name), the ad type, the network's ad id and the page it was last shown
 * on, with the times of its last load.
 */
public class AdBase {
	public String name;
	public String type;
	public String adId;
	public String page;
	public long adStartLoadTime;
	public long adLoadedTime;
	/**
	 * Set on each load error, and cleared to 0 by a success or by resetFail.
	 */
	public long lastLoadFailedTime;

	public AdBase() {
	}

	public AdBase(String name, String adId) {
		this.name = name;
		this.adId = adId;
	}
}
