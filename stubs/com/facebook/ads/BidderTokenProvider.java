/* Stand-in for Facebook Audience Network (com.facebook.ads): only the members this app calls; no network. */
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    /** A token for this device's bids; here the app's package name. */
    public static String getBidderToken(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
