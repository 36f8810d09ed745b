/*
 * Keeps two per-user analytics facts in one private SharedPreferences file, taken from the
 * application instance: whether the user has shared, and a running count of groups created. Each
 * method opens the same file again through getSharedPreferences, so the getters read what the
 * setters queued with apply.
 */
package com.ixvaro.fulltime.helpers.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvaro.fulltime.widget.application.FullTimeApp;

public class AnalyticsSharedPreferences {

    public static class Keys {
        private static final String PREFS_ADDR = "FULLTIME_";

        private static final String HAS_SHARED = "user_has_shared";
        private static final String GROUPS_CREATED = "user_groups_created";
    }

    public static SharedPreferences getSharedPreferences() {
        return FullTimeApp.instance().getSharedPreferences(Keys.PREFS_ADDR, Context.MODE_PRIVATE);
    }

    public static boolean userHasShared() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getBoolean(Keys.HAS_SHARED, false);
    }

    public static void setUserHasShared(boolean hasShared) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putBoolean(Keys.HAS_SHARED, hasShared);
        editor.apply();
    }

    public static int userGroupsCreated() {
        SharedPreferences prefs = getSharedPreferences();
        return prefs.getInt(Keys.GROUPS_CREATED, 0);
    }

    /**
     * Reads the stored count, which is 0 when absent, and writes it back plus one, so the first
     * call stores 1 and the third stores 3.
     */
    public static void incrementGroupsCreated() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putInt(Keys.GROUPS_CREATED, userGroupsCreated() + 1);
        editor.apply();
    }
}
