/*
 * Hosts a banner ad inside a RelativeLayout and keeps it fresh with a self-rescheduling loop.
 * Attaching or becoming visible starts the loop on a Handler, and detaching or hiding removes it.
 * Each run of checkBanner asks AdCtrlManager for a ready banner adapter, swaps its view in on the
 * main handler, reports a show and asks for the next banner to be cached. Without a ready banner
 * it clears the view, checks the cache and retries sooner. bannerAdapter is shared by hasBanner,
 * checkBanner and getBanner and holds the adapter last fetched.
 */
package com.ew.sdk.nads.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ew.sdk.ads.common.AdSize;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BannerAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.service.AdCacheManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.zenratra.core.plugin.PluginManager;
import com.zenratra.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class AdView extends RelativeLayout {

    private int bannerHeight;
    /**
     * Delay in milliseconds before the next cycle after a cycle that found a ready banner.
     */
    private int refreshInterval = 60000;
    /**
     * Non-null only while the loop runs; startRefresh and stopRefresh use it as the running flag.
     */
    private Handler handler;
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            checkBanner();
        }
    };
    private View bannerView;
    private int bannerGravity;
    private BannerAdAdapter bannerAdapter;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // With a nonzero banner style the height comes from measuring the view with no
        // constraints; a result of 0 or less, or style 0, falls back to 50 dp, e.g. 100 px at
        // density 2.
        if (AdConfigService.banner_style != 0) {
            int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(measureSpec, measureSpec);
            bannerHeight = getMeasuredHeight();
        }

        if (bannerHeight<=0){
            bannerHeight = (int) (50*AdSize.density);
        }
    }


    private void stopRefresh() {
        // Removing the pending runnable and dropping the handler lets a later startRefresh begin a
        // new loop.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
            handler = null;
        }
    }

    private void startRefresh() {
        // The null check stops attach and visibility events from starting a second loop; new
        // Handler() binds to the calling thread's looper, and the first check runs as soon as that
        // looper reaches it.
        if (handler == null) {
            handler = new Handler();
            handler.post(refreshRunnable);
        }
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public void setBannerGravity(int bannerGravity) {
        this.bannerGravity = bannerGravity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRefresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRefresh();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The refresh loop runs only while the view is visible.
        if (visibility == View.VISIBLE) {
            startRefresh();
        } else {
            stopRefresh();
        }
    }

    /**
     * 缓存banner
     */
    public void cacheNextBanner() {

        AdManager.getInstance().resetFail(AdType.TYPE_BANNER);
        AdManager.getInstance().cache(AdType.TYPE_BANNER, "banner");

    }

    /**
     * Runs on the handler's thread every cycle. Both branches reschedule themselves; a null banner
     * view is tried again after 5 seconds.
     */
    public void checkBanner() {

        if (!hasBanner()) {
            removeAllViews();
            prepareBannerCache();
            handler.postDelayed(refreshRunnable, 5 * 1000);
        } else {
            try {
                // The adapter is fetched again although hasBanner just fetched it, so one that
                // stops being ready in between skips the show but still requests caching and waits
                // a full interval.
                bannerAdapter = (BannerAdAdapter) AdCtrlManager.getInstance().getAdAdapter(AdType.TYPE_BANNER, "");
                if (bannerAdapter != null && bannerAdapter.isReady()) {
                    final View v = bannerAdapter.getBannerView();
                    if (v == null) {
                        if (DebugLog.isDebug()) {
                            DebugLog.log("NGAds_banner view is null");
                        }
                        cacheNextBanner();
                        handler.postDelayed(refreshRunnable, 5 * 1000);
                        return;
                    }
                    // The view is replaced only when it is not already the first child, so an
                    // unchanged banner is not re-added; the swap is posted to the main handler
                    // because views must change on the UI thread.
                    if (getChildCount() == 0 || this.getChildAt(0) != v) {
                        bannerView = v;
                        PluginManager.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                removeAllViews();
                                try {
                                    addView(bannerView);
                                    applyBannerLayout(bannerView);
                                } catch (Exception e) {
                                    DebugLog.logException(e);
                                }
                            }
                        });
                    }

                    // onAdShow is reported on every cycle with a ready view, even when the same
                    // view stays in place.
                    bannerAdapter.adsListener.onAdShow(bannerAdapter.getAdData());
                }
                if (DebugLog.isDebug()) {
                    DebugLog.log("NGAds_checkBanner1_start cache ad");
                }
                cacheNextBanner();
            } catch (Exception e) {
                DebugLog.logError("AdView loadNextAd e", e);
            }
            // Reached whether or not the adapter was ready or an exception was logged, so the loop
            // keeps running.
            handler.postDelayed(refreshRunnable, refreshInterval);
        }
    }

    public BannerAdAdapter getBanner() {
        return bannerAdapter;
    }

    public boolean hasBanner() {
        // Also stores the fetched adapter in bannerAdapter, which getBanner then returns.
        bannerAdapter = (BannerAdAdapter) AdCtrlManager.getInstance().getAdAdapter(AdType.TYPE_BANNER, "");
        return bannerAdapter != null && bannerAdapter.isReady();
    }

    private void applyBannerLayout(View v) {
        RelativeLayout.LayoutParams layoutParams;
        // Style 0 uses a fixed 320 by 50 dp box; other styles span the parent width with a height
        // picked by AdSize.adSize: 90 dp, 60 dp, or 50 dp otherwise.
        if (AdConfigService.banner_style == 0) {
            float density = AdSize.density;
            layoutParams = new RelativeLayout.LayoutParams((int) (320f * density), (int) (50f * density));
        } else {
            switch (AdSize.adSize) {
                case ADSIZE_UNIT_728:
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (90 * AdSize.density));
                    break;

                case ADSIZE_UNIT_468:
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (60 * AdSize.density));
                    break;

                default:
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (50 * AdSize.density));
            }
        }
        v.setLayoutParams(layoutParams);
    }

    private void prepareBannerCache() {
        ArrayList<AdsData> bannerAdsData = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
        // Three lists are handed to chooseAds but only the first is read here: if banner ads are
        // configured yet that list is still empty afterward, a new banner cache is requested.
        List<AdBase>[] cacheLists = new ArrayList[3];
        for (int i = 0; i < cacheLists.length; i++) {
            cacheLists[i] = new ArrayList<>(4);
        }
        AdCacheManager.getInstance().chooseAds(AdType.TYPE_BANNER, bannerAdsData, cacheLists[0],
                cacheLists[1], cacheLists[2]);
        if (bannerAdsData != null && bannerAdsData.size() > 0 && cacheLists[0].isEmpty()) {
            cacheNextBanner();
        }
    }

    /**
     * Fits this view into width by height, fit-center style: scales by the height ratio when the
     * target is wider for its height than the current layout, else by the width ratio, and shifts
     * by half the size difference. Example: params 320x50 and target 640x200 give aspects 6.4 and
     * 3.2, so scale is 640/320 = 2, translationX 160 and translationY 75. Needs layout params with
     * positive pixel sizes, since MATCH_PARENT and WRAP_CONTENT are negative.
     */
    public void reSize(int width, int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        int th = lp.height;
        int tw = lp.width;
        final float scale;//fitCenter
        float sw = 1.0f * tw / th;
        float sv = width * 1.0f / height;
        if (sw < sv) scale = height / (th * 1.0F);
        else scale = width / (tw * 1.0F);

        float v = (th - height) / 2.0F;
        float h = (tw - width) / 2.0F;
        setTranslationX(-h);
        setTranslationY(-v);
        setScaleX(scale);
        setScaleY(scale);
        setRotation(0);
    }
}
