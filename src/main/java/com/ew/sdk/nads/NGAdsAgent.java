package com.ew.sdk.nads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ew.sdk.AdListener;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.YFTimeCallBack;
import com.ew.sdk.adboost.SelfAgent;
import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.ad.NativeAdAdapter;
import com.ew.sdk.nads.ad.VideoAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.view.AdView;
import com.ixtafen.common.AgeConfirmDialog;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.core.plugin.PluginManager;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DebugLog;

import java.util.ArrayList;

/**
 * The network ads behind SDKAgent: banner, interstitial, rewarded video and native ads from the
 * configured networks.
 */
public class NGAdsAgent {
    /**
     * The four types that every start, resume and reset goes over.
     */
    private static final String[] TYPES = {AdType.TYPE_BANNER, AdType.TYPE_INTERSTITIAL, AdType.TYPE_NATIVE,
            AdType.TYPE_VIDEO};

    /**
     * At most one banner view, tied to the activity it was made for.
     */
    private static AdView adView;
    /** The container the native ad was put into, and the one made for it by showNative(activity...). */
    private static ViewGroup nativeLayout;
    private static ViewGroup nativeContainer;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared runnable, so removeCallbacks in onCreate and exitGame cancels a pending delayed
     * video load.
     */
    private static final Runnable cacheVideo = new Runnable() {
        @Override
        public void run() {
            AdManager.getInstance().cache(AdType.TYPE_VIDEO, "init");
        }
    };

    /** Reads the ad config stored by the last update. */
    public static void initData(Context context) {
        AdConfigService.getInstance().initData();
    }

    /**
     * Creates the configured networks' adapters and starts loading each ad type; video waits
     * Constant.delayLoadVideoTime.
     */
    public static void onCreate(Activity activity) {
        // With a null activity, adapters are still created and ads loaded; the screen sizes keep
        // their last values.
        if (activity != null) {
            AdSize.init(activity.getResources().getDisplayMetrics());
        }
        AdConfigService config = AdConfigService.getInstance();
        for (String type : TYPES) {
            ArrayList<AdsData> adsDatas = config.allAdDatas.get(type.hashCode());
            if (adsDatas != null) {
                for (AdsData adsData : adsDatas) {
                    // Every type's adapters are made before any type starts loading.
                    AdCtrlManager.getInstance().createAdAdapter(adsData);
                }
            }
        }
        AdManager.getInstance().cache(AdType.TYPE_BANNER, "init");
        AdManager.getInstance().cache(AdType.TYPE_INTERSTITIAL, "init");
        AdManager.getInstance().cache(AdType.TYPE_NATIVE, "init");
        // A second onCreate drops the earlier pending video load, so only one is queued. A
        // negative delay counts as none.
        handler.removeCallbacks(cacheVideo);
        handler.postDelayed(cacheVideo, Math.max(0, Constant.delayLoadVideoTime));
    }

    /** Sets the screen's sizes and makes the activity's banner view. */
    public static void onCreateViewAd(Activity activity) {
        AdSize.init(activity.getResources().getDisplayMetrics());
        bannerView(activity);
    }

    /** Smaato has no adapter in this SDK, so there is nothing to start. */
    public static void smaatoInit() {
    }

    /** The application meta-data value under key, or null. */
    public static String getAppMetaData(Context context, String key) {
        return AppUtils.getMetaData(context, key);
    }

    /** A new user has not given an age yet. */
    public static boolean isNewUserShowPolicy() {
        // Without prefs the user is taken as new.
        return PluginContext.prefs == null || !PluginContext.prefs.contains("age");
    }

    /**
     * Asks the user's age (COPPA). With the answer kept, this user's prompt is done and the SDK
     * start goes on.
     */
    public static void showAgePolicy(final Activity activity) {
        AgeConfirmDialog.showAgeConfirm(activity, new AgeConfirmDialog.OnAgeSelectedListener() {
            @Override
            public void onAgeSelected(int age) {
                PluginManager.setAge(age);
                // PluginContext.prefs must be set by now. The value is stored before onLoadAds so
                // that the start it resumes sees the prompt as done.
                PluginContext.prefs.putString("coppa_ctrl", "0");
                SDKAgent.onLoadAds(activity);
            }
        });
    }

