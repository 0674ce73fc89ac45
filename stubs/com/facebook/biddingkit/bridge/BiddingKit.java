/* Stand-in for Facebook BiddingKit (com.facebook.biddingkit): only the members this app calls; no network. */
package com.facebook.biddingkit.bridge;

import android.content.Context;

public class BiddingKit {
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setDebugBuild(boolean value) {
    }
}
