/*
 * Orders bids from the highest price to the lowest.
 */
package com.ew.sdk.nads.model;

import java.util.Comparator;

/**
 * Orders bids by price, highest first.
 */
public class BidResponseSort implements Comparator<BidResponseAdBean> {
    @Override
    public int compare(BidResponseAdBean a, BidResponseAdBean b) {
        // Passing b before a reverses the natural order, so prices 2.0 and 3.0 sort as 3.0 first.
        return Double.compare(b.bidResponse.getPrice(), a.bidResponse.getPrice());
    }
}
