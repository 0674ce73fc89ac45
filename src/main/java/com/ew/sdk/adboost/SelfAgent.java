package com.ew.sdk.adboost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ew.sdk.ExitListener;
import com.ew.sdk.IconClickListener;
import com.ew.sdk.R;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.TaskActiveListener;
import com.ew.sdk.adboost.model.AdConfig;
import com.ew.sdk.adboost.model.DataAdapter;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.adboost.model.SelfAdData;
import com.ew.sdk.adboost.modelview.InterstitialModelView;
import com.ew.sdk.adboost.utils.ActionUtils;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdsListener;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.ImageLoader;
import com.zenratra.utils.PrefsStore;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The self-promotion part behind SDKAgent: interstitial, exit, more, icon and push entries,
 * native data, offer tasks and checks from the "self" section of the SDK config that
 * PluginManager keeps as "LAST_AD_CONFIG_DATA", and the online params it keeps by name.
 */
public class SelfAgent {
	/**
	 * Request code and notification id in one: a new push replaces the posted one, and
	 * setPushEnable(false) cancels it by this id.
	 */
	static final int PUSH_ID = 0x5e1f;

	/** Paid once for each finished task by exeActiveTaskReward. */
	public static TaskActiveListener activeListener;

	/**
	 * Weak keys, so the map doesn't keep a destroyed activity alive; onDestroy still removes the
	 * view.
	 */
	private static final WeakHashMap<Activity, View> icons = new WeakHashMap<>();
	/**
	 * Only the latest icon's entry and listener are kept; a tap on any shown icon opens this
	 * entry.
	 */
	private static SelfAdData iconData;
	private static IconClickListener iconClickListener;
	private static String coinUnit;
	/**
	 * Multiplier from a task's configured coins to the coins shown and paid; 1 keeps them as
	 * configured.
	 */
	private static float coinCurrency = 1f;
	private static boolean offerShowCoins = true;

	/** Reads the self section of the stored config. */
	public static void initData(Context context) {
		// Before PluginContext is set up nothing is read and AdConfig keeps what it has.
		if (PluginContext.prefs == null) return;
		JSONObject self = null;
		try {
			String data = PluginContext.prefs.getString("LAST_AD_CONFIG_DATA");
			if (data != null && data.length() > 0) {
				// A missing or non-object self section gives null, which clears AdConfig below.
				self = new JSONObject(data).optJSONObject("self");
			}
		} catch (Exception e) {
			// Bad JSON is logged and also clears the config, since self stays null.
			DebugLog.logException(e);
		}
		AdConfig.getInstance().update(self);
	}

	public static void onCreate(Activity activity) {
		// Each activity creation rereads the stored config and picks up a newer one.
		initData(activity);
	}

