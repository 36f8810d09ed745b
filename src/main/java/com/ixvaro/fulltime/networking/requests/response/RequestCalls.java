/*
 * Base callbacks for a typed request: subclasses must handle start and success, parser start does
 * nothing, finishing dismisses CustomDialogBuilder's dialog, and errors are only logged unless
 * overridden.
 */
package com.ixvaro.fulltime.networking.requests.response;

import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;

public abstract class RequestCalls<T>
{
    public abstract void onRequestStart();

    public abstract void onSuccess(T response);

    public void onParserStarted() { }

    public void onRequestFinished() {
        CustomDialogBuilder.dismissDialog();
    }

    public void onGenericError() {
        FTLogger.logException("Error on requesting");
    }

    public void onErrorWithMessage(String message) {
        FTLogger.logException("Error with message" + message);
    }
}
