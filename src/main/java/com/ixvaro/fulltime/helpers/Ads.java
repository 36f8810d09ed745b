/*
 * Supplies a Google Mobile Ads request builder preset with test devices, plus a listener subclass
 * that keeps its request and a loaded flag starting false.
 */
package com.ixvaro.fulltime.helpers;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class Ads {

    public static class FullTimeAdListener extends AdListener {

        AdRequest mAdRequest;

        boolean loaded;

        public FullTimeAdListener(AdRequest adReq) {
            super();
            mAdRequest = adReq;
            loaded = false;
        }

    }

    /**
     * Returns the builder unbuilt, so callers can add settings before build(); the emulator and
     * two fixed device ids are registered as test devices.
     */
    public static AdRequest.Builder getAdRequest() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("2DAD3570ACB6E46C8B7D6388DE76FE48")
                .addTestDevice("19BD73C7A9A40BF2C9AE2B9E83B8F58D");
        return adRequestBuilder;
    }

    public static void setupAdView(View adView) {
    }
}
