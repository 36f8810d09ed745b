// Stand-in for the Adjust SDK 3.x calls the app makes: no attribution service here; events go to the log.
package com.adjust.sdk;

import android.app.Activity;
import android.util.Log;

public class Adjust {

    private static final String TAG = "Adjust";

    public static void onResume(Activity activity) {
        Log.d(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void onPause() {
        Log.d(TAG, "pause");
    }

    public static void trackEvent(String eventToken) {
        Log.d(TAG, "event " + eventToken);
    }
}
