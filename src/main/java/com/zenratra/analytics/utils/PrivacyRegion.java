package com.zenratra.analytics.utils;

import com.zenratra.core.plugin.CorePluginConfig;
import com.zenratra.core.plugin.PluginContext;

public class PrivacyRegion {
	/**
	 * -1 means not yet read; the stored flag is cached after the first call and later changes are
	 * not seen.
	 */
	private static int euState = -1;

	/** Whether the records leave out the user's ids: in the EU without consent, or the region unknown. */
	public static boolean withholdsIds() {
		if (euState == -1) {
			euState = PluginContext.prefs.getInt("is_eu");
		}
		// Any value other than 0 or 1 is treated as EU.
		switch (euState) {
			case 0:
				return false;
			case 1:
				// consent state in memory wins over the stored policy flag
				if(CorePluginConfig.agreeState != -1) return !CorePluginConfig.consentGiven;
				return !PluginContext.prefs.getBoolean("agree_policy");
		}
		return true;
	}
}
