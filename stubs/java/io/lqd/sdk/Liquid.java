// Stand-in for the Liquid analytics SDK: no Liquid service here. Events go to the log; there are no
// remote variables, so the variable getters return the given default.
package io.lqd.sdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Liquid {

    private static final String TAG = "Liquid";

    private static Liquid instance;

    public static synchronized Liquid initialize(Context context, String apiToken) {
        return getInstance();
    }

    /**
     * Also works before initialize: the app reads variables before it initializes Liquid.
     */
    public static synchronized Liquid getInstance() {
        if (instance == null) {
            instance = new Liquid();
        }
        return instance;
    }

    public void setAutoLoadVariables(boolean autoLoad) {
    }

    public int getIntVariable(String name, int fallback) {
        return fallback;
    }

    public String getStringVariable(String name, String fallback) {
        return fallback;
    }

    public void track(String eventName, HashMap<String, Object> attributes) {
        Log.d(TAG, "track " + eventName + " " + attributes);
    }

    public void identifyUser(String identifier, HashMap<String, Object> attributes) {
        Log.d(TAG, "identify " + identifier + " " + attributes);
    }

    public void resetUser() {
        Log.d(TAG, "reset user");
    }

    public void flush() {
    }

    public void setGCMregistrationID(String registrationId) {
        Log.d(TAG, "push token " + registrationId);
    }
}
