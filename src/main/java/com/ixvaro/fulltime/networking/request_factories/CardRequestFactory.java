/*
 * Serves article cards, first from the local Card store and otherwise from the network, where the
 * fetched card is saved before the caller is told.
 */
package com.ixvaro.fulltime.networking.request_factories;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;

import org.json.JSONObject;

public class CardRequestFactory {

    public static void getArticleCard(final long cardId, long articleIdentifier, final RequestCalls<Card> requestCalls) {
        // A stored card is reported straight away, with no onRequestStart or onRequestFinished, so
        // only the network path sends those calls.
        Card card = Card.Query.find(cardId);
        if (card != null) {
            requestCalls.onSuccess(card);
        } else {
            requestCalls.onRequestStart();

            GlobalNetQueue.enqueue(RequestBuilder.Timeline.getArticle(cardId, articleIdentifier,
                    new SuccessListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The parsed card is saved before the callbacks run; onRequestFinished
                            // comes before onSuccess.
                            Card card = Card.fromJSON(response);
                            Card.save(card);
                            requestCalls.onRequestFinished();
                            requestCalls.onSuccess(card);
                        }
                    }, new DefaultErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The default error handling runs first, then the caller gets
                            // onRequestFinished and onGenericError in that order.
                            super.onErrorResponse(error);
                            requestCalls.onRequestFinished();
                            requestCalls.onGenericError();
                        }
                    }));
        }
    }


}
