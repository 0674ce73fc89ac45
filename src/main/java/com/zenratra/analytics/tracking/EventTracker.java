package com.zenratra.analytics.tracking;

import com.zenratra.analytics.AnalyticsConfig;
import com.zenratra.utils.DebugLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks the ad events configured with an attribution token (ad_event_collect) as analytics
 * events of the table "ad_event".
 */
public class EventTracker {
	public static void trackEvent(String token) {
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
		// The token must not be null: ConcurrentHashMap rejects null values, and this put is
		// outside the try.
		map.put("token", token);
		try {
			// Failures are only logged and never reach the caller.
			AnalyticsConfig.trackEvent("ad_event", map);
		} catch (Exception e) {
			DebugLog.log("EventTracker trackEvent error", e);
		}
	}
}
