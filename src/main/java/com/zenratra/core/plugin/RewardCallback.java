/*
 * Hands a reward of the given gold amount to the app, with a context.
 */
package com.zenratra.core.plugin;

import android.content.Context;

public interface RewardCallback {
	void onReward(Context context, int gold);
}
