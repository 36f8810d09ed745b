// Stand-in for the Facebook SDK 3.x Session: there is no Facebook login here. openForRead opens the session on
// the device from the setting that names the account: Java system property "facebook.account", else
// environment variable FACEBOOK_ACCOUNT, value "token|id|name|email" (email may be empty). With it the session
// becomes OPENED with that token, a 60-day expiration and the requested permissions; without it the session
// closes with CLOSED_LOGIN_FAILED and an exception. The status callback runs later on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Session {

    private static final long EXPIRES_IN_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static Session activeSession;

    private SessionState state = SessionState.CREATED;
    private StatusCallback callback;
    private final List<String> permissions = new ArrayList<String>();
    private String accessToken;
    private Date expirationDate;
    String userId;
    String userName;
    String userEmail;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * A system property, else the environment variable.
     */
    static String setting(String property, String variable) {
        String value = System.getProperty(property);
        return value != null ? value : System.getenv(variable);
    }

    public void openForRead(OpenRequest openRequest) {
        callback = openRequest.callback;
        String account = setting("facebook.account", "FACEBOOK_ACCOUNT");
        if (account == null) {
            setState(SessionState.CLOSED_LOGIN_FAILED,
                    new FacebookException("No Facebook account on this device (facebook.account / FACEBOOK_ACCOUNT)"));
            return;
        }
        String[] fields = account.split("\\|", -1);
        accessToken = fields[0];
        userId = fields[1];
        userName = fields[2];
        userEmail = fields.length > 3 ? fields[3] : "";
        expirationDate = new Date(System.currentTimeMillis() + EXPIRES_IN_MILLIS);
        permissions.addAll(openRequest.permissions);
        setState(SessionState.OPENED, null);
    }

    public void requestNewReadPermissions(NewPermissionsRequest newPermissionsRequest) {
        callback = newPermissionsRequest.callback;
        permissions.addAll(newPermissionsRequest.permissions);
        setState(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        expirationDate = null;
        permissions.clear();
        setState(SessionState.CLOSED, null);
    }

    private void setState(final SessionState newState, final Exception exception) {
        state = newState;
        final StatusCallback statusCallback = callback;
        if (statusCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    statusCallback.call(Session.this, newState, exception);
                }
            });
        }
    }

    /**
     * No Facebook activity is started here, so there is no result to take.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public boolean isPermissionGranted(String permission) {
        return permissions.contains(permission);
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {

        private List<String> permissions = new ArrayList<String>();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {

        private final List<String> permissions;
        private StatusCallback callback;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
