package com.ixvaro.fulltime.helpers.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Intents {

    /**
     * Opens the URL in whatever app views it, usually the browser.
     */
    public static void openWebPage(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
