package com.ew.sdk.adboost.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One video of a self-promotion entry (a YouTube url).
 */
public class SelfVideoInfo implements Serializable {
	public String videourl;

	static SelfVideoInfo fromJson(JSONObject json) {
		SelfVideoInfo info = new SelfVideoInfo();
		// A missing videourl gives an empty string, never null, through optString.
		info.videourl = json.optString("videourl");
		return info;
	}
}
