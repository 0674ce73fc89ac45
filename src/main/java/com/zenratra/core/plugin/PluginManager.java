package com.zenratra.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ew.sdk.GDPRListener;
import com.zenratra.analytics.statistics.TaskExecutor;
import com.zenratra.utils.ConfigUtils;
import com.zenratra.utils.DebugLog;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Runs the SDK's plugins: the config update, the activity lifecycle, the user's region and
 * privacy answers.
 */
public class PluginManager {
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The current activity, for the ad networks that need one. */
	public static Context context;

	/** EU and EEA countries and the UK, where GDPR consent is asked. */
	private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
			"DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
			"RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

	private static boolean autoShowPolicy;
	private static GDPRListener gdprListener;

	/**
	 * Fetches the SDK config (read from the bundled file, where the server answer would come),
	 * keeps it under "LAST_AD_CONFIG_DATA" and each online param under its name, updates the
	 * region, then calls the callback on the main thread.
	 */
	public static void update(Activity activity, final UpdateCallback callback) {
		// Must run on the caller's thread first so that the context and store exist before the
		// task reads them.
		PluginContext.init(activity);
		final Context ctx = PluginContext.context;
		// Queued on the single SDK thread behind any earlier task, such as an image load.
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					String data = ConfigUtils.readConfig(ctx);
					if (data != null) {
						JSONObject config = new JSONObject(data);
						// The raw text is stored only once it parses, so a malformed file leaves
						// the previous config.
						PluginContext.prefs.putString("LAST_AD_CONFIG_DATA", data);
						JSONObject params = config.optJSONObject("online_params");
						if (params != null) {
							Iterator<String> keys = params.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								// optString turns numbers into text, e.g. 1 is kept as "1". Params
								// share the store with the SDK's own keys.
								PluginContext.prefs.putString(key, params.optString(key));
							}
						}
						// A missing key leaves the earlier value.
						if (config.has("app_key")) {
							CorePluginConfig.appKey = config.optString("app_key");
						}
						if (config.has("resource_host")) {
							CorePluginConfig.resourceHost = config.optString("resource_host");
						}
					}
				} catch (Exception e) {
					DebugLog.log("PluginManager update error", e);
				}
				// Runs even when reading the config failed, and before the callback, so isEu is
				// current when the callback runs.
				updateGeo();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Shows the policy only if auto-show is on, the user is in the EU and has
						// not answered, and always before the callback.
						if (autoShowPolicy && isEu() == 1 && CorePluginConfig.agreeState == -1) {
							showPolicy();
						}
						if (callback != null) {
							callback.onCall();
						}
					}
				});
			}
		});
	}

	/**
	 * Makes the resumed activity the current one again.
	 */
	public static void onResume(Activity activity) {
		PluginContext.init(activity);
	}

	public static void onPause(Activity activity) {
	}

	/**
	 * Clears only references to this activity, so one that resumed since is kept.
	 */
	public static void onDestroy(Activity activity) {
		if (PluginContext.activity == activity) {
			PluginContext.activity = null;
		}
		if (context == activity) {
			context = null;
		}
	}

	/** Shows the privacy policy when the update finds an EU user who has not answered it. */
	public static void setAutoShowPolicy(boolean value) {
		autoShowPolicy = value;
	}

	/** The app shows the policy through its GDPRListener and answers with setPolicyResult. */
	public static void showPolicy() {
		// With no listener, nothing happens and the request is not remembered.
		if (gdprListener != null) {
			gdprListener.onShowPolicy();
		}
	}

	public static void setGDPRListener(GDPRListener listener) {
		gdprListener = listener;
	}

	/** The user's answer to the privacy policy; kept, and read by the ad networks' consent checks. */
	public static void setPolicyResult(boolean isAllow) {
		// The in-memory state changes even before init, but it is persisted only once the store
		// exists.
		CorePluginConfig.setAgreed(isAllow);
		if (PluginContext.prefs != null) {
			PluginContext.prefs.putBoolean("agree_policy", isAllow);
		}
	}

	/**
	 * Any int is kept, with no range check.
	 */
	public static void setAge(int age) {
		CorePluginConfig.userAge = age;
		if (PluginContext.prefs != null) {
			PluginContext.prefs.putInt("age", age);
		}
	}

	public static void setDebug(boolean isDebug) {
		DebugLog.setDebug(isDebug);
	}

	/** 1 in the EU, 0 outside, -1 not known yet. */
	public static int isEu() {
		// Also returns -1 before init and before the first updateGeo.
		return PluginContext.prefs == null ? -1 : PluginContext.prefs.getInt("is_eu");
	}

	/** The region of the device's settings, e.g. "US". */
	public static String getAreaCode() {
		// Null before init or before updateGeo has run.
		return PluginContext.prefs == null ? null : PluginContext.prefs.getString("area");
	}

	/** The country the SIM or mobile network is in, else the area code. */
	public static String getGeo() {
		return PluginContext.prefs == null ? null : PluginContext.prefs.getString("geo");
	}

	/** Reads the country again from the device and sets the EU flag from it. */
	public static void updateGeo() {
		if (PluginContext.prefs == null) {
			return;
		}
		// ENGLISH keeps the letters unchanged under locales with other case rules, such as
		// Turkish.
		String area = Locale.getDefault().getCountry().toUpperCase(Locale.ENGLISH);
		String geo = null;
		try {
			// Tries the SIM country first, then the network country. A missing context or service
			// is caught and falls through to the locale.
			TelephonyManager tm = (TelephonyManager) PluginContext.context.getSystemService(Context.TELEPHONY_SERVICE);
			geo = tm.getSimCountryIso();
			if (TextUtils.isEmpty(geo)) {
				geo = tm.getNetworkCountryIso();
			}
		} catch (Exception e) {
			DebugLog.log("PluginManager updateGeo error", e);
		}
		// E.g. SIM "de" gives "DE" and is_eu 1; with no SIM or network country and locale US, the
		// result is "US" and 0.
		geo = TextUtils.isEmpty(geo) ? area : geo.toUpperCase(Locale.ENGLISH);
		// Needs an exact match on upper-case two-letter codes, so an empty area gives 0.
		int eu = EU_COUNTRIES.contains(geo) ? 1 : 0;
		PluginContext.prefs.putString("area", area);
		PluginContext.prefs.putString("geo", geo);
		// gdprApplies follows the stored flag here, as it does in PluginContext.init.
		PluginContext.prefs.putInt("is_eu", eu);
		CorePluginConfig.gdprApplies = eu == 1;
	}
}
