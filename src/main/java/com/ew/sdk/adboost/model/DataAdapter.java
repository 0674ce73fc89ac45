package com.ew.sdk.adboost.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zenratra.core.plugin.PluginContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands out the entries of AdConfig per placement, in turn. Entries for apps that are already
 * installed (or for this app) are skipped.
 */
public class DataAdapter {
	/**
	 * Next position per placement; cleared by AdConfig.update.
	 */
	static final Map<String, Integer> nextIndex = new HashMap<>();

	public static synchronized SelfAdData getNextSelfAdData(String placement) {
		List<SelfAdData> list = getSelfAdDataList(placement);
		if (list.isEmpty()) return null;
		Integer index = nextIndex.get(placement);
		// The modulo keeps the index in range when the list has shrunk, e.g. after an app install:
		// stored 5 with 3 entries gives 2.
		int i = index == null ? 0 : index % list.size();
		// Stored unwrapped; the next read wraps it.
		nextIndex.put(placement, i + 1);
		return list.get(i);
	}

	/**
	 * The entries for the placement that can be shown now, in config order.
	 */
	public static List<SelfAdData> getSelfAdDataList(String placement) {
		List<SelfAdData> list = new ArrayList<>();
		for (SelfAdData data : AdConfig.getInstance().ads) {
			// Checked on every call, so an entry drops out as soon as its app is installed.
			if (data.isType(placement) && !isInstalled(data.pkgname)) {
				list.add(data);
			}
		}
		return list;
	}

	public static SelfAdData getPushSelfAdData() {
		SelfAdData push = AdConfig.getInstance().push;
		return push != null && !isInstalled(push.pkgname) ? push : null;
	}

	public static boolean isInstalled(String pkgname) {
		Context context = PluginContext.application;
		// No context or no package name counts as not installed, so the entry stays.
		if (context == null || pkgname == null || pkgname.length() == 0) return false;
		// An entry for this app counts as installed, so the app never promotes itself.
		if (pkgname.equals(context.getPackageName())) return true;
		try {
			// Throws NameNotFoundException when the package is absent.
			context.getPackageManager().getPackageInfo(pkgname, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
