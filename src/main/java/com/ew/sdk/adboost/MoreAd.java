package com.ew.sdk.adboost;

import android.content.Context;

import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.SelfAdData;
import com.zenratra.core.plugin.PluginContext;

/**
 * "More games": shows the "more" entries one after another, each on the self-promotion screen.
 */
public class MoreAd {
	private static final MoreAd instance = new MoreAd();

	public static MoreAd getInstance() {
		return instance;
	}

	public boolean hasMore() {
		// Counts only entries that can be shown now; entries whose apps are installed are left
		// out.
		return !DataAdapter.getSelfAdDataList("more").isEmpty();
	}

	public void show() {
		Context context = PluginContext.application;
		// Moves the more turn on before the context check, so a call that shows nothing still
		// advances to the next entry.
		SelfAdData data = DataAdapter.getNextSelfAdData("more");
		if (context == null || data == null) return;
		SelfAgent.startAdActivity(context, "more", data);
	}
}
