/*
 * Gathers device-level request parameters into public fields that stay null until load() runs.
 * getInstance() builds one shared instance on PluginContext.context. It reads that context only on
 * the first call, so PluginContext.init must have run before it.
 */
package com.zenratra.analytics.modle;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.zenratra.core.plugin.PluginContext;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's request parameters; load() reads them from the system.
 */
public class DeviceInfo {
	/** When this launch began (ms); loading the class is part of the SDK's start. */
	public static final long launchTime = System.currentTimeMillis();
	private static DeviceInfo instance;

	private final Context context;
	public String gid;
	public String reg;
	public String lang;
	public String osv;
	public String tzone;
	public String model;
	public String userAgent;
	public String resolution;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo(PluginContext.context);
		}
		return instance;
	}

	public void load() {
		Locale locale = Locale.getDefault();
		// gid is the raw ANDROID_ID; AppInfo sends an MD5 of the same value as uid.
		gid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		reg = locale.getCountry();
		lang = locale.getLanguage();
		osv = Build.VERSION.RELEASE;
		tzone = TimeZone.getDefault().getID();
		model = Build.MODEL;
		userAgent = System.getProperty("http.agent");
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height are those of the current orientation, so a 1080 by 2340 screen held
		// upright gives "1080x2340".
		resolution = dm.widthPixels + "x" + dm.heightPixels;
	}
}
