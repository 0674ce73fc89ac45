package com.ew.sdk.nads;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.ew.sdk.AdListener;
import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.ad.AdAdapter;
import com.ew.sdk.nads.ad.AdsListener;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.service.AdCacheManager;
import com.ew.sdk.nads.service.AdConfigService;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.util.AdEvent;
import com.ew.sdk.nads.util.AdImpressionsUtil;
import com.ew.sdk.nads.util.NGLog;
import com.zenratra.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Loads the configured ads one network at a time per type (highest priority first, a failed load
 * moving on to the next), keeps their state from the adapters' reports and runs the bidding
 * network's auction against the other ready ads.
 */
public class AdManager {
    /** A load that has not answered for this long no longer holds up its type. */
    static final long LOAD_TIME_OUT = 60 * 1000;
    /**
     * The auction reruns every 10 s. New bids are asked for after a wait of 20 to 40 s.
     */
    static final long CHECK_BIDDING_INTERVAL = 10 * 1000;
    static final int RANDOM_BIDDING_MIN = 20 * 1000;
    static final int RANDOM_BIDDING_RANGE = 20 * 1000;

    /** Per type: whether the bidding network may take part in the auction (no ad of it showing). */
    public static Map<String, Boolean> canbidValueMap = new HashMap<>();

    private static AdManager instance;

    /** The interstitial or video on screen, keyed by type hash. */
    public SparseArray<AdBase> onShowMap = new SparseArray<>();
    public AdListener adListener;
    /**
     * The bidding tasks run on the main thread through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> checkBiddingTasks = new HashMap<>();
    private final Map<String, Runnable> randomBiddingTasks = new HashMap<>();
    private final Random random = new Random();

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Loads the first ad of the type that may be loaded and is not ready yet, unless one of the type
     * is loading already. A network named by from gets its failed ads tried again.
     */
    public void cache(String type, String from) {
        ArrayList<AdsData> adsDatas = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        if (adsDatas == null || adsDatas.isEmpty()) {
            return;
        }
        for (AdsData adsData : adsDatas) {
            // from is either a network name or a reason like "init" or "error". Only a matching
            // network name clears failures.
            if (adsData.name.equals(from)) {
                adsData.lastLoadFailedTime = 0;
            }
        }
        List<AdBase> cacheList = new ArrayList<>();
        // Only the first list is used here; the other two are thrown away.
        AdCacheManager.getInstance().chooseAds(type, adsDatas, cacheList, new ArrayList<AdBase>(), new ArrayList<AdBase>());
        AdCtrlManager ctrl = AdCtrlManager.getInstance();
        // Any ad of the type still loading within LOAD_TIME_OUT keeps the whole type waiting, so
        // this call starts no second load.
        for (AdBase adBase : cacheList) {
            AdAdapter adapter = ctrl.createAdAdapter(adBase);
            if (adapter != null && isLoading(adapter)) {
                return;
            }
        }
        for (AdBase adBase : cacheList) {
            AdAdapter adapter = ctrl.createAdAdapter(adBase);
            // Ready ads are skipped so the next one in order gets loaded.
            if (adapter == null || adapter.isReady(adBase.adId)) {
                continue;
            }
            // Set before loadAd so that isLoading and the load callbacks see this slot.
            adapter.adData = adBase;
            NGLog.d("NGAds_cache_" + from + "_", adBase);
            adapter.loadAd();
            // A load that failed at once has already moved on; one that did not start (a network
            // still initializing) lets the next ad load.
            if (adBase.lastLoadFailedTime > 0 || isLoading(adapter) || adapter.isReady(adBase.adId)) {
                return;
            }
        }
    }

    private boolean isLoading(AdAdapter adapter) {
        // The loading flag alone is not enough. A flag left set by a load that never answered
        // stops counting 60 s after adStartLoadTime.
        return adapter.loading && adapter.adData != null
                && System.currentTimeMillis() - adapter.adData.adStartLoadTime < LOAD_TIME_OUT;
    }

    /** Lets the type's failed ads load again. */
    public void resetFail(String type) {
        ArrayList<AdsData> adsDatas = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        if (adsDatas != null) {
            for (AdsData adsData : adsDatas) {
                adsData.lastLoadFailedTime = 0;
            }
        }
    }

