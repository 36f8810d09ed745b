// Stand-in for Google Mobile Ads' AdRequest (Play Services): no ads here, so the builder keeps nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }
    }
}
