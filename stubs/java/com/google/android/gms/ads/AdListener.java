// Stand-in for Google Mobile Ads' AdListener (Play Services): the app's listener overrides nothing; no ads.
package com.google.android.gms.ads;

public abstract class AdListener {
}