    /**
     * Caches the type; when every ad of it has failed, their failures are forgotten first.
     */
    public void checkCache(String type) {
        ArrayList<AdsData> adsDatas = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        List<AdBase> cacheList = new ArrayList<>();
        // Run once only to see whether anything is left to load; cache runs chooseAds again.
        AdCacheManager.getInstance().chooseAds(type, adsDatas, cacheList, new ArrayList<AdBase>(), new ArrayList<AdBase>());
        if (cacheList.isEmpty()) {
            resetFail(type);
        }
        cache(type, type);
    }

    /**
     * Asks the type's bidding adapters for their best bid and tells each win when it beats every
     * other ready ad's score, else loss. Runs only while canbid is set for the type.
     */
    public void checkFBidding(String type) {
        // A type with no entry counts as false.
        if (!Boolean.TRUE.equals(canbidValueMap.get(type))) {
            return;
        }
        List<AdAdapter> adapters = AdCtrlManager.getInstance().getAdapters(type);
        // -1 stays the best when no other ad is ready, so any price above -1, such as 0, wins.
        double bestScore = -1;
        ArrayList<AdsData> adsDatas = AdConfigService.getInstance().allAdDatas.get(type.hashCode());
        if (adsDatas != null) {
            for (AdsData adsData : adsDatas) {
                AdAdapter adapter = AdCtrlManager.getInstance().getCreatedAdAdapter(adsData);
                // Bidding adapters and ads at their impression limit don't count against the bid.
                if (adapter != null && !(adapter instanceof BiddingAdapter) && !adsData.isMaxImpressions()
                        && adapter.isReady(adsData.adId)) {
                    bestScore = Math.max(bestScore, adsData.score);
                }
            }
        }
        for (AdAdapter adapter : adapters) {
            if (!(adapter instanceof BiddingAdapter)) {
                continue;
            }
            BiddingAdapter bidding = (BiddingAdapter) adapter;
            BidResponseAdBean bean = bidding.getMaxBidResponseAdBean();
            if (bean == null) {
                continue;
            }
            if (DebugLog.isDebug()) {
                DebugLog.log("NGAds_checkFBidding " + type + " bid: " + bean.bidResponse.getPrice() + " best score: " + bestScore);
            }
            // Example: ready scores 1.2 and 0.8 give bestScore 1.2. A price of 1.5 wins, and 1.2
            // loses, since a tie is a loss.
            if (bean.bidResponse.getPrice() > bestScore) {
                bidding.win(bean);
            } else {
                bidding.loss(bean);
            }
        }
    }

