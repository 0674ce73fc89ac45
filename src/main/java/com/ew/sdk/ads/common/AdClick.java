package com.ew.sdk.ads.common;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Click control per network and ad type from the ad config ("click_ctrl", keys "name_type"): how
 * much of a native ad is clickable, 0 to 5. Null until the config names one.
 */
public class AdClick {
	private static AdClick instance;
	private final Map<String, Integer> ctrls = new HashMap<>();

	public static AdClick getInstance() {
		return instance;
	}

	public static void init(JSONObject clickCtrl) {
		if (clickCtrl == null) {
			// A null config drops any earlier instance, so callers of getInstance must handle
			// null.
			instance = null;
			return;
		}
		AdClick adClick = new AdClick();
		java.util.Iterator<String> keys = clickCtrl.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// A value that isn't a number becomes 4, the same default clickCtrl returns for an
			// unnamed pair.
			adClick.ctrls.put(key, clickCtrl.optInt(key, 4));
		}
		instance = adClick;
	}

	public int clickCtrl(String name, String type) {
		Integer ctrl = ctrls.get(name + "_" + type);
		return ctrl == null ? 4 : ctrl;
	}
}
