/* Stand-in for the InMobi SDK (com.inmobi): only the members this app calls; no network. */
package com.inmobi.ads;

import com.inmobi.sdk.InMobiSdk;

public class InMobiAdRequestStatus {
    public enum StatusCode {
        NO_FILL, INTERNAL_ERROR
    }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    /** The status of a load that answers now: success once the SDK is initialized. */
    static InMobiAdRequestStatus forLoad() {
        return InMobiSdk.isSDKInitialized() ? null
                : new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR, "InMobi SDK not initialized");
    }
}
