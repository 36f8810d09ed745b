/*
 * Requests one page of cards for a chosen timeline kind and hands the caller a pair of the sorted
 * cards and the page number. The server reply is parsed and each card saved on a background
 * AsyncTask, and hot timelines are then filtered down to top stories. That task's onPostExecute
 * starts a second task that saves a copy of the list again, then sorts and reports. Both tasks are
 * created anew on each call because an AsyncTask instance can run only once. Helpers maps the Type
 * constants to RequestBuilder.Timeline endpoints.
 */
package com.ixvaro.fulltime.networking.request_factories;

import android.os.AsyncTask;
import android.util.Pair;

import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.responses.CardsResponse;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.networking.types.FullTimeRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles the timeline request logic
 */

public class TimelineRequestFactory {

    /**
     * getRequestForTimeline switches on the literals -1 to 3, which match these constants; any
     * other value falls back to the overall timeline.
     */
    public static class Type {

        public static final int SUPER_TIMELINE = -1;
        public static final int OVERALL_TIMELINE = 0;
        public static final int HOT_TIMELINE = 1;
        public static final int TEAM_TIMELINE = 2;
        public static final int COMPETITION_TIMELINE = 3;

    }

    public static void requestTimeline(final int timelineType, final int page, final RequestCalls<Pair<List<Card>, Integer>> requestCalls) {
        // -1 is passed as the fetch identifier, which the endpoints for -1, 0 and 1 ignore. The
        // returned request handle is discarded.
        requestTimeline(timelineType, -1, page, requestCalls);
    }

    public static FullTimeRequest requestTimeline(final int timelineType, final long fetchIdentifier, final int page, final RequestCalls<Pair<List<Card>, Integer>> requestCalls) {
        // Saves each card of the first list passed in; a null or empty params array saves nothing.
        // It is only started from parseCardListAndStore's onPostExecute.
        final AsyncTask<List<Card>, Void, List<Card>> saveCardListToDisk = new AsyncTask<List<Card>, Void, List<Card>>() {
            @SafeVarargs
            @Override
            protected final List<Card> doInBackground(List<Card>... params) {
                if (params != null && params.length != 0) {
                    for (Card card : params[0]) {
                        Card.save(card);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Card> card) {
                super.onPostExecute(card);
            }
        };
        final AsyncTask<JSONObject, Void, List<Card>> parseCardListAndStore = new AsyncTask<JSONObject, Void, List<Card>>() {
            @Override
            protected List<Card> doInBackground(JSONObject... params) {
                if (params != null && params.length != 0) {
                    List<Card> cards = CardsResponse.fromJSONRaw(params[0]);
                    // Each slot is replaced by the card that Card.save returns, keeping list
                    // positions unchanged.
                    for (int i = 0; i < cards.size(); i++) {
                        Card currentCard = cards.get(i);
                        cards.set(i, Card.save(currentCard));
                    }
                    // Filtering happens after saving, so on the hot timeline cards that are not
                    // top stories are still saved.
                    cards = Helpers.filterCardsForTimeline(timelineType, cards);
                    return cards;
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Card> cards) {
                super.onPostExecute(cards);
                // The save task gets its own copy, so the in-place sort below cannot reorder the
                // list while it is being iterated in the background.
                saveCardListToDisk.execute(cards == null ? null : new ArrayList<>(cards));
                requestCalls.onRequestFinished();
                if (cards != null)
                    Collections.sort(cards);
                // The page is echoed back so the caller can tell which page the cards belong to.
                requestCalls.onSuccess(new Pair<>(cards, page));
            }
        };

        SuccessListener successListener = new SuccessListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                parseCardListAndStore.execute(jsonObject);
            }
        };
        // The request is built before onRequestStart, and it is queued and then returned so the
        // caller holds the same instance that was queued.
        FullTimeRequest timelineRequest = Helpers.getRequestForTimeline(timelineType, fetchIdentifier, page, successListener, Utilities.getDefaultErrorListener(requestCalls));
        requestCalls.onRequestStart();
        GlobalNetQueue.enqueue(timelineRequest);
        return timelineRequest;
    }

    public static class Helpers {

        /**
         * Only HOT_TIMELINE filters, into a new list of cards where isTopStory is true; for
         * example, 5 cards with 2 top stories leave 2. Every other type returns the very same list
         * instance.
         */
        public static List<Card> filterCardsForTimeline(int timelineType, List<Card> cardsToFilter) {
            if (timelineType == Type.HOT_TIMELINE) {
                List<Card> filtered = new LinkedList<>();
                for (Card card : cardsToFilter) {
                    if (card.isTopStory()) {
                        filtered.add(card);
                    }
                }
                return filtered;
            }
            return cardsToFilter;
        }

        public static FullTimeRequest getRequestForTimeline(int timelineType, long identifier, int page, SuccessListener successListener, DefaultErrorListener defaultErrorListener) {
            // Team and competition timelines use the identifier and AuthenticatedUser.getToken();
            // the others ignore the identifier and use getUserToken().
            switch (timelineType) {
                case -1:
                    return RequestBuilder.Timeline.getSuperTimeline(page, AuthenticatedUser.getUserToken(), successListener, defaultErrorListener);
                case 0:
                    return RequestBuilder.Timeline.get(page, AuthenticatedUser.getUserToken(), successListener, defaultErrorListener);
                case 1:
                    return RequestBuilder.Timeline.getHotTimeline(page, AuthenticatedUser.getUserToken(), successListener, defaultErrorListener);
                case 2:
                    return RequestBuilder.Timeline.forTeam(identifier, page, AuthenticatedUser.getToken(), successListener, defaultErrorListener);
                case 3:
                    return RequestBuilder.Timeline.forCompetition(identifier, page, AuthenticatedUser.getToken(), successListener, defaultErrorListener);
                default:
                    return RequestBuilder.Timeline.get(page, AuthenticatedUser.getUserToken(), successListener, defaultErrorListener);
            }
        }

        public static FullTimeRequest getRequestForTimeline(int timelineType, int page, SuccessListener successListener, DefaultErrorListener defaultErrorListener) {
            // Uses -1 as the identifier, which the switch ignores for the types that need none.
            return getRequestForTimeline(timelineType, -1, page, successListener, defaultErrorListener);
        }
    }

}