    /** Runs the auction for the type again every CHECK_BIDDING_INTERVAL until stopped. */
    public void startCheckBidding(final String type) {
        // One repeating task per type; a second start while one runs does nothing.
        if (checkBiddingTasks.containsKey(type)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                checkFBidding(type);
                // Reposts only while it is still the registered task, so a stop or restart that
                // came during checkFBidding ends this loop.
                if (checkBiddingTasks.get(type) == this) {
                    handler.postDelayed(this, CHECK_BIDDING_INTERVAL);
                }
            }
        };
        checkBiddingTasks.put(type, task);
        handler.postDelayed(task, CHECK_BIDDING_INTERVAL);
    }

    public void stopCheckBidding(String type) {
        Runnable task = checkBiddingTasks.remove(type);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /** After a random wait the type's bidding adapters ask for new bids. */
    public void startRandomBidding(final String type) {
        if (randomBiddingTasks.containsKey(type)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Removed before loading so a later startRandomBidding can schedule a new round.
                // Each task runs only once.
                randomBiddingTasks.remove(type);
                for (AdAdapter adapter : AdCtrlManager.getInstance().getAdapters(type)) {
                    if (adapter instanceof BiddingAdapter && !isLoading(adapter)) {
                        adapter.loadAd();
                    }
                }
            }
        };
        randomBiddingTasks.put(type, task);
        // Waits from 20 s up to just under 40 s, since nextInt excludes the range end.
        handler.postDelayed(task, RANDOM_BIDDING_MIN + random.nextInt(RANDOM_BIDDING_RANGE));
    }

    public void stopRandomBidding(String type) {
        Runnable task = randomBiddingTasks.remove(type);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    /**
     * Keeps each ad's state from its adapter's reports, counts impressions, fires the ad events and
     * tells the host's AdListener.
     */
    public final AdsListener adsListener = new AdsListener() {
        @Override
        public void onAdStartLoad(AdBase adBase) {
            NGLog.d("NGAds_onAdStartLoad_", adBase);
            // LOAD_TIME_OUT counts from this time.
            adBase.adStartLoadTime = System.currentTimeMillis();
            AdAdapter adapter = AdCtrlManager.getInstance().getCreatedAdAdapter(adBase);
            if (adapter != null) {
                adapter.loading = true;
            }
        }

        @Override
        public void onAdLoadSucceeded(AdBase adBase) {
            NGLog.d("NGAds_onAdLoadSucceeded_", adBase);
            adBase.adLoadedTime = System.currentTimeMillis();
            // A success clears the failure mark, as resetFail would.
            adBase.lastLoadFailedTime = 0;
            AdAdapter adapter = AdCtrlManager.getInstance().getCreatedAdAdapter(adBase);
            if (adapter != null) {
                adapter.loading = false;
            }
            if (adListener != null) {
                adListener.onAdLoadSucceeded(adBase);
            }
        }

        @Override
        public void onAdNoFound(AdBase adBase) {
            // No fill is handled as an error, so it also marks the failure and moves on to the
            // next network.
            onAdError(adBase, "no fill", null);
        }

        @Override
        public void onAdError(AdBase adBase, String msg, Exception e) {
            NGLog.d("NGAds_onAdError_" + msg + "_", adBase);
            // Set before the nested cache runs. It is also read by cache's loop when the error
            // arrives inside loadAd.
            adBase.lastLoadFailedTime = System.currentTimeMillis();
            AdAdapter adapter = AdCtrlManager.getInstance().getCreatedAdAdapter(adBase);
            if (adapter != null) {
                // Cleared before cache runs, so this adapter no longer holds up the type.
                adapter.loading = false;
            }
            if (adListener != null) {
                adListener.onAdError(adBase, msg, e);
            }
            // The next network of the type takes over.
            if (adBase.type != null) {
                cache(adBase.type, "error");
            }
        }

        @Override
        public void onAdShow(AdBase adBase) {
            // Only AdsData carries an impression count; other slots are shown without counting.
            if (adBase instanceof AdsData) {
                AdsData adsData = (AdsData) adBase;
                adsData.current_impressions.had_impressions++;
                AdImpressionsUtil.save(adsData);
            }
            NGLog.d("NGAds_onAdShow_", adBase);
            AdEvent.event(adBase, "show");
            // Only interstitial and video are kept, one per type; canBackPressed reads this map.
            if (AdType.TYPE_INTERSTITIAL.equals(adBase.type) || AdType.TYPE_VIDEO.equals(adBase.type)) {
                onShowMap.put(adBase.type.hashCode(), adBase);
            }
            if (adListener != null) {
                adListener.onAdShow(adBase);
            }
        }

        @Override
        public void onAdClicked(AdBase adBase) {
            NGLog.d("NGAds_onAdClicked_", adBase);
            AdEvent.event(adBase, "click");
            if (adListener != null) {
                adListener.onAdClicked(adBase);
            }
        }

        @Override
        public void onAdView(AdBase adBase) {
            NGLog.d("NGAds_onAdView_", adBase);
        }

        @Override
        public void onAdViewEnd(AdBase adBase) {
            NGLog.d("NGAds_onAdViewEnd_", adBase);
        }

        @Override
        public void onAdClosed(AdBase adBase) {
            NGLog.d("NGAds_onAdClosed_", adBase);
            if (adBase.type != null) {
                // Removed before the host hears the close, so canBackPressed no longer counts this
                // type.
                onShowMap.remove(adBase.type.hashCode());
            }
            if (adListener != null) {
                adListener.onAdClosed(adBase);
            }
            if (adBase.type != null) {
                // The type loads its next ad once the host has handled the close.
                cache(adBase.type, "closed");
            }
        }

        @Override
        public void onRewarded(AdBase adBase) {
            NGLog.d("NGAds_onRewarded_", adBase);
            if (adListener != null) {
                adListener.onRewarded(adBase);
            }
        }
    };
}
