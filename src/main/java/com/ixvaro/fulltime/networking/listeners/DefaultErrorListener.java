/*
 * Volley error callback that logs a null error and otherwise forces a logout when the cause's text
 * matches one specific IOException message. It then logs the status code and headers when a
 * response is present and dismisses any dialog shown through CustomDialogBuilder. onAuthError is a
 * separate entry point that logs, then logs out only while an authenticated user exists.
 */
package com.ixvaro.fulltime.networking.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

public class DefaultErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        // Check Response
        if (error == null) {
            FTLogger.logException("Null network response");
        } else {

            checkAuthError(error);

            // Errors without a network response, such as timeouts or connection failures, skip
            // this log but still reach the dialog dismissal.
            if (error.networkResponse != null) {
                FTLogger.logException(error.networkResponse.statusCode + " > " + error.networkResponse.headers.toString());
            }

            CustomDialogBuilder.dismissDialog();
        }
    }

    /**
     * Compares the cause's toString, which includes the exception class name, case-insensitively
     * against the full text; the return value is always true, whether or not a logout happened.
     */
    public boolean checkAuthError(VolleyError error) {
        if (error != null && error.getCause() != null) {
            if (error.getCause().toString().equalsIgnoreCase("java.io.IOException: No authentication challenges found")) {
                final FullTimeApp app = FullTimeApp.instance();
                app.logout(true);
                FTLogger.logDebug("Forcing Logout");
            }
        }

        return true;
    }

    public void onAuthError() {
        FTLogger.logException("Erro 401 -> rua!");
        if (AuthenticatedUser.get() != null) {
            FullTimeApp.instance().logout(true);
        }
    }
}
