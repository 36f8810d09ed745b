/*
 * Shared request helpers: URL shortening through the request queue, a default error listener used
 * by the other factories, and a bitmap download over HttpURLConnection. Every error routed through
 * getDefaultErrorListener calls onRequestFinished, then onGenericError. Each helper calls
 * onRequestStart before its work begins, and parsing and downloading run on AsyncTask background
 * threads, with callbacks delivered from onPostExecute.
 */
package com.ixvaro.fulltime.networking.request_factories;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.responses.GoogleShortenResponse;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.networking.types.FullTimeRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class Utilities {

    /**
     * The reply is parsed off the main thread. A parse failure leaves the result null, which is
     * reported as onGenericError followed by onRequestFinished; that order is the reverse of the
     * success path. When the server reports nothing changed, only onRequestFinished is called.
     */
    public static FullTimeRequest getShortUrl(final RequestCalls<GoogleShortenResponse> requestCalls, String longUrl) {
        SuccessListener successListener = new SuccessListener() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                new AsyncTask<Void, Void, GoogleShortenResponse>() {
                    @Override
                    protected GoogleShortenResponse doInBackground(Void... params) {
                        GoogleShortenResponse shortenResponse = null;
                        try {
                            shortenResponse = JSONAnnotationParser.parse(jsonObject, GoogleShortenResponse.class);
                        } catch (JSONAnnotationParser.AnnotationGenericException | JSONAnnotationParser.UnparsableTypeException e) {
                            e.printStackTrace();
                        }
                        return shortenResponse;
                    }

                    @Override
                    protected void onPostExecute(GoogleShortenResponse googleShortenResponse) {
                        if (googleShortenResponse == null) {
                            requestCalls.onGenericError();
                            requestCalls.onRequestFinished();
                        } else {
                            super.onPostExecute(googleShortenResponse);
                            requestCalls.onRequestFinished();
                            requestCalls.onSuccess(googleShortenResponse);
                        }
                    }
                }.execute();
            }

            @Override
            public void onNothingChanged() {
                super.onNothingChanged();
                requestCalls.onRequestFinished();
            }
        };

        requestCalls.onRequestStart();
        FullTimeRequest getShortenUrl = RequestBuilder.Utils.shortenUrl(longUrl, successListener, getDefaultErrorListener(requestCalls));
        GlobalNetQueue.enqueue(getShortenUrl);
        return getShortenUrl;
    }


    /**
     * Takes a raw RequestCalls so one listener can serve calls of any result type. Failures always
     * report onRequestFinished first and then onGenericError.
     */
    public static DefaultErrorListener getDefaultErrorListener(final RequestCalls requestCalls) {
        return new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                requestCalls.onRequestFinished();
                requestCalls.onGenericError();
            }
        };
    }

    /**
     * onPreExecute runs on the main thread before the download starts, so onRequestStart comes
     * before any result. A null bitmap, from an IO failure or an undecodable stream, is reported
     * as onGenericError.
     */
    public static void getBitMapFromUrl(final String url, final RequestCalls<Bitmap> requestCalls) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                requestCalls.onRequestStart();
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return getBitmapFromURL(url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                requestCalls.onRequestFinished();
                if (bitmap == null) {
                    requestCalls.onGenericError();
                } else {
                    requestCalls.onSuccess(bitmap);
                }
            }
        }.execute();
    }

    /**
     * Blocking download, called only from doInBackground. It returns null on IOException, and
     * BitmapFactory.decodeStream also returns null when the data cannot be decoded. The finally
     * block closes the stream and disconnects on both outcomes, and ignores any failure while
     * closing.
     */
    private static Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
