/* Stand-in for the house ad network SDK (com.zenratra.ads, FineSdk): only the members this app calls; no network. */
package com.zenratra.ads;

public class AdError {
    public int errCode;
    public String errMsg;

    public AdError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }
}
