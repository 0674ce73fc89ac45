package com.zenratra.core.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zenratra.utils.PrefsStore;

import java.util.UUID;

/**
 * What the SDK's parts share: the app context, the current activity and the settings store.
 */
public class PluginContext {
	public static Context context;
	public static Application application;
	public static Activity activity;
	public static PrefsStore prefs;

	/**
	 * Fills the shared context from any context of the app (the first call sets the app context and
	 * the store, an activity becomes the current activity) and restores the stored privacy state.
	 */
	public static synchronized void init(Context ctx) {
		// A null context is ignored.
		if (ctx == null) {
			return;
		}
		// Runs before the early return, so every call with an activity updates the current one.
		if (ctx instanceof Activity) {
			activity = (Activity) ctx;
			PluginManager.context = ctx;
		}
		// Only the first call sets up the context and store and restores the saved state. Later
		// calls never reread the store.
		if (context != null) {
			return;
		}
		context = ctx.getApplicationContext();
		if (context instanceof Application) {
			application = (Application) context;
		}
		prefs = new PrefsStore(context);

		// agreeState stays -1 unless an answer was stored.
		if (prefs.contains("agree_policy")) {
			CorePluginConfig.setAgreed(prefs.getBoolean("agree_policy"));
		}
		CorePluginConfig.userAge = prefs.getInt("age", 0);
		// A missing "is_eu" reads as -1, so gdprApplies is false until updateGeo has stored the
		// flag.
		CorePluginConfig.gdprApplies = prefs.getInt("is_eu") == 1;
		String id = prefs.getString("zenratra_id");
		// Made once and persisted, so it changes only when the app's data is cleared.
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.putString("zenratra_id", id);
		}
		CorePluginConfig.zenratraId = id;
	}
}
