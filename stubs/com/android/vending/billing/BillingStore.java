package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Google Play billing store (query owned items, the purchase flow and its
 * activity result). It answers later on the main thread. It answers unpaid: a purchase fails and
 * nothing is owned, unless a test's own call to setPaid(true) lets payments go through.
 */
public class BillingStore {
    public interface QueryListener {
        void onQueryFinished(List<String> ownedSkus);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(String sku, boolean purchased);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> owned = new HashSet<>();
    private static boolean paid;
    private static int pendingRequest = -1;

    /** For tests only: whether payments go through. */
    public static void setPaid(boolean value) {
        paid = value;
        if (!value) {
            owned.clear();
        }
    }

    public static void queryPurchases(final QueryListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryFinished(new ArrayList<>(owned));
            }
        });
    }

    public static void launchPurchaseFlow(Activity activity, final String sku, int requestCode,
                                          final PurchaseListener listener) {
        pendingRequest = requestCode;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                pendingRequest = -1;
                if (paid) {
                    owned.add(sku);
                }
                listener.onPurchaseFinished(sku, paid);
            }
        });
    }

    /** True when the result belongs to a purchase flow this store started. */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == pendingRequest;
    }
}
