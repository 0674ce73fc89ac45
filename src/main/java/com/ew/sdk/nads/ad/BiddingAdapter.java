package com.ew.sdk.nads.ad;

import com.ew.sdk.nads.model.BidResponseAdBean;

/**
 * An adapter whose network bids for each impression: AdManager compares its best bid against the
 * scores of the other ready ads and tells it win or loss.
 */
public interface BiddingAdapter {
    /**
     * The highest bid the adapter holds, the one set against the other ready ads' scores.
     */
    BidResponseAdBean getMaxBidResponseAdBean();

    void win(BidResponseAdBean bidBean);

    void loss(BidResponseAdBean bidBean);

    boolean isFbidPriceSuccess();
}
