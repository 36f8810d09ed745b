/*
 * Volley JSON request that adds application and session headers, supports conditional GETs through
 * an ETag, and sends results to the app's own listeners. parseNetworkResponse records the
 * not-modified state and the response ETag, then turns a blank body into an empty JSON object.
 * deliverResponse reads those fields to pick the listener callback, and 401 failures go to
 * onAuthError.
 */
package com.ixvaro.fulltime.networking.types;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FullTimeRequest extends JsonObjectRequest
{
    private static final String APPLICATION_ID_KEY = "X-SQUADRA-Application-ID";
    private static final String APPLICATION_SESSION_KEY = "X-SQUADRA-Session-Token";
    private static final String APPLICATION_TOKEN = "YOUR_APPLICATION_ID";
    private static final String CONTENT_TYPE_VALUE = "application/json";
    private static final int TIMEOUT = 30000;

    private DefaultErrorListener mErrorListener;
    private SuccessListener mFTSuccessListener;
    private JSONObject mParams;
    private String mUserToken;

    private boolean notModified;
    private String mETag;
    private String responseETag;

    public FullTimeRequest(int method, String url, String userToken, JSONObject params, SuccessListener successListener, DefaultErrorListener errorListener) {
        // Unless the URL has a query string, .json is appended: /teams becomes /teams.json, while
        // /teams?page=2 is sent unchanged. Responses are not cached, and each attempt waits up to
        // TIMEOUT ms, with one retry.
        super(method, ( url.contains("?") ) ? url : url.concat(".json"), params, successListener, errorListener);
        mParams = params;
        mFTSuccessListener = successListener;
        mErrorListener = errorListener;
        mUserToken = userToken;
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, 1, 1.0f));
    }

    public FullTimeRequest(int method, String url, JSONObject params, SuccessListener successListener, DefaultErrorListener errorListener)
    {
        this(method, url, null, params, successListener, errorListener);
    }

    /**
     * GET constructor; a non-null eTag stored here is what makes getHeaders send If-None-Match,
     * while a null one leaves the request unconditional.
     */
    public FullTimeRequest(String url, String userToken, String eTag, SuccessListener successListener, DefaultErrorListener errorListener) {
        this(Method.GET, url, userToken, null, successListener, errorListener);
        mFTSuccessListener = successListener;
        mErrorListener = errorListener;
        mUserToken = userToken;
        mETag = eTag;
    }

    public FullTimeRequest(String url, String userToken, SuccessListener successListener, DefaultErrorListener errorListener) {
        this(url, userToken, null, successListener, errorListener);
    }

    public FullTimeRequest(String url, SuccessListener successListener, DefaultErrorListener errorListener)
    {
        this(url, null, null, successListener, errorListener);
    }

    @Override
    public String getBodyContentType()
    {
        return CONTENT_TYPE_VALUE;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        // A fresh map is built on each call: the application ID header is always present, and the
        // session token and If-None-Match are added only when non-null.
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put(APPLICATION_ID_KEY, APPLICATION_TOKEN);

        if (mUserToken != null) headerMap.put(APPLICATION_SESSION_KEY, mUserToken);
        if (mETag != null) headerMap.put("If-None-Match", mETag);

        return headerMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response)
    {
        // Volley parses before it delivers, so these fields hold the current response's state when
        // deliverResponse reads them; a 304 counts as not modified even if the flag is unset.
        notModified = response.notModified || response.statusCode == 304;
        responseETag = (response.headers != null) ? response.headers.get("ETag") : null;
        try {
            String jsonString = (response.data == null) ? "" : new String(response.data);
            // A blank body would fail JSON parsing, so it is replaced with {} and parsed as an
            // empty object, keeping the status, headers and not-modified flag.
            if (jsonString.trim().isEmpty()) {
                byte[] b = "{}".getBytes("UTF8");
                response = new NetworkResponse(
                        response.statusCode,
                        b,
                        response.headers,
                        response.notModified
                );
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return super.parseNetworkResponse(response);
    }

    @Override
    protected void deliverResponse(JSONObject response)
    {
        if (mFTSuccessListener != null) {
            // A body with an error key is treated as a failure even under a success status; with
            // no success listener, nothing is delivered.
            if (response != null && response.has("error")) {
                mFTSuccessListener.onErrorResponse(response);
            } else {
                // The ETag is stored on the listener before its callback runs, so the callback can
                // read it.
                if (responseETag != null) mFTSuccessListener.eTag = responseETag;
                if (notModified) mFTSuccessListener.onNothingChanged();
                else mFTSuccessListener.onResponse(response);
            }
        }
    }

    @Override
    public void deliverError(VolleyError error)
    {
        // Only responses with status 401 reach onAuthError; timeouts and errors with no response
        // take Volley's default delivery to the error listener.
        if (error.networkResponse != null && error.networkResponse.statusCode == 401) mErrorListener.onAuthError();
        else super.deliverError(error);
    }
}
