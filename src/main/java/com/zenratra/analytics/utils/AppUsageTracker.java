/*
 * Tracks app session timing in AppStorage under YiFans_ keys, in seconds except the pause time,
 * which is in milliseconds. Active time and used time add the seconds since DeviceInfo.launchTime
 * to a stored total, and setActiveTime or saveUsedTime write that sum back. isSessionTimeout
 * compares the pause time stored by setPauseTime with AnalyticsConfig.sessionTimeout, first
 * calling recordActiveStart when no active date exists. initInstallTime writes the install time
 * once, and getInstallDuration reads it back as an age.
 */
package com.zenratra.analytics.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.zenratra.analytics.AnalyticsConfig;
import com.zenratra.analytics.modle.DeviceInfo;
import com.zenratra.utils.DebugLog;

public class AppUsageTracker {
	
	/**
	 * 获取 active 时间
	 */
	public static long getActiveTime() {
		try {
			// launchTime is in milliseconds: launched 90,000 ms ago with 30 stored seconds gives
			// 90 + 30 = 120.
			long period = (System.currentTimeMillis() - DeviceInfo.launchTime) / 1000;
			return period + getStoredActiveTime();
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * 判断 session 是否超时.
	 * 超过给定时间就算超时, 记作新的 session
	 */
	public static boolean isSessionTimeout() {
		boolean res = false;
		try {
			if (AppStorage.get("YiFans_AppActiveDate")==null) {
				// On first use, resets the pause and active times and stamps the start date.
				AppUsageTracker.recordActiveStart();
			}
			Object pausedTimeObj = AppStorage.get("YiFans_AppPauseTime");
			if (pausedTimeObj != null) {
				long pausedTime = (Long)pausedTimeObj;
				// sessionTimeout is in seconds: with 30 the limit is 30,000 ms, so a pause stored
				// 45,000 ms ago starts a new session.
				if (System.currentTimeMillis() - pausedTime > AnalyticsConfig.sessionTimeout * 1000L)
					res = true;
			}
		} catch (Exception e) {
		}
		return res;
	}
	
	
	
	/**
	 * 重置暂停时间和 active 时间, 记录 active 日期
	 */
	public static void recordActiveStart() {
		try {
			AppStorage.put("YiFans_AppPauseTime", 0L);
			AppStorage.put("YiFans_AppActiveTime", 0);

			// Locale.ENGLISH keeps the digits ASCII whatever the device locale.
			AppStorage.put("YiFans_AppActiveDate", new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH)
					.format(new Date()));
		} catch (Exception e) {
		}
	}
	
	/**
	 * 从 Storage 获取 active 日期
	 */
	public static String getActiveDate() {
		String activeDate = "";
		try {
			activeDate = (String)AppStorage.get("YiFans_AppActiveDate");
		} catch (Exception e) {
		}
		return activeDate;
	}
	
	/**
	 * 从 Storage 获取 active 时间
	 */
	public static long getStoredActiveTime() {
		long activeTime = 0;
		try {
			activeTime = (Long)AppStorage.get("YiFans_AppActiveTime");
		} catch (Exception e) {
		}
		return activeTime;
	}
	
	/**
	 * 获取距离第一次安装的时间
	 */
	public static long getInstallDuration() {
		long installTime = getInstallTime();
		// 0 means no install time is stored, so the age is 0 as well.
		if (installTime == 0) {
			return 0;
		}
		return System.currentTimeMillis() / 1000 - installTime;
	}
	
	/**
	 * 从 Storage 获取安装时间
	 */
	private static long getInstallTime() {
		long installTime = 0;
		try {
			installTime = (Long)AppStorage.get("YiFans_AppInstallTime");
		} catch (Exception e) {
		}
		return installTime;
	}
	
	public static long getUsedTime() {
		long usedTime; 
		try {
			// Adding 300 ms before the division rounds up fractions from .7 s: 1,750 ms becomes 2
			// s, while 1,650 ms stays 1 s.
			long launchSeconds = (System.currentTimeMillis() - DeviceInfo.launchTime + 300L) / 1000;
			long storedUsedTime = 0;
			Object obj = AppStorage.get("YiFans_AppUsedTime");
			if (obj != null) {
				storedUsedTime = (Long)obj;
			}
			usedTime = launchSeconds + storedUsedTime;
		} catch (Exception e) {
			usedTime = 0;
		}

		return usedTime;
	}
	
	public static void setActiveTime() {
		long activeTime = getActiveTime();
		try {
			AppStorage.put("YiFans_AppActiveTime", activeTime);
			if (DebugLog.isDebug()) {
				DebugLog.log("Statistics setActiveTime => active_time: " + activeTime);
			}
		} catch (Exception e) {
		}
	}
	
	public static boolean initInstallTime() {
		// Writes the current time only while getInstallDuration is 0, normally because none is
		// stored, and returns true only in that case.
		if (AppUsageTracker.getInstallDuration() == 0) {
			try {
				AppStorage.put("YiFans_AppInstallTime", System.currentTimeMillis() / 1000);
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}
	
	/**
	 * 记录离开暂停时间
	 */
	public static void setPauseTime() {
		try {
			AppStorage.put("YiFans_AppPauseTime", System.currentTimeMillis());
		} catch (Exception e) {
		}
	}
	
	public static boolean saveUsedTime() {
		long usedTime = getUsedTime();
		try {
			AppStorage.put("YiFans_AppUsedTime", usedTime);
			return true;
		} catch (Exception e) {
		}
		return false;
	}
	
}
