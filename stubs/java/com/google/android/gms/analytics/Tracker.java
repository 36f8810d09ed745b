// Stand-in for Google Analytics' Tracker (Play Services): records nothing.
package com.google.android.gms.analytics;

public class Tracker {

    public void setScreenName(String screenName) {
    }
}
