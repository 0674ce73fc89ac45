/*
 * Fetches Facebook bidding-kit bids for an interstitial slot, keeps the best of them, and shows
 * the creative of a winning bid. loadAd drops expired bids and calls bidInterstitial. Its callback
 * merges the new bid into bidResponseList, trims that list to two entries and hands the slot to
 * AdManager for outside bidding. win reports the bid and loads its interstitial, and the
 * AdListener adds it to bidAdsList on success. isReady then picks the best unexpired entry and
 * show displays it. Every callback shares both lists, and bidPoolSettled makes
 * getMaxBidResponseAdBean return null while the pool is being rewritten.
 */
package com.ew.sdk.nads.ad.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.ew.sdk.ads.common.AdType;
import com.ew.sdk.ads.common.Constant;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.nads.AdManager;
import com.ew.sdk.nads.ad.BiddingAdapter;
import com.ew.sdk.nads.ad.InterstitialAdAdapter;
import com.ew.sdk.nads.model.AdsData;
import com.ew.sdk.nads.model.BidResponseAdBean;
import com.ew.sdk.nads.model.BidResponseSort;
import com.ew.sdk.nads.service.AdCtrlManager;
import com.ew.sdk.nads.util.SparseArrayUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.zenratra.core.plugin.PluginContext;
import com.zenratra.utils.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FbiddingInterstitial extends InterstitialAdAdapter implements BiddingAdapter {

    /**
     * Platform id for the bidder, taken in loadAd from the part of adId before its first
     * underscore.
     */
    private String appId;
    /**
     * getMaxBidResponseAdBean returns null while this is false.
     */
    private boolean bidPoolSettled = true;
    /**
     * Every unexpired bid response that has not lost, kept sorted by bidSorter so index 0 is the
     * best bid.
     */
    public List<BidResponseAdBean> bidResponseList = new ArrayList<>();
    /**
     * Bids whose interstitial has loaded, added by AdListener.onAdLoaded. isReady and show pick
     * from here, and show, onError, the timeout checks and the pool trim remove from it.
     */
    public List<BidResponseAdBean> bidAdsList = new ArrayList<>();
    /**
     * Comparator behind every sort of both lists.
     */
    private BidResponseSort bidSorter = new BidResponseSort();


    /**
     * Returns the best bid in the pool, or null while the pool is unsettled or empty. If the sort
     * throws, the error is logged and index 0 of the unsorted list is returned. The chosen bid's
     * price is also written to AdsData.score.
     */
    @Override
    public BidResponseAdBean getMaxBidResponseAdBean() {
        if (!bidPoolSettled) {
            DebugLog.log("FbiddingInterstitialgetMaxBidResponseAdBean + isLock = false -> return");
            return null;
        }

        if (bidResponseList == null) return null;
        // An empty pool returns here, before get(0) could throw.
        if (!bidResponseList.iterator().hasNext()) return null;

        try {
            Collections.sort(bidResponseList, bidSorter);
        } catch (Exception e) {
            DebugLog.logError("FbiddingInterstitial [isReady] has getMaxBidResponseAdBean is error: " + e);
        }
        BidResponseAdBean bidAdBean = bidResponseList.get(0);
        if (adData != null && adData instanceof AdsData) {
            ((AdsData) adData).score = bidAdBean.bidResponse.getPrice();
        }
        return bidAdBean;
    }

    /**
     * Set by isReady to the loaded bid that show will display.
     */
    BidResponseAdBean willShowBidBean = null;

    /**
     * Returns true when a loaded bid is still within its load timeout. bidAdsList is sorted and
     * walked from the best bid. Expired entries are reported lost and collected. The first
     * unexpired entry becomes willShowBidBean, its price goes to score, and the loop stops, so
     * bids ranked below it are not checked. Example: a sorted [A expired, B fresh, C expired]
     * removes only A and returns true with B.
     */
    @Override
    public boolean isReady() {
        boolean rtnValue = false;
        try {
            if (bidAdsList != null && bidAdsList.size() > 0) {

                Collections.sort(bidAdsList, bidSorter);

                List<BidResponseAdBean> removeBidAds = null;
                List<BidResponseAdBean> removeBidResponse = null;
                for (BidResponseAdBean willShowAd : bidAdsList) {
                    if (willShowAd.isAdLoadedTimeOut()) {
                        if (willShowAd.isAdLoadedTimeOut()) {
                            if (removeBidAds == null) removeBidAds = new ArrayList<>();
                            willShowAd.bidResponse.notifyLoss();
                            removeBidAds.add(willShowAd);
                            DebugLog.log("FbiddingInterstitial [isReady] isAdLoadedTimeOut: " + willShowAd.bidResponse.getPrice()
                                    + " _next will remove_notifyLoss");

                            if (bidResponseList.contains(willShowAd)) {
                                if (removeBidResponse == null)
                                    removeBidResponse = new ArrayList<>();
                                removeBidResponse.add(willShowAd);
                            }
                        }
                        continue;
                    }

                    willShowBidBean = willShowAd;
                    ((AdsData) adData).score = willShowAd.bidResponse.getPrice();
                    rtnValue = true;
                    DebugLog.log("FbiddingInterstitial [isReady] has willShowBidAdBean");
                    break;
                }

                // Removal waits until after the loop, because removing from bidAdsList while the
                // for-each iterates it would throw ConcurrentModificationException.
                if (removeBidResponse != null) {
                    bidResponseList.removeAll(removeBidResponse);
                }
                if (removeBidAds != null) {
                    bidAdsList.removeAll(removeBidAds);
                }

            } else {
                DebugLog.log("FbiddingInterstitial [isReady] bidAdsList is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("FbiddingInterstitial is isReady error " + e);
        }
        return rtnValue;
    }


    /**
     * Starts one bid request unless adData is missing, the impression cap or load control blocks
     * it, or the Audience Network SDK is not yet initialized. Every early exit clears loading.
     */
    @Override
    public void loadAd() {
        try {
            if (adData == null) {
                DebugLog.log("FbiddingInterstitial adData is null");
                loading = false;
                return;
            }
            if (checkMaxAndInitLoadCtrl()) {
                loading = false;
                return;
            }
            // Resets the timing fields for this attempt before bidding starts.
            adData.adStartLoadTime = System.currentTimeMillis();
            adData.adLoadedTime = 0;
            adData.lastLoadFailedTime = 0;
            loading = true;

            if (!TextUtils.isEmpty(Constant.fbTestId))
                AdSettings.addTestDevice(Constant.fbTestId);


            // When the SDK is not ready, this call only starts initialization through
            // FbiddingSDK.initAd and requests no bid. A later loadAd can then bid.
            if (!AudienceNetworkAds.isInitialized(PluginContext.activity)) {
                loading = false;
                FbiddingSDK.initAd();
                DebugLog.log("FbiddingInterstitial_Not initialized return!");
                return;
            }

            if (Constant.childDirected) {
                AdSettings.setMixedAudience(true);
            }

            // Example: adId "123_456" gives appId "123". With no underscore, indexOf returns -1
            // and substring throws, and the catch below clears loading.
            appId = adData.adId.substring(0, adData.adId.indexOf("_"));
            // Expired bids are dropped before a new one is requested, so the trim in the callback
            // ranks only live bids.
            checkResponseTimeOut();
            bidInterstitial(PluginContext.activity);
        } catch (Exception e) {
            loading = false;
            e.printStackTrace();
            DebugLog.log("FbiddingInterstitialloadAd error", e);
        }
    }

    /**
     * Discards a bid. It reports the loss to the bid response, drops the bid from the pool and
     * restarts random bidding for interstitials. It leaves bidAdsList unchanged.
     */
    @Override
    public void loss(BidResponseAdBean bidBean) {
        try {
            if (bidBean == null) {
                DebugLog.logEvent("FbiddingInterstitial", "loss", "fbidding", "interstitial", null,
                        "检测请求回来的回执是null -> 逻辑停止...返回！");
                return;
            }
            loading = false;
            bidBean.bidResponse.notifyLoss();
            bidResponseList.remove(bidBean);
            if (DebugLog.isDebug()) DebugLog.log("FbiddingInterstitial _bidding广告...send.....loss: ");
            AdManager.getInstance().startRandomBidding(AdType.TYPE_INTERSTITIAL);// 发送扔掉则外竞随机拉取开启
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("loss is error " + e);
        }
    }

    /**
     * Displays willShowBidBean, which only an isReady call that returned true sets. Once the ad is
     * shown, the bid leaves both lists, the canbid flag for interstitials is set to false and
     * random bidding is stopped.
     */
    @Override
    public void show(String page) {
        try {
            if (willShowBidBean == null) {
                DebugLog.logEvent("FbiddingInterstitial", "show", "fbidding", "interstitial", null,
                        "检测请求回来的回执是null -> 逻辑停止...返回！");
                return;
            }
            ready = false;
            adData.page = page;
            DebugLog.logEvent("FbiddingInterstitial", "show", "fbidding", "interstitial", null, "bidding外竞价 Ad score < fbidding price ");
            ((InterstitialAd) willShowBidBean.ad).show();
            bidAdsList.remove(willShowBidBean);
            bidResponseList.remove(willShowBidBean);
            DebugLog.log("FbiddingInterstitial [show] remove response and ad");
            DebugLog.logEvent("FbiddingInterstitial", "show", "fbidding", "interstitial", null, "canBid 置为 false");
            AdManager.canbidValueMap.put(AdType.TYPE_INTERSTITIAL, false);
            DebugLog.logEvent("FbiddingInterstitial", "show", "fbidding", "interstitial", null, "关闭随机拉取...");
            AdManager.getInstance().stopRandomBidding(AdType.TYPE_INTERSTITIAL);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log("show error", e);
        }
    }

    /**
     * Accepts a bid. It stops the bidding check, reports the win, and loads the interstitial from
     * the bid's placement id and payload. Each bid gets its own AdListener carrying the bean, so
     * load results are recorded on the right entry.
     */
    @Override
    public void win(BidResponseAdBean bidBean) {
        if (bidBean == null) {
            DebugLog.logEvent("FbiddingInterstitial", "win", "fbidding", "interstitial", null,
                    "检测请求回来的回执是null -> 逻辑停止...返回！");
            return;
        }
        try {

            loading = false;
            DebugLog.logEvent("FbiddingInterstitial", "win", "fbidding", "interstitial", null, "外竞成功开始去拉取广告load bidAd...loadAdFromBid！");
            AdManager.getInstance().stopCheckBidding(AdType.TYPE_INTERSTITIAL);
            // A bid already in bidAdsList has a loaded ad. Returning here avoids a second win
            // notice and a second load.
            if (bidAdsList.contains(bidBean)) {
                DebugLog.log("FbiddingInterstitial has filled ad, " + bidBean.bidResponse.getPrice());
                return;
            }
            bidBean.bidResponse.notifyWin();
            if (DebugLog.isDebug()) DebugLog.log("FbiddingInterstitial _bidding广告...send.....Win ");
            InterstitialAd interstitialAd = new InterstitialAd(PluginContext.activity, bidBean.bidResponse.getPlacementId());
            InterstitialAd.InterstitialLoadAdConfig config = interstitialAd.buildLoadAdConfig()
                    .withAdListener(new AdListener(bidBean))
                    .withBid(bidBean.bidResponse.getPayload())
                    .build();
            adsListener.onAdStartLoad(adData);
            interstitialAd.loadAd(config);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError(" " + e);
        }


    }

    /**
     * One listener per bid. It forwards events to adsListener with the slot's adData and updates
     * both lists for its own bean.
     */
    class AdListener implements InterstitialAdListener {
        BidResponseAdBean bidBean;
        public AdListener(BidResponseAdBean bean) {
            this.bidBean = bean;
        }

        @Override
        public void onAdClicked(Ad ad) {
            adsListener.onAdClicked(adData);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // show later casts this Ad to InterstitialAd. The timestamp records when the creative
            // became available.
            this.bidBean.ad = ad;
            this.bidBean.adLoadedTime = System.currentTimeMillis();
            bidAdsList.add(this.bidBean);
            adsListener.onAdLoadSucceeded(adData);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // A failed load reports the loss and drops the bid from both lists, so neither isReady
            // nor getMaxBidResponseAdBean can pick it again.
            adsListener.onAdError(adData, adError.getErrorCode() + " Message: ->" +  adError.getErrorMessage(), null);
            this.bidBean.bidResponse.notifyLoss();
            bidAdsList.remove(this.bidBean);
            bidResponseList.remove(this.bidBean);
            if (DebugLog.isDebug()) {
                DebugLog.log("FbiddingInterstitial _bidding广告...send.....loss: ");
                DebugLog.log("FbiddingInterstitial _bidding广告缓存失败移除该集合的回执...  ");
            }
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            adsListener.onAdClosed(adData);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            adsListener.onAdShow(adData);
        }
    }

    /**
     * 检测最大限制次数以及初始化close
     */
    private boolean checkMaxAndInitLoadCtrl() {
        // Returns true to block loading when the impression cap is reached or AdCtrlManager
        // refuses init or load for this ad. Example: max_impressions 3 and had_impressions 3 gives
        // true. If anything here throws, control falls through to false and loading proceeds.
        try {
            AdsData willShowAd = (AdsData) this.adData;
            boolean isMax = willShowAd.current_impressions.max_impressions <= willShowAd.current_impressions.had_impressions;
            if (isMax) {
                DebugLog.log("interstitial _Fbidding isMAX " + isMax + "bidding到了最大的展示数 ->return");
                return true;
            }
            boolean initAllowed = AdCtrlManager.getInstance().checkInit(willShowAd.type, willShowAd.name);//初始化控制
            boolean loadAllowed = AdCtrlManager.getInstance().checkLoad(willShowAd.type, willShowAd.name, willShowAd.adId);
            DebugLog.log("interstitial _Fbidding ...检查初始化受close_init控制与否 : " + initAllowed + "  检查加载受close_load控制与否 : " + loadAllowed);
            if (!initAllowed || !loadAllowed) return true;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("FbiddingInterstitial maxAndInitLoadCtrl" + e);
        }
        return false;
    }

    /**
     * bidding内竞池检测超时移除列表
     */
    private void checkResponseTimeOut() {
        // Drops every bid whose response has expired from the pool. Such a bid leaves bidAdsList
        // only when its loaded ad has also expired, so an expired response with a still-fresh
        // creative stays showable. Both removals happen after the loop, so the list being iterated
        // is not changed.
        try {
            List<BidResponseAdBean> removeList = null;
            List<BidResponseAdBean> removeBidList = null;
            for (BidResponseAdBean willBidAd : bidResponseList) {
                if (willBidAd == null) continue;
                if (willBidAd.isResponseTimeOut()) {
                    if (removeList == null) removeList = new ArrayList<>();
                    removeList.add(willBidAd);
                    DebugLog.log("FbiddingInterstitial checkResponseTimeOut isResponseTimeOut: " + willBidAd.bidResponse.getPrice());

                    if (bidAdsList.contains(willBidAd) && willBidAd.isAdLoadedTimeOut()) {
                        if (removeBidList == null) {
                            removeBidList = new ArrayList<>();
                        }
                        removeBidList.add(willBidAd);
                        DebugLog.log("FbiddingInterstitial checkResponseTimeOut isAdLoadedTimeOut: " + willBidAd.bidResponse.getPrice());
                    }
                }
            }
            if (removeList != null) {
                bidResponseList.removeAll(removeList);
            }
            if (removeBidList != null) {
                bidAdsList.removeAll(removeBidList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("FbiddingInterstitialcheckResponseTimeOut is error " + e);
        }
    }

    /**
     * 请求以及拉取fbiddingInterstitial回执
     *
     * @param context 上下文
     */
    private void bidInterstitial(Context context) {

        // Requests one interstitial bid using the Audience Network bidder token. The result
        // arrives in one of the two callbacks below.
        if (DebugLog.isDebug())
            DebugLog.logEvent("FbiddingInterstitial", "bidInterstitial", adData.name, "interstitial", adData.page, "开始请求以及拉取fbiddingInterstitial回执...fbiddingInterstitial placementId = " + ((AdBase) adData).adId + " appId = " + appId);
        String fbBidToken = BidderTokenProvider.getBidderToken(context);
        new FacebookBidder.Builder(appId, adData.adId,
                FacebookAdBidFormat.INTERSTITIAL, fbBidToken)
                .setPlatformId(appId)
                .setTestMode(false)
                .buildWithNotifier()
                .retrieveBidWithNotificationCompleted(new BidResponseCallback() {
                    @Override
                    public void handleBidResponse(BidWithNotification bidWithNotification) {
                        try {

                            // Any successful response ends the load and marks the slot ready,
                            // whether or not the new bid ranks first.
                            loading = false;
                            ready = true;
                            // bidPoolSettled stays false while the new bid is merged and the pool
                            // trimmed, and is set again below.
                            bidPoolSettled = false;
                            long time = System.currentTimeMillis();
                            BidResponseAdBean bidResponse = new BidResponseAdBean(adData, time, bidWithNotification);
                            if (DebugLog.isDebug())
                                DebugLog.logEvent("FbiddingInterstitial", "bidInterstitial!", adData.name, "interstitial", adData.page, "新回执拉取成功! Time: " + time + " _Price: " + bidWithNotification.getPrice());


                            DebugLog.logEvent("FbiddingInterstitial", "bidInterstitial", adData.name, "interstitial", adData.page, "开始bidding内部竞价...");
                            // The new bid is ranked against the pool by sorting and checking
                            // whether it landed at index 0.
                            bidResponseList.add(bidResponse);//添加Response集合
                            Collections.sort(bidResponseList, bidSorter);//排序
                            BidResponseAdBean maxPriceBid = bidResponseList.get(0);//获取最高价Resp

                            if (maxPriceBid == bidResponse) {
                                DebugLog.log("FbiddingInterstitial 新回执内竞成功");
                            } else {
                                DebugLog.log("FbiddingInterstitial 新回执内竞失败, maxPrice: " + maxPriceBid.bidResponse.getPrice());
                            }
                            if (!bidPoolSettled) {
                                // Only the best two bids are kept. Example: a sorted [A, B, C]
                                // gives C a loss notice and removes it from bidAdsList. The loop
                                // walks bidResponseList itself and changes only bidAdsList, so the
                                // subList view stays valid until it is copied.
                                if (bidResponseList.size() > 2) {
                                    List<BidResponseAdBean> usingList = bidResponseList.subList(0, 2);
                                    for (BidResponseAdBean removeBid : bidResponseList) {
                                        if (usingList.contains(removeBid)) {
                                            continue;
                                        }
                                        removeBid.bidResponse.notifyLoss();
                                        bidAdsList.remove(removeBid);
                                        DebugLog.log("FbiddingInterstitial 扔掉超出的低价回执: " + removeBid.bidResponse.getPrice() + "_notifyLoss");
                                    }

                                    // The pool becomes a new list of the two kept bids.
                                    bidResponseList = new ArrayList<>(usingList);
                                }
                                bidPoolSettled = true;
                            }

                            // The bidding check starts for every response. The hand-off below is
                            // skipped while onShowMap records an interstitial on screen.
                            AdManager.getInstance().startCheckBidding(AdType.TYPE_INTERSTITIAL);
                            if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_INTERSTITIAL_HASH)) {
                                DebugLog.logEvent("FbiddingInterstitial", "bidInterstitial", null, "interstitial", null, "判断当前正在展示广告,逻辑停止...  -> 返回return");
                                return;
                            }

                            DebugLog.logEvent("FbiddingInterstitial", "bidInterstitial", null, "interstitial", null, "当前无广告正在展示,可以进行外竞->canBid状态修改为true");
                            // With nothing on screen, the slot may bid externally, and AdManager
                            // runs its external bidding check.
                            AdManager.canbidValueMap.put(AdType.TYPE_INTERSTITIAL, true);
                            AdManager.getInstance().checkFBidding(AdType.TYPE_INTERSTITIAL);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DebugLog.logError("FbiddingInterstitial handleBidResponse is error  " + e);
                        }
                    }

                    @Override
                    public void handleBidResponseFailure(String s) {
                        // A failed request clears both flags but leaves the pool unchanged. If
                        // earlier bids remain, they are still offered for external bidding below.
                        loading = false;
                        ready = false;
                        if (DebugLog.isDebug())
                            DebugLog.logEvent("FbiddingInterstitial", "bidInterstitial", adData.name, "interstitial", adData.page, "新回执拉取失败! ErrorMessage:" + s);
                        if (bidResponseList == null || bidResponseList.size() == 0) {
                            DebugLog.log("FbiddingInterstitial...bid请求失败判断缓存池集合内没有值直接 ->return");
                            return;
                        }
                        DebugLog.log("FbiddingInterstitialbid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
                        try {
                            if (SparseArrayUtils.containsKey(AdManager.getInstance().onShowMap, AdType.TYPE_INTERSTITIAL_HASH)) {
                                DebugLog.logEvent("FbiddingInterstitial", "bidInterstitial", null, "interstitial", null, "判断当前正在展示广告,逻辑停止...  -> 返回return");
                                return;
                            }

                            DebugLog.logEvent("FbiddingInterstitial", "bidInterstitial", null, "interstitial", null, "当前无广告正在展示,可以进行外竞->canBid状态修改为true");
                            AdManager.canbidValueMap.put(AdType.TYPE_INTERSTITIAL, true);
                            AdManager.getInstance().checkFBidding(AdType.TYPE_INTERSTITIAL);
                        } catch (Exception e) {
                            e.printStackTrace();
                            DebugLog.logError("FbiddingInterstitialhandleBidResponseFailure is error " + e);
                        }
                    }
                });
    }

    /**
     * Always false for this adapter.
     */
    @Override
    public boolean isFbidPriceSuccess() {
        return false;
    }

    @Override
    public String getName() {
        return "fbidding";
    }


}
