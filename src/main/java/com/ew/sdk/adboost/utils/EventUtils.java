package com.ew.sdk.adboost.utils;

import com.ew.sdk.adboost.model.SelfAdData;
import com.zenratra.analytics.AnalyticsConfig;
import com.zenratra.utils.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the show, click and close of a self-promotion entry to the analytics table "adboost".
 */
public class EventUtils {

	public static void event(String placement, String page, String action, SelfAdData data) {
		Map<String, String> map = new HashMap<>();
		map.put("placement", placement);
		map.put("page", page);
		map.put("action", action);
		// Without data, only placement, page and action are sent. An exception from analytics is
		// logged, not thrown to the caller.
		if (data != null) {
			map.put("pkgname", data.pkgname);
			map.put("res", data.res);
		}
		try {
			AnalyticsConfig.trackEvent("adboost", map);
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}
}
