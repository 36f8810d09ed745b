/*
 * Fetches the current newspaper covers and hands them to the caller sorted by ascending
 * periodicityType. A null response, a missing list or an empty list is reported as a generic
 * error. Network errors first go through checkAuthError; when it returns true, requestCalls gets
 * neither onRequestFinished nor onGenericError.
 */
package com.ixvaro.fulltime.networking.request_factories;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.model.tmpObjects.Newspaper;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.responses.NewspaperCoversResponse;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Handles current newspaper cover request
 */
public class NewsPaperCoverRequest {

    /**
     * onRequestStart is called before the request is queued. Each reported outcome then calls
     * onRequestFinished before its result callback.
     */
    public static void requestNewspaperList(final RequestCalls<LinkedList<Newspaper>> requestCalls) {
        requestCalls.onRequestStart();
        GlobalNetQueue.enqueue(RequestBuilder.Utils.getNewspaperCovers(new SuccessListener() {
                                                                           @Override
                                                                           public void onResponse(JSONObject jsonObject) {
                                                                               NewspaperCoversResponse unmappedResponse = NewspaperCoversResponse.fromJSON(jsonObject);

                                                                               // An empty cover list counts as a failure, the same
                                                                               // as a missing list or an unparsed response.
                                                                               if (unmappedResponse == null || unmappedResponse.newspaperCoverList == null || unmappedResponse.newspaperCoverList.size() == 0) {
                                                                                   /*Error*/
                                                                                   requestCalls.onRequestFinished();
                                                                                   requestCalls.onGenericError();
                                                                                   return;
                                                                               }

                                                                               // The list is sorted in place before it is handed
                                                                               // over. Collections.sort is stable, so covers with
                                                                               // the same periodicityType keep the server's order.
                                                                               // For example, types 2, 0, 1 come out as 0, 1, 2.
                                                                               Collections.sort(unmappedResponse.newspaperCoverList, new Comparator<Newspaper>() {
                                                                                   @Override
                                                                                   public int compare(Newspaper lhs, Newspaper rhs) {
                                                                                       // Explicit comparisons are used instead of
                                                                                       // subtracting the two values, so large values cannot
                                                                                       // overflow and flip the order.
                                                                                       return lhs.periodicityType > rhs.periodicityType ? 1 : (lhs.periodicityType < rhs.periodicityType ? -1 : 0);
                                                                                   }
                                                                               });

                                                                               requestCalls.onRequestFinished();
                                                                               requestCalls.onSuccess(unmappedResponse.newspaperCoverList);

                                                                           }
                                                                       },
                        new DefaultErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // The default handling and both caller callbacks run only when
                                // checkAuthError returns false.
                                if (!checkAuthError(volleyError)) {
                                    super.onErrorResponse(volleyError);
                                    requestCalls.onRequestFinished();
                                    requestCalls.onGenericError();
                                }
                            }
                        }
                )

        );
    }
}
