/*
 * Persists two settings in one private SharedPreferences file named "top_stories", reached through
 * the application instance: whether the server returns top stories, and the user's email. Setters
 * use commit(), which writes synchronously before returning.
 */
package com.ixvaro.fulltime.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvaro.fulltime.widget.application.FullTimeApp;

public class FullTimeSharedPreferences {

    /**
     * Keys inside that single file; the email is stored there too despite the file's name.
     */
    private static class Keys {
        public static String top_stories = "server_is_returning_top";
        public static String stored_email = "stored_email";
    }

    public static void setServerIsReturningTopStories(boolean value) {
        Context context = FullTimeApp.instance();
        SharedPreferences prefs = context.getSharedPreferences("top_stories", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(Keys.top_stories, value);
        editor.commit();
    }

    public static boolean getServerIsReturningTopStories() {
        Context context = FullTimeApp.instance();
        SharedPreferences prefs = context.getSharedPreferences("top_stories", Context.MODE_PRIVATE);
        return prefs.getBoolean(Keys.top_stories, false);
    }

    public static void setUserEmail(String email) {
        Context context = FullTimeApp.instance();
        SharedPreferences prefs = context.getSharedPreferences("top_stories", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Keys.stored_email, email);
        editor.commit();
    }

    /**
     * Returns an empty string when no email was stored; the top-stories flag likewise defaults to
     * false.
     */
    public static String getUserEmail() {
        Context context = FullTimeApp.instance();
        SharedPreferences prefs = context.getSharedPreferences("top_stories", Context.MODE_PRIVATE);
        return prefs.getString(Keys.stored_email, "");
    }
}
