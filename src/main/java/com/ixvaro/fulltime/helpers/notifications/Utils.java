package com.ixvaro.fulltime.helpers.notifications;

import android.app.Activity;
import android.content.Context;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.utils.Callbacks;

import io.lqd.sdk.Liquid;

import org.json.JSONObject;

public class Utils {

    /**
     * Resets the token in local storage
     * <p/>
     * NOTE: by default, this is done when a server error is thrown
     *
     * @param context the current context
     */
    public static void resetGCMToken(Context context) {
        AndroidCGMTokenBuilder.resetStoredToken(context);
    }

    /**
     * Get a token from GCM, and push it for the server
     * <p/>
     * NOTE: This function fails silently, uses @registerInBackground
     *
     * @param activity specifies the calling activity's context
     */
    public static void silentRegisterInBackground(final Activity activity) {
        // With nulls, failures go to a default DefaultErrorListener and success does nothing.
        registerInBackground(activity, null, null);
    }

    public static void registerInBackground(final Activity activity, Callbacks.Generic callback, DefaultErrorListener defaultErrorListener) {
        // Null arguments are replaced with defaults so the actions below never need null checks.
        // The success default does nothing.
        DefaultErrorListener errorListener = (defaultErrorListener == null ? new DefaultErrorListener() : defaultErrorListener);

        Callbacks.Generic successListener = (callback == null) ? new Callbacks.Generic(){
            @Override
            public void callback() { }
        } : callback;

        new AndroidCGMTokenBuilder(activity.getString(R.string.gcm_key))
                .setTokenAgeDays(20)
                .setErrorAction(new AndroidCGMTokenBuilder.ActionListener<String>() {
                    @Override
                    public void onResult(String result) {
                        // Failures reach the listener with a null VolleyError.
                        errorListener.onErrorResponse(null);
                    }
                })
                .setPlayServicesNotFoundAction(new AndroidCGMTokenBuilder.ActionListener<String>() {
                    @Override
                    public void onResult(String result) {
                        errorListener.onErrorResponse(null);
                    }
                })
                .setLocalValidTokenAction(new AndroidCGMTokenBuilder.ActionListener<String>() {
                    @Override
                    public void onResult(String result) {
                        // The stored token is still valid, so success is reported without
                        // contacting the server.
                        successListener.callback();
                    }
                })
                .setSuccessAction(new AndroidCGMTokenBuilder.ActionListener<String>() {
                    @Override
                    public void onResult(String result) {
                        // A new token is reported as success only after the server accepts it.
                        sendPushTokenForServer(activity, successListener, errorListener, result);
                    }
                }).fetchToken(activity);
    }

    /**
     * Contacts the server with the GCM token to store it
     * <p/>
     * NOTE: This function fails silently
     *
     * @param activity specifies the calling activity's context
     * @param token    the GCM token
     */
    private static void silentSendPushTokenForServer(final Activity activity, String token) {
        sendPushTokenForServer(activity, null, null, token);
    }

    /**
     * Contacts the server with the GCM token to store it
     *
     * @param activity specifies the calling activity's context
     * @param callback the callback lambda function on success from the server
     * @param errorCallback the callback lambda function on failure from the server
     * @param token    the GCM token
     */
    private static void sendPushTokenForServer(final Activity activity, final Callbacks.Generic callback, final DefaultErrorListener errorCallback, String token) {
        // Hand the GCM token to Liquid
        Liquid.getInstance().setGCMregistrationID(token);
        // Execute a server request with it
        GlobalNetQueue.execute(RequestBuilder.Session.registerDeviceToken(token, new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject error) {
                // Nothing to do here
            }

            @Override
            public void onResponse(JSONObject response) {
                // The success callback runs on the UI thread and is skipped when there is no
                // activity or callback, as on the silent paths.
                if(activity != null && callback != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback();
                        }
                    });
                }

            }
        }, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the stored token is reset, so the next registration fetches a new one
                // instead of reusing a token the server rejected.
                if(activity != null) {
                    // Reset the stored token
                    new AndroidCGMTokenBuilder(activity.getResources().getString(R.string.gcm_key))
                            .resetToken(activity);

                    // Log the failure
                    FTLogger.logException("failed to store token");

                    // Call error callbacks
                    if(errorCallback != null && error != null) {
                        // The caller's error callback runs on the UI thread and only when Volley
                        // supplied an error.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                errorCallback.onErrorResponse(error);
                            }
                        });
                    }
                }
            }
        }));
    }
}
