// Stand-in for Facebook Audience Network's SDK class AdError, written for this project; not the SDK's code.
package com.facebook.ads;

public class AdError {
    /** No ad to serve (code 1001). */
    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