    /**
     * Kept on the AdManager singleton. A later call replaces it, and null stops the host
     * callbacks.
     */
    public static void setAdListener(AdListener adListener) {
        AdManager.getInstance().adListener = adListener;
    }

    /** Loads again the types that have nothing ready or loading. */
    public static void onResume(Activity activity) {
        for (String type : TYPES) {
            // The loading check is left to cache, which returns while a load of the type runs.
            if (AdCtrlManager.getInstance().getAdAdapter(type, "") == null) {
                AdManager.getInstance().cache(type, "resume");
            }
        }
    }

    /** The banner stops refreshing by itself once its activity's window goes. */
    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
        // Only the activity that owns the views tears them down; the banner of a newer activity
        // stays.
        if (adView != null && adView.getContext() == activity) {
            removeBanner();
            // Cleared so the next bannerView makes a fresh view.
            adView = null;
        }
        if (nativeLayout != null && nativeLayout.getContext() == activity) {
            hideNative();
        }
    }

    public static void exitGame(Context context) {
        removeBanner();
        hideNative();
        // Only interstitial bidding is stopped here; tasks of other types keep running.
        handler.removeCallbacks(cacheVideo);
        AdManager.getInstance().stopCheckBidding(AdType.TYPE_INTERSTITIAL);
        AdManager.getInstance().stopRandomBidding(AdType.TYPE_INTERSTITIAL);
    }

    /** Forgets every failed load and loads each type again. */
    public static void resetAd() {
        for (String type : TYPES) {
            AdManager.getInstance().resetFail(type);
            // resetFail runs first so cache may try every network again.
            AdManager.getInstance().cache(type, "reset");
        }
    }

    // ----- banner -----

    public static boolean hasBanner(String page) {
        return AdCtrlManager.getInstance().getAdAdapter(AdType.TYPE_BANNER, page) != null;
    }

    public static void showBanner(Activity activity) {
        showBanner(activity, Gravity.BOTTOM);
    }

    /** Puts the banner view at the top or bottom (gravity) of the activity. */
    public static void showBanner(Activity activity, int gravity) {
        AdView view = bannerView(activity);
        // Scale is reset, since the other showBanner may have left the view scaled.
        view.setBannerGravity(gravity);
        view.setScaleX(1f);
        view.setScaleY(1f);
        attachBanner(activity, view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL));
    }

    /** Puts the banner view top pixels below the activity's top, scaled by ratio. */
    public static void showBanner(Activity activity, int top, float ratio) {
        AdView view = bannerView(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = top;
        // A pivot at the top keeps the scaled banner's top edge at topMargin. Example: ratio 0.5
        // with top 100 puts a half-size banner 100 px down.
        view.setPivotY(0);
        view.setScaleX(ratio);
        view.setScaleY(ratio);
        attachBanner(activity, view, lp);
    }

    public static void hideBanner(Activity activity) {
        if (adView != null && adView.getContext() == activity) {
            removeBanner();
        }
    }

    /** The banner view of the activity; one made for an earlier activity lets its banner go. */
    private static AdView bannerView(Activity activity) {
        // A view made for another activity is never reused, since its context is that activity.
        if (adView == null || adView.getContext() != activity) {
            if (adView != null) {
                removeBanner();
                // Emptied so the old activity's ad views are let go.
                adView.removeAllViews();
            }
            adView = new AdView(activity);
        }
        return adView;
    }

    private static void attachBanner(Activity activity, AdView view, FrameLayout.LayoutParams lp) {
        // With no content frame no banner is shown, and the caller is not told.
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // If the view sits elsewhere it is moved into this content. If it is already there, only
        // its layout changes.
        if (view.getParent() != content) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content.addView(view, lp);
        } else {
            view.setLayoutParams(lp);
        }
        view.setVisibility(View.VISIBLE);
    }

    private static void removeBanner() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    /** Reloads the banner, giving the facebook network's failed ads another try. */
    public static void loadFbBanner() {
        // "facebook" is the network name cache compares against, so that network's failures are
        // cleared.
        AdManager.getInstance().cache(AdType.TYPE_BANNER, "facebook");
    }

    // ----- interstitial -----

    public static boolean hasInterstitial(String page) {
        return AdCtrlManager.getInstance().getAdAdapter(AdType.TYPE_INTERSTITIAL, page) != null;
    }

    /** Shows the ready interstitial; with none ready, one is loaded for next time. */
    public static void showInterstitial(String page) {
        // Home shows nothing when the host turned home interstitials off, and nothing is loaded
        // either.
        if (SDKAgent.PAGE_HOME.equals(page) && !Constant.homeShowInterstitial) {
            return;
        }
        AdAdapter adapter = AdCtrlManager.getInstance().getAdAdapter(AdType.TYPE_INTERSTITIAL, page);
        if (adapter == null) {
            // A miss starts a load, clearing the failures first when every ad of the type has
            // failed.
            AdManager.getInstance().checkCache(AdType.TYPE_INTERSTITIAL);
            return;
        }
        ((InterstitialAdAdapter) adapter).show(page);
    }

    /** The networks' interstitials close only by the user, so there is nothing to hide. */
    public static void hideInterstitial() {
    }

    // ----- video -----

    public static boolean hasVideo(String page) {
        return AdCtrlManager.getInstance().getAdAdapter(AdType.TYPE_VIDEO, page) != null;
    }

    /** Plays the ready rewarded video; the reward comes through the AdListener's onRewarded. */
    public static void showVideo(String page) {
        AdAdapter adapter = AdCtrlManager.getInstance().getAdAdapter(AdType.TYPE_VIDEO, page);
        if (adapter == null) {
            AdManager.getInstance().checkCache(AdType.TYPE_VIDEO);
            return;
        }
        ((VideoAdAdapter) adapter).show(page);
    }

    /** 1 when a video is ready for the page, else 2 when a self-promotion task is open, else 0. */
    public static int hasVideoOrTask(String page) {
        if (hasVideo(page)) {
            return 1;
        }
        // The self-promotion check counts every task, whatever the page.
        return SelfAgent.hasOffer(SDKAgent.TASK_ALL) ? 2 : 0;
    }

    // ----- native -----

    public static boolean hasNative(String page) {
        return AdCtrlManager.getInstance().getAdAdapter(AdType.TYPE_NATIVE, page) != null;
    }

    /**
     * type is ignored; native ads are asked for by page only.
     */
    public static boolean hasNative(int type, String page) {
        return hasNative(page);
    }

    /** Fills view with the ready native ad. */
    public static void showNative(ViewGroup view, int type, String page) {
        // type is ignored, and the design size handed to the adapter is MATCH_PARENT both ways.
        showNative(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, page);
    }

    /** Shows the ready native ad in a width by height box at x, y of the activity. */
    public static void showNative(Activity activity, int width, int height, int x, int y, String page) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Missing content or no ready ad loads one for later and shows nothing.
        if (content == null || AdCtrlManager.getInstance().getAdAdapter(AdType.TYPE_NATIVE, page) == null) {
            AdManager.getInstance().checkCache(AdType.TYPE_NATIVE);
            return;
        }
        // Any earlier native and its box go first, so only one shows.
        hideNative();
        RelativeLayout container = new RelativeLayout(activity);
        // x and y are pixel margins from the content's top left.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height, Gravity.TOP | Gravity.LEFT);
        lp.leftMargin = x;
        lp.topMargin = y;
        content.addView(container, lp);
        // Kept so that hideNative removes this box instead of just emptying it.
        nativeContainer = container;
        showNative(container, width, height, page);
    }

    private static void showNative(ViewGroup view, int width, int height, String page) {
        NativeAdAdapter adapter = (NativeAdAdapter) AdCtrlManager.getInstance().getAdAdapter(AdType.TYPE_NATIVE, page);
        if (adapter == null) {
            AdManager.getInstance().checkCache(AdType.TYPE_NATIVE);
            return;
        }
        // A color of 0 is taken as unset, so fully transparent black can't be set this way.
        if (Constant.nativeBackgroundColor != 0) {
            view.setBackgroundColor(Constant.nativeBackgroundColor);
        }
        // Set before bindView so the binding works with this view and size.
        adapter.adLayout = view;
        adapter.designWidth = width;
        adapter.designHeight = height;
        // Remembered so that hideNative and onDestroy can empty it.
        nativeLayout = view;
        adapter.bindView(page);
        // After binding, the next native starts loading so one is ready for the next show.
        AdManager.getInstance().cache(AdType.TYPE_NATIVE, "show");
    }

    /** Empties the native ad's container, and removes the box showNative(activity...) made. */
    public static void hideNative() {
        if (nativeLayout != null) {
            // For a caller's own view only the children go; the view itself stays in place.
            nativeLayout.removeAllViews();
            nativeLayout = null;
        }
        if (nativeContainer != null && nativeContainer.getParent() != null) {
            ((ViewGroup) nativeContainer.getParent()).removeView(nativeContainer);
        }
        nativeContainer = null;
    }

    // ----- settings -----

    public static void setScreenDirection(int direction) {
        Constant.screenDirection = direction;
    }

    public static void setLevel(int level) {
        Constant.level = level;
    }

    public static void setAdmobMaxRating(String admobMaxRating) {
        Constant.admobMaxRating = admobMaxRating;
    }

    public static void setAdmobTestId(String admobTestId) {
        Constant.admobTestId = admobTestId;
    }

    public static void setFacebookTestId(String fbTestId) {
        Constant.fbTestId = fbTestId;
    }

    public static void setNativeBackgroundColor(int nativeBackgroundColor) {
        Constant.nativeBackgroundColor = nativeBackgroundColor;
    }

    public static void setDelayLoadVideoTime(int delayTime) {
        Constant.delayLoadVideoTime = delayTime;
    }

    public static void setMobvistaRewardId(String mobvistaRewardId) {
        Constant.mobvistaRewardId = mobvistaRewardId;
    }

    public static void setFullScreenCtrl(boolean ctrl) {
        Constant.fullScreenCtrl = ctrl;
    }

    public static void setIsChildDirected(boolean value) {
        Constant.childDirected = value;
    }

    public static void setVersionEnable(boolean versionEnable) {
        Constant.versionEnable = versionEnable;
    }

    public static void setUnityRewardedZoneId(String unityZoneID) {
        Constant.unityRewardedZoneId = unityZoneID;
    }

    public static void setUnityIntersZoneID(String unityInterstitialZoneId) {
        Constant.unityIntersZoneId = unityInterstitialZoneId;
    }

    public static void setHomeShowInterstitial(boolean homeShowInterstitial) {
        Constant.homeShowInterstitial = homeShowInterstitial;
    }

    public static void setTransparentNavBar(boolean transparentNavBar) {
        Constant.transparentNavBar = transparentNavBar;
    }

    public static void setNoActivity(boolean noActivity) {
        Constant.noActivity = noActivity;
    }

    /** Back may close the app's screen only while no interstitial or video is on screen. */
    public static boolean canBackPressed() {
        // Becomes true again once onAdClosed has removed every shown type.
        return AdManager.getInstance().onShowMap.size() == 0;
    }

    public static void getTime(YFTimeCallBack yfTimeCallBack) {
        if (yfTimeCallBack != null) {
            // Gives the device clock in milliseconds, at once, on the caller's thread.
            yfTimeCallBack.onTime(System.currentTimeMillis());
        }
    }
}
