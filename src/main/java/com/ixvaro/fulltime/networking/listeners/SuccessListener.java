/*
 * Base Volley JSON listener whose callbacks do nothing until subclasses override onResponse,
 * onNothingChanged or onErrorResponse; eTag is a public field for callers to set and read.
 */
package com.ixvaro.fulltime.networking.listeners;

import com.android.volley.Response;
import com.ixvaro.fulltime.helpers.FTLogger;

import org.json.JSONObject;

public class SuccessListener implements Response.Listener<JSONObject> {

    public String eTag;

    @Override
    public void onResponse(JSONObject response) {}
    public void onNothingChanged() {}


    /**
     * Only logs; a null response would throw NullPointerException on toString.
     */
    public void onErrorResponse(JSONObject response) {
        FTLogger.logDebug("Error occured response ", response.toString());
    }

}
