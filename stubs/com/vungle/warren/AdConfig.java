/* Stand-in for the Vungle SDK (com.vungle.warren): only the members this app calls; no network. */
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER, BANNER_LEADERBOARD, VUNGLE_MREC
    }

    private AdSize adSize;

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
