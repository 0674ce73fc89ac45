/*
 * Turns a click on a self-promotion entry into a view intent. It opens the entry's own link when
 * it has one, else its store page with a campaign referrer, trying the market: scheme before the
 * web store url. openUrl reports whether any activity took the intent, which gotaAction uses to
 * choose the fallback.
 */
package com.ew.sdk.adboost.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ew.sdk.adboost.model.SelfAdData;
import com.zenratra.utils.DebugLog;

/**
 * What a click on a self-promotion entry does: open its link, or its store page.
 */
public class ActionUtils {

	public static void gotoAction(Context context, SelfAdData data, String placement) {
		if (context == null || data == null) return;
		// Encoded as a whole below, so its & and = stay inside the one referrer parameter.
		String referrer = "utm_source=adboost&utm_medium=" + placement + "&utm_campaign=" + data.page;
		if (data.link != null && data.link.length() > 0) {
			openUrl(context, data.link);
		} else if (!openUrl(context, "market://details?id=" + data.pkgname + "&referrer=" + Uri.encode(referrer))) {
			openUrl(context, "https://play.google.com/store/apps/details?id=" + data.pkgname + "&referrer=" + Uri.encode(referrer));
		}
	}

	public static boolean openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			DebugLog.log("adboost", "no activity for " + url);
			return false;
		}
	}
}
