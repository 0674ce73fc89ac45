/* Stand-in for the Vungle SDK (com.vungle.warren): only the members this app calls; no network. */
package com.vungle.warren.error;

public class VungleException extends Exception {
    /** Load or play before Vungle.init has finished. */
    public static final int VUNGLE_NOT_INTIALIZED = 9;
    public static final int NO_AD_AVAILABLE = 10;

    private final int code;

    public VungleException(int code) {
        super(code == VUNGLE_NOT_INTIALIZED ? "Vungle is not initialized" : "No ad available");
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
