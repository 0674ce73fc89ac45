package com.ew.sdk.adboost.modelview;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen of the self-promotion part, run by SelfAdActivity, which hands on its lifecycle.
 */
public interface BaseModelView {
	String getPlacementId();

	/**
	 * @return true when the activity should still run its own Back handling
	 */
	boolean onBackPressed();

	/**
	 * Gets the activity's own onCreate bundle, which is null on a first start.
	 */
	void onCreate(Activity activity, Bundle savedInstanceState);

	void onResume();

	void onSaveInstanceState(Bundle outState);

	void onDestroy();
}
