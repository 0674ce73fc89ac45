package com.zenratra.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.model.Log;
import com.zenratra.analytics.modle.DeviceInfo;
import com.zenratra.analytics.statistics.TaskExecutor;
import com.zenratra.analytics.utils.AppStorage;
import com.zenratra.analytics.utils.AppUsageTracker;
import com.zenratra.analytics.utils.YiException;
import com.zenratra.analytics.utils.params.RequestParams;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;

import java.util.Map;

/**
 * The SDK's analytics: its start, the activity lifecycle for sessions and use time, and events,
 * each sent as one log record with the device, network and app parameters.
 */
public class AnalyticsConfig {
	/** A pause longer than this (seconds) starts a new session. */
	public static int sessionTimeout = 30;

	private static boolean initialized;
	private static boolean analyticsEnabled = true;
	private static boolean saveActiveTime;
	private static final LOGClient logClient = new LOGClient();

	/** The SDK's start: shared context, storage, request parameters and install time. */
	public static synchronized void init(Context context) {
		// Runs once per process. A null context leaves the flag unset, so a later call can still
		// start it.
		if (initialized || context == null) {
			return;
		}
		initialized = true;
		PluginContext.init(context);
		AppStorage.init(context);
		DeviceInfo.getInstance();
		RequestParams.init();
		AppUsageTracker.initInstallTime();
	}

	public static void onCreate(Activity activity) {
		// Each activity in turn becomes the shared context.
		PluginContext.init(activity);
	}

	public static void onResume(Activity activity) {
		PluginContext.init(activity);
		// A new active start is recorded only when the tracker reports a timed-out session; a
		// quick return continues the old one.
		if (AppUsageTracker.isSessionTimeout()) {
			AppUsageTracker.recordActiveStart();
		}
	}

	public static void onPause(Activity activity) {
		AppUsageTracker.setPauseTime();
	}

	/** Folds this launch into the stored use time (and active time, if asked for). */
	public static void exit(Context context) {
		AppUsageTracker.saveUsedTime();
		if (saveActiveTime) {
			AppUsageTracker.setActiveTime();
		}
	}

	public static void setGameAnalytics(Context context, boolean value) {
		analyticsEnabled = value;
	}

	public static void setSaveActiveTime(boolean save) {
		saveActiveTime = save;
	}

	/** Seconds since the install, 0 if not known yet. */
	public static long getAppInstallTime() {
		return AppUsageTracker.getInstallDuration();
	}

	/** Seconds the app has been used, over all launches. */
	public static long getAppUseTime() {
		return AppUsageTracker.getUsedTime();
	}

	/**
	 * Sends an event to the table as one log record: the request parameters, then the event's
	 * fields. Built off the main thread.
	 */
	public static void trackEvent(final String tableName, final Map<String, String> map) throws YiException {
		// Checked before the enabled flag, so an empty name throws even when analytics is off.
		if (TextUtils.isEmpty(tableName)) {
			throw new YiException("trackEvent: no table name");
		}
		// Events are dropped silently while analytics is off.
		if (!analyticsEnabled) {
			return;
		}
		// The map is read later on the executor, so changes made to it after this call can still
		// show up in the record.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Log log = new Log();
					log.PutContent("_table", tableName);
					RequestParams.fillDeviceInfo(log);
					RequestParams.fillNetInfo(log);
					RequestParams.fillAppInfo(log);
					if (map != null) {
						for (Map.Entry<String, String> entry : map.entrySet()) {
							log.PutContent(entry.getKey(), entry.getValue());
						}
					}
					logClient.asyncPostLog(log);
				} catch (Exception e) {
					// Errors while building or posting are only logged and never reach the caller.
					DebugLog.log("AnalyticsConfig trackEvent error", e);
				}
			}
		});
	}
}
