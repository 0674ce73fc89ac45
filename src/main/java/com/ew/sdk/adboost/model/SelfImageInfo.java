package com.ew.sdk.adboost.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One image of a self-promotion entry: its path under the resource host and its shape
 * ("p" portrait 480x854, "l" landscape 1024x500, "s" square 500x500).
 */
public class SelfImageInfo implements Serializable {
	public String imgurl;
	public String imgtype;

	static SelfImageInfo fromJson(JSONObject json) {
		SelfImageInfo info = new SelfImageInfo();
		// A missing key leaves the field empty rather than null, since optString falls back to an
		// empty string.
		info.imgurl = json.optString("imgurl");
		info.imgtype = json.optString("imgtype");
		return info;
	}
}