	/** Nothing to do: PluginManager keeps the resumed activity in PluginContext. */
	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
		// Removes the icon view so no view stays attached to a destroyed activity.
		hideIcon(activity);
	}

	// ---- interstitial, exit, more ----

	public static boolean hasInterstitial() {
		return !DataAdapter.getSelfAdDataList("interstitial").isEmpty();
	}

	/**
	 * Opens the self interstitial for the page. Its show, click and close come back as broadcasts
	 * carrying the unique id and are reported to the listener for the ad.
	 */
	public static void showInterstitial(String page, final AdsListener listener, final AdBase ad) {
		Context context = PluginContext.application;
		if (context == null) return;
		// A per-show id keeps the broadcasts of two overlapping screens apart.
		String uniqueId = UUID.randomUUID().toString();
		final String displayed = context.getPackageName() + ".interstitial.displayed:" + uniqueId;
		final String clicked = context.getPackageName() + ".interstitial.clicked:" + uniqueId;
		final String dismissed = context.getPackageName() + ".interstitial.dismissed:" + uniqueId;
		IntentFilter filter = new IntentFilter(displayed);
		filter.addAction(clicked);
		filter.addAction(dismissed);
		registerReceiver(context, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (dismissed.equals(action)) {
					// Unregistered only on dismiss; show and click keep it listening.
					context.unregisterReceiver(this);
				}
				if (listener == null) return;
				if (displayed.equals(action)) {
					listener.onAdShow(ad);
				} else if (clicked.equals(action)) {
					listener.onAdClicked(ad);
				} else {
					// Only the dismissed action is left here, reported as a close.
					listener.onAdClosed(ad);
				}
			}
		}, filter);
		Intent intent = new Intent(context, SelfAdActivity.class);
		// Started from the application context, which needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("page", page);
		intent.putExtra("unique_id", uniqueId);
		context.startActivity(intent);
	}

	public static void showExit(Activity activity, ExitListener exitListener) {
		ExitAd.getInstance().show(activity, exitListener);
	}

	public static boolean hasMore() {
		return MoreAd.getInstance().hasMore();
	}

	public static void showMore() {
		MoreAd.getInstance().show();
	}

	/** Shows one entry on the self-promotion screen (icon, more and push entries). */
	static void startAdActivity(Context context, String page, SelfAdData data) {
		Intent intent = new Intent(context, SelfAdActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("page", page);
		// Without data the screen gets only the page.
		if (data != null) {
			intent.putExtra("icon_show", true);
			intent.putExtra(InterstitialModelView.ICON_DATA, data);
		}
		context.startActivity(intent);
	}

	static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 a runtime receiver must state whether it is exported; not exported limits
		// these actions to this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	// ---- icon ----

	public static boolean hasIcon() {
		return !DataAdapter.getSelfAdDataList("icon").isEmpty();
	}

	/** Places the next icon entry at x, y (px) on the activity; a tap opens the entry. */
	public static void showIcon(Activity activity, int width, int height, int x, int y, IconClickListener clickListener) {
		if (activity == null) return;
		// Removes this activity's previous icon first, so repeated calls don't stack views.
		hideIcon(activity);
		// Every call advances the icon turn.
		iconData = DataAdapter.getNextSelfAdData("icon");
		iconClickListener = clickListener;
		if (iconData == null) return;
		ImageView view = new ImageView(activity);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// Placeholder shown until the loader sets the remote icon.
		view.setImageResource(R.drawable.ew_self_icon);
		ImageLoader.getInstance().loadImage(iconData.iconurl, view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iconClick();
			}
		});
		// The margins put the view at x, y in px from the decor view's top left.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		lp.leftMargin = x;
		lp.topMargin = y;
		((ViewGroup) activity.getWindow().getDecorView()).addView(view, lp);
		icons.put(activity, view);
	}

	public static void hideIcon(Activity activity) {
		View view = icons.remove(activity);
		// A null parent means the view is already detached.
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** Opens the icon entry on the self-promotion screen. */
	public static void iconClick() {
		// Falls back to the next icon entry when no icon was placed yet, which also advances the
		// icon turn.
		SelfAdData data = iconData != null ? iconData : DataAdapter.getNextSelfAdData("icon");
		if (data == null || PluginContext.application == null) return;
		// Set on the shared entry object, so it stays until another show sets it.
		data.page = "icon";
		startAdActivity(PluginContext.application, "icon", data);
		if (iconClickListener != null) {
			iconClickListener.onIconClick();
		}
	}

	// ---- push ----

	/**
	 * Posts the push entry as a notification; tapping it opens the home page of the
	 * self-promotion screen, which then shows the push entry.
	 */
	public static void showPush(Context context) {
		SelfAdData data = DataAdapter.getPushSelfAdData();
		// Nothing is posted when there is no push entry, its app is installed, or push is off.
		if (context == null || data == null || !isPushEnable()) return;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) return;
		Intent intent = new Intent(context, SelfAdActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("page", "home");
		// Immutable is required for PendingIntents from API 31; update current refreshes the
		// extras of an existing one.
		PendingIntent pending = PendingIntent.getActivity(context, PUSH_ID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating an existing channel again does no harm, so this runs on every push.
			manager.createNotificationChannel(new NotificationChannel("ew_push",
					context.getString(R.string.ew_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "ew_push");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.ew_self_icon)
				.setContentTitle(data.title)
				.setContentText(data.ldesc)
				.setContentIntent(pending)
				.setAutoCancel(true);
		// Set before notify so the home page opened by the tap shows the push entry.
		SelfConstant.hasPushInterstitial = true;
		manager.notify(PUSH_ID, builder.build());
	}

	public static void setPushEnable(boolean enable) {
		if (PluginContext.prefs != null) {
			PluginContext.prefs.putBoolean("ew_push_disabled", !enable);
		}
		if (!enable) {
			// Turning push off also drops the pending push interstitial and removes a posted
			// notification.
			SelfConstant.hasPushInterstitial = false;
			Context context = PluginContext.application;
			NotificationManager manager = context == null ? null
					: (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null) {
				manager.cancel(PUSH_ID);
			}
		}
	}

	private static boolean isPushEnable() {
		// With no prefs yet, push counts as enabled.
		return PluginContext.prefs == null || !PluginContext.prefs.getBoolean("ew_push_disabled");
	}

	// ---- native data ----

	public static NativeAdData getNativeAdData() {
		return getNativeAdData("default");
	}

	/**
	 * Each call advances the native turn; entry becomes the page of the result.
	 */
	public static NativeAdData getNativeAdData(String entry) {
		SelfAdData data = DataAdapter.getNextSelfAdData("native");
		return data == null ? null : new NativeAdData(data, entry);
	}

	/**
	 * Up to count entries in config order, without advancing the turn; fewer when fewer can be
	 * shown.
	 */
	public static List<NativeAdData> getSelfNativeAdData(String page, int count) {
		List<NativeAdData> list = new ArrayList<>();
		for (SelfAdData data : DataAdapter.getSelfAdDataList("native")) {
			// A count of 0 or less gives an empty list.
			if (list.size() >= count) break;
			list.add(new NativeAdData(data, page));
		}
		return list;
	}

	// ---- online params and checks ----

	/** The online param's value from the config, "" when it has none. */
	public static String getOnlineParam(String key) {
		String value = PluginContext.prefs == null ? null : PluginContext.prefs.getString(key);
		return value == null ? "" : value;
	}

	/** The check (review) switch of the config is on. */
	public static boolean getCheckCtrl() {
		// Only the value 1 counts as on; a missing value reads as 0.
		return AdConfig.getInstance().checkCtrl == 1;
	}

	/** The named check control of the config is on. */
	public static boolean getCheckCtrl(String ctrl) {
		Integer value = AdConfig.getInstance().checkCtrls.get(ctrl);
		// Unboxed only after the null check; a missing control is off.
		return value != null && value == 1;
	}

	/** The check switch is on and this app's version is the one under check. */
	public static boolean getCheckResult() {
		Context context = PluginContext.application;
		// The config version must equal the app's version code exactly.
		return getCheckCtrl() && context != null
				&& AdConfig.getInstance().checkVersion == AppUtils.getVersionCode(context);
	}

	// ---- offers and tasks ----

	public static void setCoinUnit(String unit) {
		coinUnit = unit;
	}

	public static void setCoinCurrency(float currency) {
		coinCurrency = currency;
	}

	public static float getCoinCurrency() {
		return coinCurrency;
	}

	/** The offer list's title leaves out the coins to be had. */
	public static void setOfferNotShowCoins() {
		offerShowCoins = false;
	}

	public static boolean hasOffer(int taskType) {
		return !getOffers(taskType).isEmpty();
	}

	public static boolean hasTask(String feature) {
		SelfAdData task = findTask(feature);
		return task != null && isAvailable(task);
	}

	public static boolean hasFollowTask() {
		return hasOffer(SDKAgent.TASK_FOLLOW);
	}

	/** Lists the open tasks of the type on the current activity; picking one starts it. */
	public static void showOffer(int taskFilter) {
		Activity activity = PluginContext.activity;
		final List<SelfAdData> offers = getOffers(taskFilter);
		if (activity == null || activity.isFinishing() || offers.isEmpty()) return;
		String unit = coinUnit != null ? coinUnit : activity.getString(R.string.ew_coins);
		String[] items = new String[offers.size()];
		int total = 0;
		for (int i = 0; i < items.length; i++) {
			// Scaled by coinCurrency and rounded: 15 coins at 1.5 show as 23 (22.5 rounds up).
			int coins = Math.round(offers.get(i).coins * coinCurrency);
			// The total adds the rounded values, so it always equals the sum of the items.
			total += coins;
			items[i] = offers.get(i).title + "  +" + coins + " " + unit;
		}
		String title = activity.getString(R.string.ew_offer_title);
		if (offerShowCoins) {
			title += ": " + total + " " + unit;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// offers is the list taken when the dialog opened, so which maps to the
						// item the user saw even if the config changes meanwhile.
						SelfAdData task = offers.get(which);
						// Stores the same scaled, rounded coins the list showed.
						clickTask(task.feature, Math.round(task.coins * coinCurrency));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/** Starts the task: opens it and keeps the coins it pays once finished. */
	public static void clickTask(String feature, int coins) {
		SelfAdData task = findTask(feature);
		Context context = PluginContext.application;
		if (task == null || context == null || PluginContext.prefs == null) return;
		// Stored per feature before opening; a second click overwrites the amount.
		PluginContext.prefs.putInt("ew_task_coins_" + feature, coins);
		task.page = "task";
		ActionUtils.gotoAction(context, task, "task");
	}

	/**
	 * Pays the listener for each started task that is finished (a follow task once opened, an
	 * install task once its app is installed), once per task.
	 */
	public static void exeActiveTaskReward() {
		Context context = PluginContext.application;
		PrefsStore prefs = PluginContext.prefs;
		if (activeListener == null || context == null || prefs == null) return;
		for (SelfAdData task : AdConfig.getInstance().tasks) {
			int coins = prefs.getInt("ew_task_coins_" + task.feature);
			// Non-install tasks count as finished once started; install tasks need their app
			// present.
			boolean finished = task.tasktype != SDKAgent.TASK_INSTALL || DataAdapter.isInstalled(task.pkgname);
			// The done flag in prefs limits payment to once per feature, across restarts too.
			if (coins < 0 || !finished || prefs.getBoolean("ew_task_done_" + task.feature)) continue;
			// Marked done before paying, so a call made from inside the listener can't pay the
			// same task again.
			prefs.putBoolean("ew_task_done_" + task.feature, true);
			activeListener.onReward(context, coins);
		}
	}

	private static SelfAdData findTask(String feature) {
		for (SelfAdData task : AdConfig.getInstance().tasks) {
			// When features repeat, the first task with the feature wins.
			if (task.feature.equals(feature)) return task;
		}
		return null;
	}

	private static boolean isAvailable(SelfAdData task) {
		boolean done = PluginContext.prefs != null && PluginContext.prefs.getBoolean("ew_task_done_" + task.feature);
		// Install tasks whose app is already present are never offered.
		return !done && (task.tasktype != SDKAgent.TASK_INSTALL || !DataAdapter.isInstalled(task.pkgname));
	}

	private static List<SelfAdData> getOffers(int taskType) {
		List<SelfAdData> list = new ArrayList<>();
		for (SelfAdData task : AdConfig.getInstance().tasks) {
			// TASK_ALL matches every task type.
			if ((taskType == SDKAgent.TASK_ALL || task.tasktype == taskType) && isAvailable(task)) {
				list.add(task);
			}
		}
		return list;
	}
}
