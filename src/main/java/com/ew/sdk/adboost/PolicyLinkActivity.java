package com.ew.sdk.adboost;

import android.app.Activity;
import android.os.Bundle;

import com.ew.sdk.SDKAgent;

/**
 * Opened by the ew://<package>/... links of the privacy dialog's footer: shows the policy the
 * way SDKAgent.showPolicy does, then goes.
 */
public class PolicyLinkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKAgent.showPolicy();
		// Finishes at once; this activity has no layout of its own.
		finish();
	}
}
