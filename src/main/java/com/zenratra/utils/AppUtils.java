/*
 * Package-manager lookups on the app itself; each catches any failure and returns null or 0
 * instead of throwing.
 */
package com.zenratra.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {
	/** A meta-data value of the app's manifest, as a string, or null. */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				// Non-string meta-data is converted with String.valueOf, so an integer 5 comes
				// back as "5".
				return String.valueOf(info.metaData.get(key));
			}
		} catch (Exception e) {
			DebugLog.log("AppUtils getMetaData error", e);
		}
		return null;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// 0 also stands for a failed lookup.
			return 0;
		}
	}
}
