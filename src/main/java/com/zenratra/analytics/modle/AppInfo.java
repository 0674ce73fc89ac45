/*
 * Collects the app-level request parameters in two steps. The constructor fills the static name,
 * package and version fields from the package manager, and load() then fills this instance's
 * process id, publisher id and hashed device id. The static fields are shared by every instance,
 * so the latest construction wins. A failed package lookup is swallowed and leaves the later
 * fields unset.
 */
package com.zenratra.analytics.modle;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.zenratra.analytics.utils.Md5Util;
import com.zenratra.utils.ConfigUtils;

/**
 * The app's request parameters: the fixed ones are set when it is made, load() reads the rest.
 */
public class AppInfo {
	public static final String SDK_VERSION = "1.0.0";

	public static String appName;
	public static String appPkg;
	public static String appVersion;
	public static String sdkVersion = SDK_VERSION;
	public static String version;

	private final Context context;
	public String pid;
	public String pubId;
	public String uid;

	public AppInfo(Context context) {
		this.context = context;
		try {
			appPkg = context.getPackageName();
			appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
			PackageInfo info = context.getPackageManager().getPackageInfo(appPkg, 0);
			appVersion = info.versionName;
			// versionCode is kept as a decimal string, so 12 becomes "12".
			version = String.valueOf(info.versionCode);
		} catch (Exception ignored) {
		}
	}

	public void load() {
		pid = String.valueOf(android.os.Process.myPid());
		// Reads "pub_id" from the bundled config's top level; it is null when that key is absent.
		pubId = ConfigUtils.getString(context, "pub_id");
		uid = Md5Util.md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
	}
}
