// Stand-in for Fabric: no crash reporting service here; with() only logs the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric instance;

    public static synchronized Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d(TAG, "with " + kit.getClass().getName());
        }
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }
}
