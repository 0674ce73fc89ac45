/* Stand-in for the AppLovin SDK (com.applovin): only the members this app calls; no network. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
