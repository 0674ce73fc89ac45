/*
 * Listener for task rewards; it re-declares RewardCallback's onReward(context, gold) and adds no
 * methods.
 */
package com.ew.sdk;

import android.content.Context;

import com.zenratra.core.plugin.RewardCallback;

public interface TaskActiveListener extends RewardCallback {

	/**
	 * 任务奖励回调
	 * @param context
 	 * @param gold
	 */
	@Override
	void onReward(Context context, int gold);

}
