package com.ew.sdk.adboost;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.ew.sdk.adboost.modelview.BaseModelView;
import com.ew.sdk.adboost.modelview.InterstitialModelView;
import com.ew.sdk.ads.common.Constant;

/**
 * Hosts the self-promotion screen (InterstitialModelView) and hands it the lifecycle. The
 * screen reads its extras itself: "page" (a page name, "exit" for the exit screen),
 * "unique_id" (suffix of the broadcasts it sends), "icon_show" with "icon_data" (the entry to
 * show) and InterstitialModelView.SHOW_AD (exit screen with an ad).
 */
public class SelfAdActivity extends Activity {
	private BaseModelView modelView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags are set before the model view builds its layout.
		if (Constant.transparentNavBar) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// The cutout mode exists from API 28; short edges lets the full-screen layout draw into
		// the cutout area.
		if (Constant.fullScreenCtrl && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(params);
		}
		// Always the interstitial view; the extras decide what it shows.
		modelView = new InterstitialModelView();
		modelView.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		modelView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		modelView.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// The view decides: false keeps the screen open.
		if (modelView.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The view is torn down before the activity's own cleanup.
		modelView.onDestroy();
		super.onDestroy();
	}
}
