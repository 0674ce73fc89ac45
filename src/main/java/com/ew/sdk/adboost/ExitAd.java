package com.ew.sdk.adboost;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ew.sdk.ExitListener;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.modelview.InterstitialModelView;

import java.util.UUID;

/**
 * The exit screen: SelfAdActivity on the "exit" page, with an ad image when an interstitial
 * entry exists. Its exit and no buttons come back as broadcasts and go to the ExitListener.
 */
public class ExitAd {
	/**
	 * One exit flow per process: hasShowExit and the receiver are shared by all callers.
	 */
	private static final ExitAd instance = new ExitAd();

	/** Set by the exit screen while it is up, so a second one is not opened over it. */
	public boolean hasShowExit;
	private BroadcastReceiver receiver;
	private Context receiverContext;

	public static ExitAd getInstance() {
		return instance;
	}

	public void show(Activity activity, final ExitListener listener) {
		// Does nothing while the exit screen is already up.
		if (activity == null || hasShowExit) return;
		Context app = activity.getApplicationContext();
		// A fresh id per show keeps the actions unique, so an older exit screen's broadcast can't
		// reach this listener.
		String uniqueId = UUID.randomUUID().toString();
		String pkg = app.getPackageName();
		final String exitAction = pkg + ".interstitial.exit.clicked:" + uniqueId;
		final String noAction = pkg + ".interstitial.no.clicked:" + uniqueId;
		// Drops any earlier receiver so only the latest listener hears an answer.
		unregister();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Unregisters before calling out, so only the first answer is delivered.
				unregister();
				if (listener == null) return;
				if (exitAction.equals(intent.getAction())) {
					listener.onExit();
				} else {
					// Only the no action is left here.
					listener.onNo();
				}
			}
		};
		IntentFilter filter = new IntentFilter(exitAction);
		filter.addAction(noAction);
		// Kept so unregister uses the same context the receiver was registered on.
		receiverContext = app;
		SelfAgent.registerReceiver(app, receiver, filter);

		Intent intent = new Intent(activity, SelfAdActivity.class);
		intent.putExtra("page", "exit");
		intent.putExtra("unique_id", uniqueId);
		// The ad image is shown only when some interstitial entry can be shown now.
		intent.putExtra(InterstitialModelView.SHOW_AD, !DataAdapter.getSelfAdDataList("interstitial").isEmpty());
		activity.startActivity(intent);
	}

	private void unregister() {
		if (receiver != null) {
			try {
				// Unregistering a receiver that is already gone throws IllegalArgumentException;
				// it is ignored so cleanup can't fail.
				receiverContext.unregisterReceiver(receiver);
			} catch (IllegalArgumentException ignored) {
			}
		}
		receiver = null;
	}
}
