// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: makes sure there is an active session (as the SDK does in
// onCreate) and hands activity results to it. No Facebook activity or dialog returns results here, so there is
// never a pending dialog call for the dialog callback; the status callback the app passes (null) is not kept.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    private final Activity activity;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback dialogCallback) {
        Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
    }
}
