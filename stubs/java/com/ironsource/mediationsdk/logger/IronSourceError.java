// Stand-in for IronSource's SDK class IronSourceError, written for this project; not the SDK's code.
package com.ironsource.mediationsdk.logger;

/** An error code and message reported to the listeners. */
public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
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
