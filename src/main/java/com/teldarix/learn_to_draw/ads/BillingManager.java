package com.teldarix.learn_to_draw.ads;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.BillingStore;

import java.util.List;

import howtodraw.learntodraw.christmas.R;

/**
 * The no-ads purchase through the billing store. On start it asks the store for owned items; an
 * owned no-ads item, or a purchase that goes through, reports onAdStateChanged(true). A purchase
 * that does not go through shows a message and leaves the ads on.
 */
public class BillingManager {
    /**
     * onAdStateChanged is only ever called here with true: for an owned or a just bought no-ads
     * item.
     */
    public interface BillingListener {
        void onAdStateChanged(boolean ad);

        void showMessageDialog(int msgRes);
    }

    static final String SKU_NO_ADS = "no_ads";
    /**
     * The request code the purchase flow is started with.
     */
    static final int REQUEST_PURCHASE = 10001;

    private final Activity activity;
    private BillingListener listener;

    public BillingManager(Activity activity) {
        this.activity = activity;
        // Set the listener right after construction: a query result that arrives while listener is
        // null is dropped, not kept for later.
        BillingStore.queryPurchases(new BillingStore.QueryListener() {
            @Override
            public void onQueryFinished(List<String> ownedSkus) {
                if (listener != null && ownedSkus.contains(SKU_NO_ADS)) {
                    listener.onAdStateChanged(true);
                }
            }
        });
    }

    public void setListener(BillingListener listener) {
        this.listener = listener;
    }

    public void purchase() {
        BillingStore.launchPurchaseFlow(activity, SKU_NO_ADS, REQUEST_PURCHASE,
                new BillingStore.PurchaseListener() {
                    @Override
                    public void onPurchaseFinished(String sku, boolean purchased) {
                        // After release the result of a purchase is ignored.
                        if (listener == null) {
                            return;
                        }
                        if (purchased) {
                            listener.onAdStateChanged(true);
                        } else {
                            listener.showMessageDialog(R.string.purchase_failed);
                        }
                    }
                });
    }

    /**
     * Forwards the activity's result to the store and returns the store's answer.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return BillingStore.handleActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        // Only the listener is cleared; later store callbacks then do nothing.
        listener = null;
    }
}
