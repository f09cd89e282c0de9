// Stand-in for AdMob's SDK class AdRequest, written for this project; not the SDK's code.
package com.google.android.gms.ads;

public final class AdRequest {
    /** Load error code: no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        /** Accepted and ignored: the stand-in serves every device alike. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
