/*
 * Static front door that passes game calls to the ad layer (NGAdsAgent), the self-promotion layer
 * (SelfAgent), PluginManager and AnalyticsConfig, with debug logging added along the way. Three
 * static fields hold shared state: the init callback, whether initialization has finished, and a
 * flag set by onCreate with type 2. Initialization spans two calls. onCreate fires
 * InitCallback.onStart while not yet initialized and starts analytics. onLoadAds then either shows
 * the age policy or calls PluginManager.update. The update callback fires onEnd once, marks the
 * SDK initialized and initializes SelfAgent and NGAdsAgent. The lifecycle methods pass onResume,
 * onPause and onDestroy to the same layers.
 */
package com.ew.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.adboost.model.NativeAdData;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.NGAdsAgent;
import com.zenratra.analytics.AnalyticsConfig;
import com.zenratra.analytics.utils.YiException;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.core.plugin.PluginManager;
import com.zenratra.core.plugin.UpdateCallback;
import com.zenratra.utils.DebugLog;
import com.zenratra.utils.PrefsStore;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SDKAgent {
	/**
	 * Public SHOW_ values for callers; no method in this class reads them.
	 */
	public static final int SHOW_NONE = 0;
	public static final int SHOW_BEFORE = 1;
	public static final int SHOW_AFTER = 2;

	/**
	 * Task filters for hasOffer and showOffer; the no-argument forms of both pass TASK_ALL (0).
	 */
	public static final int TASK_ALL = 0;
	public static final int TASK_INSTALL = 1;
	public static final int TASK_FOLLOW = 2;

	/**
	 * Public ad type and page name strings for callers. No method in this class reads the TYPE_ or
	 * PAGE_ constants. TYPE_GIFT and PAGE_GIFT hold the same value, so they cannot be told apart
	 * by value.
	 */
	public static final String TYPE_DEFAULT = "default";
	public static final String TYPE_MORE = "more";
	public static final String TYPE_ICON = "icon";
	public static final String TYPE_GIFT = "gift";
	public static final String TYPE_NATIVE = "native";
	public static final String TYPE_BANNER = "banner";
	public static final String TYPE_AUTODOWN = "autodown";
	public static final String TYPE_OFFER = "offer";
	public static final String TYPE_PUSH = "push";
	public static final String TYPE_TASK = "task";
	public static final String TYPE_SELFNATIVE = "selfnative";
	public static final String TYPE_INTERSTITIAL = "interstitial";
	public static final String TYPE_VIDEO = "video";
	public static final String TYPE_PLAYICON = "playicon";
	public static final String PAGE_LOADING = "loading";
	public static final String PAGE_MAIN = "main";
	public static final String PAGE_FAIL = "failed";
	public static final String PAGE_SUCCESS = "success";
	public static final String PAGE_GIFT = "gift";
	public static final String PAGE_HOME = "home";
	public static final String PAGE_PAUSE = "pause";
	public static final String PAGE_APPOUT = "appout";
	public static final String PAGE_SWITCHIN = "switchin";
	public static final String PAGE_EXIT = "exit";

	/**
	 * Becomes true only inside one of the PluginManager.update callbacks started by onLoadAds and
	 * is never reset in this class. While it is false, each onCreate variant fires
	 * initCallback.onStart and the update callback fires onEnd.
	 */
	private static boolean initialized;
	/**
	 * Shared by all onCreate variants and the update callbacks. It is set by the deprecated
	 * onCreate and by setInitCallback. It may be null, and then start and end notifications are
	 * simply skipped.
	 */
	private static InitCallback initCallback;
	/**
	 * Set to true only by onCreate with initType 2 and never cleared in this class.
	 */
	private static boolean deferInitModule;

	public static void autoShowPolicy(boolean value){
		PluginManager.setAutoShowPolicy(value);
	}
	
	//返回有没活动的banner
	public static boolean hasBanner(String page) {
		// The logging sits inside an isDebug check, so the concatenated message strings are built
		// only in debug mode; methods that call DebugLog.log directly build no such strings.
		if(DebugLog.isDebug()) {
			DebugLog.log("hasBanner");
			DebugLog.log("hasBanner page="+page);
		}
		return NGAdsAgent.hasBanner(page);
	}
	
	public static void showBanner(Activity activity) {
		DebugLog.log("showBanner");
		NGAdsAgent.showBanner(activity);		
	}
	
	/**
	 * 展现banner广告
	 * @param gravity：Banner广告显示在屏幕中的位置
     */
	public static void showBanner(Activity activity,int gravity) {
		if(DebugLog.isDebug()) {
			DebugLog.log("showBanner");
			DebugLog.log("showBanner gravity==>"+gravity);
		}
		NGAdsAgent.showBanner(activity,gravity);	
	}

	/**
	 * 展现banner广告（自定义大小）
	 * @param top：Banner广告显示在屏幕中的位置
	 * @param ratio：Banner广告大小
     */
	public static void showBanner(Activity activity,int top,float ratio) {
		if(DebugLog.isDebug()) {
			DebugLog.log("showBanner");
			DebugLog.log("showBanner gravity==>"+top);
		}
		// top goes to NGAdsAgent as the position and ratio as the size; the debug log labels top
		// as gravity.
		NGAdsAgent.showBanner(activity,top,ratio);
	}

	public static void hideBanner(Activity activity) {
		NGAdsAgent.hideBanner(activity);
	}

	/**
	 * <pre>
	 * 返回有没活动的Native
	 * <pre>
	 */
	public static boolean hasNative(String page) {
		if(DebugLog.isDebug()) {
			DebugLog.log("hasNative");
			DebugLog.log("hasNative page="+page);
		}
                return NGAdsAgent.hasNative(page);
	}
	
	/**
	 * <pre>
	 * 是否有与type和page对应的native广告
	 * <pre>
	 * @param type
	 * @param page
	 * @return 是否有
	 */
	public static boolean hasNative(int type,String page) {
		if(DebugLog.isDebug()) {
			DebugLog.log("hasNative");
			DebugLog.log("type="+type);
			DebugLog.log("hasNative page="+page);
		}
		return NGAdsAgent.hasNative(type, page);
	}
	
	/**
	 * <pre>
	 * 在指定容器中显示native广告
	 * <pre>
	 * @param view
	 * @param type
	 * @param page
	 */
	public static void showNative(ViewGroup view,int type,String page) {
		if(DebugLog.isDebug()) {
			DebugLog.log("showNative");
                        DebugLog.log("showNative type="+type+"; page="+page);
		}
		NGAdsAgent.showNative(view, type, page);
	}

	/**
	 * 展现原生广告
	 * @param width：原生广告的宽度
	 * @param height：原生广告的高度
	 * @param x：原生广告的横坐标
	 * @param y：原生广告的纵坐标
	 * @param page：原生广告的场景值
     */
	public static void showNative(Activity activity,int width,int height,int x,int y,String page){
		if(DebugLog.isDebug()) {
			DebugLog.log("showNative");
			DebugLog.log("width="+width);
			DebugLog.log("height="+height);
			DebugLog.log("x="+x);
			DebugLog.log("y="+y);
			DebugLog.log("showNative page="+page);
		}
		NGAdsAgent.showNative(activity, width, height, x, y,page);
	}
	
	/**
	 * The activity argument is not passed on, because NGAdsAgent.hideNative takes no arguments.
	 */
	public static void hideNative(Activity activity) {
		DebugLog.log("hideNative");
		NGAdsAgent.hideNative();
	}
	
	/**
	 * <pre>
	 * 点击icon
	 * <pre>
	 */
	public static void iconClick() {
		DebugLog.log("iconClick");
		SelfAgent.iconClick();
	}
	
	/**
	 * <pre>
	 * 显示icon
	 * <pre>
	 * @param activity
	 * @param width
	 * @param height
	 * @param x
	 * @param y
	 * @param clickListener
	 */
	public static void showIcon(Activity activity,int width,int height,int x,int y,IconClickListener clickListener) {
		if(DebugLog.isDebug()) {
			DebugLog.log("showIcon");
			DebugLog.log("showIcon width="+width+",height="+height+",x="+x+",y="+y);
		}
		SelfAgent.showIcon(activity,width,height,x,y,clickListener);
	}
	
	public static void hideIcon(Activity activity) {
		DebugLog.log("hideIcon");
		SelfAgent.hideIcon(activity);
	}
	
	//不做任何处理
	public static void setTaskListHead(String type,String price,String currency){
	}
	
	//不做任何处理
	public static void setRewards(String price,String currency,String type,int vipId,float userStatus) {
	}

	//不做任何处理
	public static void setRewardsIcon(String iconUrl) {
	}

	//不做任何处理
	public static void setRewardsCount(int count) {
	}

	//不做任何处理
	public static void statisticalWindowEvent(String event) {
	}

	//不做任何处理
	public static void isOpenTaskRemindDialog(boolean isOpen) {
	}
	
	/**
	 * Passes the table name and map straight to AnalyticsConfig. A YiException from it reaches the
	 * caller, since this method declares it rather than catching it.
	 */
	public static void trackEvent(String tableName,ConcurrentHashMap<String,String> map) throws YiException {
		AnalyticsConfig.trackEvent(tableName, map);
	}
	
	/**
	 * 显示推送
	 * @param context
	 */
	public static void showPush(Context context){
		DebugLog.log("showPush");
		SelfAgent.showPush(context);
	}
	
	public static void setAdListener(AdListener adListener) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setAdListener");
		}
		// Registers the listener with NGAdsAgent only; SelfAgent gets no listener from this call.
		NGAdsAgent.setAdListener(adListener);
	}

	/**
	 * Stores the callback first, replacing any earlier one, even with null. onStart fires only
	 * while initialized is false, so a call made after onLoadAds has finished sends no start
	 * notification.
	 */
	@Deprecated
	public static void onCreate(Activity activity, InitCallback initCallback) {
		SDKAgent.initCallback = initCallback;
		if(!initialized && initCallback != null) {
			initCallback.onStart();
		}
		DebugLog.log("onCreate");
		// If activity is null, PluginContext.application is passed instead. That value can also be null when
		// nothing has set it yet.
		AnalyticsConfig.init(activity != null ? activity.getApplication() : PluginContext.application);
		// AnalyticsConfig.init gets the application first; onCreate then receives the activity
		// itself, which may be null.
		AnalyticsConfig.onCreate(activity);
	}

	/**
	 * initType 2 only records the deferred flag and, if initialization has already finished,
	 * reruns initModulePlus; it fires no onStart and does not touch analytics. Any other value
	 * acts like onCreate(activity) and uses the callback stored earlier.
	 */
	public static void onCreate(Activity activity, int initType) {
		//类型2只做标记，已初始化时初始化模块
		if (initType == 2) {
			deferInitModule = true;
			if (initialized) {
				initModulePlus();
			}
			return;
		}
		if(!initialized) {
			if(initCallback != null)
				initCallback.onStart();
		}

		DebugLog.log("onCreate");
		// Uses the same application fallback as the deprecated overload: the activity's
		// application, or else PluginContext.application.
		AnalyticsConfig.init(activity != null ? activity.getApplication() : PluginContext.application);
		AnalyticsConfig.onCreate(activity);
	}

	/**
	 * Uses whatever callback setInitCallback or the deprecated onCreate stored; this method does
	 * not replace it.
	 */
	public static void onCreate(Activity activity) {
		DebugLog.log("onCreate");
		if (!initialized && initCallback != null) {
			initCallback.onStart();
		}
		AnalyticsConfig.init(activity != null ? activity.getApplication() : PluginContext.application);
		AnalyticsConfig.onCreate(activity);
	}

	/**
	 * Decides whether to start the SDK now or show the age policy first. NGAdsAgent.onCreateViewAd
	 * and smaatoInit always run first. If SHOW_AGE_POLICY is in the manifest, update starts at
	 * once. Otherwise saved preferences decide: saved config with coppa_ctrl 1 shows the policy;
	 * saved config with any other or no coppa_ctrl starts update; no saved config shows the policy
	 * to new users and starts update for old ones.
	 */
	public static void onLoadAds(final Activity activity) {
		NGAdsAgent.onCreateViewAd(activity);
		NGAdsAgent.smaatoInit();
		//AndroidManifest中没有设置SHOW_AGE_POLICY的时候
		if(NGAdsAgent.getAppMetaData(activity,"SHOW_AGE_POLICY") == null){
			// When prefs is null this whole branch is skipped, so neither the policy nor
			// PluginManager.update runs and initialized stays false.
			PrefsStore prefsStore = PluginContext.prefs;
			if(prefsStore != null){
				// An empty string counts the same as null; both send control to the new-user
				// branch below.
				String configData = prefsStore.getString("LAST_AD_CONFIG_DATA");
				if(configData != null && !configData.equals("")) {
					//判断sdk是否有coppa_ctrl的设置
					String coppaCtrlStr = PluginContext.prefs.getString("coppa_ctrl");
					if (coppaCtrlStr != null && !coppaCtrlStr.equals("")) {
						// coppa_ctrl must hold an integer string. Any other text makes parseInt
						// throw NumberFormatException out of onLoadAds before any update starts.
						// Example: "1" shows the policy; "0" or "2" go to update.
						int coppaCtrl = Integer.parseInt(coppaCtrlStr);
						if (DebugLog.isDebug()) {
							DebugLog.log("coppaCtrl value==" + coppaCtrl);
						}
						if (coppaCtrl == 1) {
							//当前用户的coppa_ctrl需要显示，弹出coppa
							NGAdsAgent.showAgePolicy(activity);
							if (DebugLog.isDebug()) {
								DebugLog.log("sdk coppa_ctrl is show coppa");
							}
						} else {
							//当前用户的coppa_ctrl不需要显示
							if (DebugLog.isDebug()) {
								DebugLog.log("not showAgePolicy sdk is has coppa_ctrl");
							}
							// This callback body is repeated in all four update calls in this
							// method. onEnd fires only on the first completion, because
							// initialized is set true right after it. initModulePlus then reloads
							// SelfAgent before NGAdsAgent gets its data and the captured activity.
							PluginManager.update(activity, new UpdateCallback() {
								@Override
								public void onCall() {
									if(DebugLog.isDebug())
										DebugLog.log("call update data");
									if(!initialized) {
										// onEnd runs before initialized is set, so inside onEnd
										// isInitialized() still returns false and initModulePlus
										// has not run yet.
										if(initCallback != null)
											initCallback.onEnd();
									}
									initialized = true;
									initModulePlus();
									NGAdsAgent.initData(PluginContext.application);
									NGAdsAgent.onCreate(activity);
								}
							});
							// SelfAgent.onCreate is called as soon as update returns, not from the
							// callback.
							SelfAgent.onCreate(activity);
						}
					} else {//sdk没有coppa_ctrl的时候，直接初始化
						if (DebugLog.isDebug()) {
							DebugLog.log("coppa_ctrl is null");
						}
						// Same update flow as above, here for saved config that has no coppa_ctrl.
						PluginManager.update(activity, new UpdateCallback() {
							@Override
							public void onCall() {
								if(DebugLog.isDebug())
									DebugLog.log("call update data");
								if(!initialized) {
									if(initCallback != null)
										initCallback.onEnd();
								}
								initialized = true;
								initModulePlus();
								NGAdsAgent.initData(PluginContext.application);
								NGAdsAgent.onCreate(activity);
							}
						});
						SelfAgent.onCreate(activity);
					}
				}else {
					//LAST_AD_CONFIG_DATA字段值为空时，区分新老用户，新用户弹出coppa
					boolean isNewUser = NGAdsAgent.isNewUserShowPolicy();
					if (isNewUser) {
						NGAdsAgent.showAgePolicy(activity);
						if (DebugLog.isDebug()) {
							DebugLog.log("sdk LAST_AD_CONFIG_DATA is newUser show coppa");
						}
					} else {
						// Existing users skip the policy and go through the same update flow.
						PluginManager.update(activity, new UpdateCallback() {

							@Override
							public void onCall() {
								if(DebugLog.isDebug())
									DebugLog.log("call update data");
								if(!initialized) {
									if(initCallback != null)
										initCallback.onEnd();
								}
								initialized = true;
								initModulePlus();
								NGAdsAgent.initData(PluginContext.application);
								NGAdsAgent.onCreate(activity);
							}
						});
						SelfAgent.onCreate(activity);
						if (DebugLog.isDebug()) {
							DebugLog.log("newUser Don't play until it's too late agePolicy!");
						}
					}
				}
			}
		}else {
			if(DebugLog.isDebug()){
				DebugLog.log("not coppa showAgePolicy sdk AndroidManifest.xml is has show_age_policy");
			}
			// The manifest declares SHOW_AGE_POLICY with some value, so preferences are not
			// consulted and update starts right away.
			PluginManager.update(activity, new UpdateCallback() {

				@Override
				public void onCall() {
					if(DebugLog.isDebug())
						DebugLog.log("call update data");
					if(!initialized) {
						if(initCallback != null)
							initCallback.onEnd();
					}
					initialized = true;
					initModulePlus();
					NGAdsAgent.initData(PluginContext.application);
					NGAdsAgent.onCreate(activity);
				}
			});
			SelfAgent.onCreate(activity);
		}
	}

	public static void onResume(Activity activity) {
		DebugLog.log("onResume");
		PluginManager.onResume(activity);
		SelfAgent.onResume(activity);
		NGAdsAgent.onResume(activity);
		AnalyticsConfig.onResume(activity);
	}
	
	/**
	 * SelfAgent is resumed in onResume but gets no pause call here; only PluginManager, NGAdsAgent
	 * and AnalyticsConfig are paused.
	 */
	public static void onPause(Activity activity) {
		PluginManager.onPause(activity);
                NGAdsAgent.onPause(activity);
		AnalyticsConfig.onPause(activity);
	}
	
	/**
	 * AnalyticsConfig gets no destroy call here; its shutdown call is made in exit.
	 */
	public static void onDestroy(Activity activity) {
		PluginManager.onDestroy(activity);
		SelfAgent.onDestroy(activity);
		NGAdsAgent.onDestroy(activity);
	}
	
	public static void exit(Context context) {
		DebugLog.log("exit");
		// BaseApplication.exitApp comes last, so analytics and ads receive their exit calls before
		// it runs.
		AnalyticsConfig.exit(context);
		NGAdsAgent.exitGame(context);
		BaseApplication.exitApp();
	}
	
	public static void setScreenDirection(int direction) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setScreenDirection");
			DebugLog.log("setScreenDirection gravity==>"+direction);
		}
		NGAdsAgent.setScreenDirection(direction);
	}
	
	/**
	 * <pre>
	 * 设置游戏当前等级
	 * <pre>
	 * @param level
	 */
	public static void setLevel(int level) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setLevel");
			DebugLog.log("setLevel level==>"+level);
		}
		NGAdsAgent.setLevel(level);
	}
	
	public static boolean getCheckCtrl() {
		if(DebugLog.isDebug())
			DebugLog.log("getCheckCtrl");
		return SelfAgent.getCheckCtrl();
	}
	
	public static void setAdmobMaxRating(String admobMaxRating) {
		NGAdsAgent.setAdmobMaxRating(admobMaxRating);
	}
	
	/**
	 * <pre>
	 * 设置admob的测试id
	 * <pre>
	 * @param admobTestId
	 */
	public static void setAdmobTestId(String admobTestId) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setAdmobTestId");
			DebugLog.log("setAdmobTestId admobTestId==>"+admobTestId);
		}
		NGAdsAgent.setAdmobTestId(admobTestId);
	}
	
	/**
	 * <pre>
	 * 设置facebook的测试id
	 * <pre>
	 * @param fbTestId
	 */
	public static void setFacebookTestId(String fbTestId){
		if(DebugLog.isDebug()) {
			DebugLog.log("setFacebookTestId");
			DebugLog.log("setFacebookTestId fbTestId==>"+fbTestId);
		}
		NGAdsAgent.setFacebookTestId(fbTestId);
	}
	
	/**
	 * <pre>
	 * 设置原生广告的背景颜色值
	 * <pre>
	 * @param nativeBackgroundColor
	 */
	public static void setNativeBackgroundColor(int nativeBackgroundColor) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setNativeBackgroundColor");
			DebugLog.log("setNativeBackgroundColor nativeBackgroundColor==>"+nativeBackgroundColor);
		}
		NGAdsAgent.setNativeBackgroundColor(nativeBackgroundColor);
	}
	
	/**
	 * 设置视频延迟加载时间
	 * @param delayTime
	 */
	public static void setDelayLoadVideoTime(int delayTime) {
		NGAdsAgent.setDelayLoadVideoTime(delayTime);
	}
	
	public static void setMobvistaRewardId(String mobvistaRewardId){
		if(DebugLog.isDebug()) {
			DebugLog.log("setMobvistaRewardId");
			DebugLog.log("setMobvistaRewardId mobvistaRewardID==>"+mobvistaRewardId);
		}
		NGAdsAgent.setMobvistaRewardId(mobvistaRewardId);
	}
	
	/*
	 * <pre>
	 * 是否有可用的视频广告
	 * <pre>
	 */
    public static boolean hasVideo(String page){
    	if(DebugLog.isDebug()) {
			DebugLog.log("hasVideo");
			DebugLog.log("hasVideo page="+page);
		}
    	return NGAdsAgent.hasVideo(page);
    }
    
    /**
     * <pre>
     * 视频广告展示
     * <pre>
     * @param page
     */
    public static void showVideo(String page){
    	if(DebugLog.isDebug()) {
			DebugLog.log("showVideo");
			DebugLog.log("showVideo page="+page);
		}
    	NGAdsAgent.showVideo(page);
    }
	
    /**
     * <pre>
     * 是否有可用的插屏广告
     * <pre>
     */
    public static boolean hasInterstitial(String page){
    	if(DebugLog.isDebug()) {
			DebugLog.log("hasInterstitial");
			DebugLog.log("hasInterstitial page="+page);
			DebugLog.log("page="+page);
    	}
    	return NGAdsAgent.hasInterstitial(page);
    }
    
    /**
     * <pre>
     * 插屏广告展示
     * <pre>
     * @param page
     */
    public static void showInterstitial(String page) {
    	if(DebugLog.isDebug()) {
			DebugLog.log("showInterstitial");
			DebugLog.log("showInterstitial page="+page);
		}
    	// Delegates with type 0.
    	showInterstitial(page, 0);
    }
    
    public static void showInterstitial(String page,int type) {
    	if(DebugLog.isDebug()) {
			DebugLog.log("showInterstitial");
			DebugLog.log("showInterstitial page==>"+page+",type==>"+type);
		}
    	// type is only logged; NGAdsAgent.showInterstitial receives page alone.
    	NGAdsAgent.showInterstitial(page);
    }
    
    public static void hideInterstitial(Activity activity) {
    	DebugLog.log("hideInterstitial");
    	// The activity parameter is unused, because NGAdsAgent.hideInterstitial takes no
    	// arguments.
    	NGAdsAgent.hideInterstitial();
    }
    
    /**
     * <pre>
     * 是否是eu地区
     * <pre>
     */
    public static int isEu() {
    	// Returns an int rather than a boolean. Its values come from PluginManager.isEu.
    	return PluginManager.isEu();
    }
    
    /**
     * <pre>
     * 返回地区
     * <pre>
     */
    public static String getAreaCode() {
    	if(DebugLog.isDebug())
    		DebugLog.log("getAreaCode");
    	// The area code and geo getters return PluginManager's values unchanged; updateGeo asks
    	// PluginManager to refresh the geo.
    	return PluginManager.getAreaCode();
    }
    
    /**
     * <pre>
     * 返回国家地区代码
     * <pre>
     */
    public static String getGeo() {
    	if(DebugLog.isDebug())
    		DebugLog.log("getGeo");
    	return PluginManager.getGeo();
    }

    public static void updateGeo() {
    	if(DebugLog.isDebug())
    		DebugLog.log("updateGeo");
    	PluginManager.updateGeo();
    }
    
    public static boolean getCheckResult() {
    	if(DebugLog.isDebug())
    		DebugLog.log("getCheckResult");
    	return SelfAgent.getCheckResult();
    }
    
    public static NativeAdData getNativeAdData(String entry) {
    	if(DebugLog.isDebug()) {
    		DebugLog.log("getNativeAdData");
    		DebugLog.log("getNativeAdData page==>"+entry);
    	}
    	return SelfAgent.getNativeAdData(entry);
    }

    public static NativeAdData getNativeAdData() {
    	DebugLog.log("getNativeAdData");
    	return SelfAgent.getNativeAdData();
    }
    
    public static String getOnlineParam(String key) {
    	if(DebugLog.isDebug()) {
    		DebugLog.log("getOnlineParam");
    		DebugLog.log("getOnlineParam key==>"+key);
    	}
    	return SelfAgent.getOnlineParam(key);
    }
    
    /**
     * <pre>
     * 重置广告
     * <pre>
     */
    public static void resetAd() {
    	if(DebugLog.isDebug())
    		DebugLog.log("resetAd");
    	NGAdsAgent.resetAd();
    }
    
    /***
     * 设置全面屏控制 true：开启  false：关闭
     * @param ctrl
     */
	public static void setFullScreenCtrl(boolean ctrl){
		NGAdsAgent.setFullScreenCtrl(ctrl);
	}
	
	public static List<NativeAdData> getSelfNativeAdData(String page,int count) {
		if(DebugLog.isDebug()) {
			DebugLog.log("getSelfNativeAdData");
			DebugLog.log("getSelfNativeAdData entry==>"+page+",size==>"+count);
		}
		return SelfAgent.getSelfNativeAdData(page,count);
	}
	
	/**
	 * 是否显示VideoOrTask
	 * @param page
	 */
	public static int hasVideoOrTask(String page) {
		if (DebugLog.isDebug()) {
			DebugLog.log("hasVideoOrTask");
			DebugLog.log("hasVideoOrTask page==>" + page);
		}
		// Returns NGAdsAgent's int unchanged.
		return NGAdsAgent.hasVideoOrTask(page);
	}
	
	public static void setOfferNotShowCoins() {
		DebugLog.log("setOfferNotShowCoins");
		SelfAgent.setOfferNotShowCoins();//抬头不显示金币个数
	}
	
	public static void exeActiveTaskReward() {
		if(DebugLog.isDebug())
			DebugLog.log("exeActiveTaskReward");
		SelfAgent.exeActiveTaskReward();
	}
	
	/**
	 * 设置任务激活事件回调
	 * @param activeListener
	 */
	public static void setTaskActivedListener(TaskActiveListener activeListener) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setTaskActivedListener");
		}
		// Assigns SelfAgent's static field directly, replacing any listener set before.
		SelfAgent.activeListener = activeListener;
	}
	
	/**
	 * 是否有OFFER（全部任务类型）
	 * @return boolean
	 */
	public static boolean hasOffer() {
		DebugLog.log("hasOffer");
		// Same as hasOffer(0), the TASK_ALL filter.
		return hasOffer(TASK_ALL);
	}
	
	/**
	 * 是否有OFFER
	 * @param tasktype
	 * TASK_ALL = 0;
	 * TASK_INSTALL = 1;
	 * TASK_FOLLOW = 2;
	 * @return boolean
	 */
	public static boolean hasOffer(int tasktype) {
		if(DebugLog.isDebug()) {
			DebugLog.log("hasOffer");
			DebugLog.log("hasOffer tasktype==>"+tasktype);
		}
		return SelfAgent.hasOffer(tasktype);
	}
	
	public static void showOffer() {
		// Unlike hasOffer(), this form logs nothing and passes TASK_ALL (0).
		showOffer(TASK_ALL);
	}
	
	/**
	 * 显示OFFER
	 * @param taskfilter
	 * TASK_ALL = 0;
	 * TASK_INSTALL = 1;
	 * TASK_FOLLOW = 2;
	 */
	public static void showOffer(int taskfilter) {
		SelfAgent.showOffer(taskfilter);
	}

	public static void showMore() {
		DebugLog.log("showMore");
		SelfAgent.showMore();
	}
	
	@Deprecated
	public static void isChildFacebook(boolean value) {
		// The deprecated form goes to NGAdsAgent.setIsChildDirected. isChildDirected below only
		// updates Constant.childDirected and preferences.
		NGAdsAgent.setIsChildDirected(value);
	}

	/**
	 *
	 * @param value true 底层进行coppa对应处理
	 */
	public static void isChildDirected(boolean value) {
		if(DebugLog.isDebug())
			DebugLog.log("[isChildDirected] "+value);
		// The value is kept in memory for this process and also stored in preferences.
		// PluginContext.prefs must be non-null here, or the call throws NullPointerException.
		Constant.childDirected = value;
		PluginContext.prefs.putBoolean("isChildDirected", value);
	}

	public static void setGDPRListener(GDPRListener gdprListener) {
		PluginManager.setGDPRListener(gdprListener);
	}

	public static void setPolicyResult(boolean isAllow) {
		// The choice goes to PluginManager; this class keeps no copy of it.
		PluginManager.setPolicyResult(isAllow);
	}

	public static boolean getCheckCtrl(String ctrl) {
		if(DebugLog.isDebug()) {
			DebugLog.log("getCheckCtrl");
			DebugLog.log("getCheckCtrl key==>"+ctrl);
		}
		return SelfAgent.getCheckCtrl(ctrl);
	}

	public static void setVersionCheckEnable(boolean versionEnable) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setVersionCheckEnable");
			DebugLog.log("setVersionCheckEnable versionEnable==>"+versionEnable);
		}
		NGAdsAgent.setVersionEnable(versionEnable);
	}

	public static void setPushEnable(boolean enable) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setPushEnable");
			DebugLog.log("setPushEnable enable==>"+enable);
		}
		SelfAgent.setPushEnable(enable);
	}

	public static void setGameAnalytics(boolean value) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setGameAnalytics");
			DebugLog.log("setGameAnalytics analytics==>"+value);
		}
		// If PluginContext.application is null, the setting is silently ignored.
		if(PluginContext.application != null)
			AnalyticsConfig.setGameAnalytics(PluginContext.application.getApplicationContext(), value);
	}

	public static void setDebug(boolean isDebug) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setDebug");
			DebugLog.log("setDebug isDebug==>"+isDebug);
		}
		PluginManager.setDebug(isDebug);
	}

	public static float getCoinCurrency() {
		DebugLog.log("getCoinCurrency");
		return SelfAgent.getCoinCurrency();
	}

	public static void setCoinUnit(String text) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setCoinUnit");
			DebugLog.log("setCoinUnit currencyUnit==>" + text);
		}
		SelfAgent.setCoinUnit(text);
	}

	/**
	 * Reloads SelfAgent data from PluginContext.application. It is called after initialization and again by
	 * onCreate with type 2.
	 */
	public static void initModulePlus() {
		SelfAgent.initData(PluginContext.application);
	}

	public static void setCoinCurrency(final float currency) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setCoinCurrency");
			DebugLog.log("setCoinCurrency exchange==>"+currency);
		}
		SelfAgent.setCoinCurrency(currency);
	}
	
	public static void open2SaveActiveTime(boolean save){
		AnalyticsConfig.setSaveActiveTime(save);
	}
	
	public static long getAppInstallTime(){
		return AnalyticsConfig.getAppInstallTime();
	}
	
	public static long getAppUseTime(){
		return AnalyticsConfig.getAppUseTime();
	}

	/**
	 * Empty body: calls are accepted and ignored.
	 */
	public static void setTaskFinished(String feature,boolean isActive){
		
	}

	public static void clickTask(String feature,int coins) {
		if(DebugLog.isDebug()) {
			DebugLog.log("clickTask");
			DebugLog.log("clickTask feature==>"+feature+",coins==>"+coins);
		}
		SelfAgent.clickTask(feature,coins);
	}
	
	public static boolean hasTask(String feature) {
        if(DebugLog.isDebug()) {
            DebugLog.log("hasTask");
            DebugLog.log("hasTask feature==>"+feature);
        }
        return SelfAgent.hasTask(feature);
	}
	
	public static boolean hasFollowTask() {
		DebugLog.log("hasFollowTask");
		return SelfAgent.hasFollowTask();
	}
	
	public static void setUnityZoneId(String unityZoneID) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setUntiyZoneId");
			DebugLog.log("setUntiyZoneId untiyZoneID==>"+unityZoneID);
		}
		// Sets the rewarded zone id; the interstitial zone id has its own setter below.
		NGAdsAgent.setUnityRewardedZoneId(unityZoneID);
	}
	
	public static void setUntiyInterstitialZoneId(String unityInterstitialZoneId) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setUntiyInterstitialZoneId");
			DebugLog.log("setUntiyInterstitialZoneId unityInterstitialZoneId==>"+unityInterstitialZoneId);
		}
		NGAdsAgent.setUnityIntersZoneID(unityInterstitialZoneId);
	}
	
	public static boolean hasIcon() {
		DebugLog.log("hasIcon");
		return SelfAgent.hasIcon();
	}
	
	public static boolean hasMore() {
		DebugLog.log("hasMore");
		return SelfAgent.hasMore();
	}
	
	public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setHomeShowInterstitial");
			DebugLog.log("setHomeShowInterstitial homeShowInterstitial==>"+homeShowInterstitial);
		}
		NGAdsAgent.setHomeShowInterstitial(homeShowInterstitial);
	}
	
	/**
	 * 设置是否使用透明导航栏
	 * @param transparentNavBar
	 */
	public static void setTransparentNavBar(boolean transparentNavBar) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setTransparentNavBar");
			DebugLog.log("setTransparentNavBar transparentNavBar==>"+transparentNavBar);
		}
		NGAdsAgent.setTransparentNavBar(transparentNavBar);
	}
	
	public static void setNoActivity(boolean noActivity) {
		if(DebugLog.isDebug()) {
			DebugLog.log("setNoActivity");
			DebugLog.log("setNoActivity noActivity==>"+noActivity);
		}
		NGAdsAgent.setNoActivity(noActivity);
	}
	
	public static void setInitCallback(InitCallback callback) {
		// To get onStart, set this before calling onCreate; to get onEnd, set it before the update
		// callback in onLoadAds fires. It replaces any callback, including one given to the
		// deprecated onCreate.
		initCallback = callback;
	}

	public static boolean isInitialized() {
		// True once any update callback from onLoadAds has run; nothing in this class sets it
		// back.
		return initialized;
	}

	public static void reFacebookBanner(String onlineCondition) {
		if(onlineCondition == null)
			return;
		// Only the exact string "1" triggers a reload. null returns quietly, and any other value
		// only logs in debug mode. Example: "1" posts the load, but "true" or " 1" do not.
		if("1".equals(onlineCondition)){
			// The load is posted through PluginManager.mainHandler so it runs on that handler's thread
			// rather than the caller's.
			PluginManager.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					NGAdsAgent.loadFbBanner();
				}
			});
		}else if(DebugLog.isDebug()) {
			DebugLog.log("FacebookBanner reload is closed");
		}
	}

	public static boolean canBackPressed() {
		return NGAdsAgent.canBackPressed();
	}

	public static void getTime(YFTimeCallBack yfTimeCallBack) {
		NGAdsAgent.getTime(yfTimeCallBack);
	}

	public static void showPolicy() {
		// showPolicy and setAge go straight to PluginManager; they do not start the update flow in
		// onLoadAds.
		PluginManager.showPolicy();
	}

	public static void setAge(int age) {
		PluginManager.setAge(age);
	}

	public static void showExit(final Activity activity,ExitListener exitListener){
		DebugLog.log("showExit");
		// Hands both to SelfAgent. Unlike exit, this method does not call AnalyticsConfig.exit or
		// BaseApplication.exitApp itself.
		SelfAgent.showExit(activity,exitListener);
	}
}
