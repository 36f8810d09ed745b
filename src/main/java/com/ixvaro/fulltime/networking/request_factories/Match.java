/*
 * Builds the match requests, puts them on GlobalNetQueue, and turns each reply into Card objects
 * or a boolean for the caller. followMatch records a followed match in AuthenticatedUser, and
 * fetchFollowingMatches replaces that whole list from the server. bet places a bet and then calls
 * getMatchDetails, so the caller receives the reloaded Card rather than the bet reply.
 * todayMatches saves the mixed match list, then chains into todayCompetitionMatches, which reports
 * success on every path with whatever it has gathered. Both of those, on success, refresh the
 * following list, and upcomingMatches and finishedMatches fetch one page each inside an
 * ActiveAndroidTransaction.
 */
package com.ixvaro.fulltime.networking.request_factories;

import android.os.AsyncTask;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.tmpObjects.TodayMatchesResponse;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.responses.CardsResponse;
import com.ixvaro.fulltime.networking.parser.responses.UserWithTeamsResponse;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.networking.types.FullTimeRequest;
import com.ixvaro.fulltime.ui.utils.Callbacks;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles the following and betting functionality
 */
public class Match {

    /**
     * Both the JSON error path of the success listener and the network error listener report
     * false. Only a normal response adds the match to the user's following list and reports true.
     * The enqueued request is returned so the caller can keep a handle on it.
     */
    public static FullTimeRequest followMatch(final com.ixvaro.fulltime.model.core.Match match, final Callbacks.Parametrized<Boolean> onResponse) {
        final SuccessListener successListener = new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject jsonObject) {
                super.onErrorResponse(jsonObject);
                onResponse.callback(false);
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                super.onResponse(jsonObject);
                // The local following list is updated before the callback runs, so code inside the
                // callback already sees the match as followed.
                AuthenticatedUser.get().addFollowingMatch(match.identifier);
                onResponse.callback(true);
            }
        };

        DefaultErrorListener defaultErrorListener = new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                onResponse.callback(false);
            }
        };
        FullTimeRequest followRequest = RequestBuilder.Match.follow(AuthenticatedUser.getUserToken(), match.identifier, successListener, defaultErrorListener);
        GlobalNetQueue.enqueue(followRequest);
        return followRequest;
    }

    /**
     * Reports to no caller; its only effect is to overwrite AuthenticatedUser's following list. On
     * a network error only the base listener runs, and the previous list is left as it was.
     */
    public static FullTimeRequest fetchFollowingMatches(){
        final SuccessListener successListener = new SuccessListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                super.onResponse(jsonObject);
                UserWithTeamsResponse userWithTeamsResponse = UserWithTeamsResponse.parseObject(jsonObject);
                // This list is built fresh on every response and always passed to
                // setFollowingMatches. A null parse or a missing matches field therefore clears
                // the local list instead of keeping the old one.
                List<Long> followingList = new LinkedList<>();
                if (userWithTeamsResponse != null && userWithTeamsResponse.matches != null) {
                    for (Card followingCard : userWithTeamsResponse.matches) {
                        // Cards without a match are skipped. For example, cards for matches 5 and
                        // 9 plus one card with no match yield [5, 9].
                        if (followingCard.match != null)
                            followingList.add(followingCard.match.identifier);
                    }
                }
                AuthenticatedUser.get().setFollowingMatches(followingList);
            }
        };

        DefaultErrorListener defaultErrorListener = new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        };

        FullTimeRequest fetchFollowingRequest = RequestBuilder.Utils.requestFollowing(AuthenticatedUser.getUserToken(), successListener, defaultErrorListener);
        GlobalNetQueue.enqueue(fetchFollowingRequest);
        return fetchFollowingRequest;
    }

    public static void getMatchDetails(final long matchIdentifier, final RequestCalls<Card> requestCalls) {
        // With no eTag, null is passed through to the request builder and is also copied onto the
        // parsed match.
        getMatchDetails(matchIdentifier, null, requestCalls);
    }

    /**
     * Parsing runs on an AsyncTask background thread. On the main thread the caller gets
     * onRequestFinished, then onSuccess, and only after that is the card saved. When the server
     * reports nothing changed, only onRequestFinished is called, with no onSuccess. Network errors
     * go through Utilities.getDefaultErrorListener.
     */
    public static void getMatchDetails(final long matchIdentifier, final String eTag, final RequestCalls<Card> requestCalls) {
        SuccessListener successListener = new SuccessListener() {
            @Override
            public void onResponse(final JSONObject jsonObject) {
                new AsyncTask<Void, Void, Card>() {
                    @Override
                    protected Card doInBackground(Void... params) {
                        Card card = Card.fromJSON(jsonObject);
                        // The eTag this call was made with is copied onto the parsed match, so the
                        // match held by the caller carries it.
                        card.match.etag = eTag;
                        return card;
                    }

                    @Override
                    protected void onPostExecute(Card card) {
                        super.onPostExecute(card);
                        requestCalls.onRequestFinished();
                        requestCalls.onSuccess(card);
                        // Card.save runs on the main thread, after the caller has already been
                        // handed the card.
                        Card.save(card);
                    }
                }.execute();
            }

            @Override
            public void onNothingChanged() {
                super.onNothingChanged();
                requestCalls.onRequestFinished();
            }
        };

        // onRequestStart is called before the request is queued, so every finish or error callback
        // comes after it.
        requestCalls.onRequestStart();
        GlobalNetQueue.enqueue(RequestBuilder.Match.getDetailsAsCard(matchIdentifier, AuthenticatedUser.getUserToken(), eTag, successListener, Utilities.getDefaultErrorListener(requestCalls)));
    }

    /**
     * The bet reply itself is never parsed. On success, getMatchDetails is called with the same
     * Callback, which calls onRequestStart a second time and delivers the refreshed Card to
     * onSuccess. An error on either request reaches Callback through the default error listener.
     */
    public static void bet(final long matchIdentifier, int homeGoals, int awayGoals, final RequestCalls<Card> Callback) {
        SuccessListener success = new SuccessListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Reload the match details so the placed bet is reflected
                getMatchDetails(matchIdentifier, Callback);
            }
        };

        Callback.onRequestStart();
        GlobalNetQueue.enqueue(RequestBuilder.Match.bet(matchIdentifier, homeGoals, awayGoals, success, Utilities.getDefaultErrorListener(Callback)));
    }

    /**
     * result.onSuccess is never called here; it only comes from todayCompetitionMatches, which
     * this method chains into once its cards are saved. The token is read from the user object's
     * token field, and the request goes through GlobalNetQueue.execute rather than enqueue.
     */
    public static void todayMatches(final RequestCalls<TodayMatchesResponse> result) {
        AuthenticatedUser user = AuthenticatedUser.get();

        SuccessListener successListener = new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject parser) {
                result.onGenericError();
            }
            @Override
            public void onResponse(final JSONObject jsonObject) {
                new ActiveAndroidTransaction<List<Card>>() {

                    @Override
                    public List<Card> setTransaction() {
                        List<Card> toReturn = new LinkedList<>();
                        // A parser failure is caught inside the transaction, so an empty list is
                        // returned and the chain still continues to the competition request.
                        try {
                            CardsResponse now = JSONAnnotationParser.parse(jsonObject, CardsResponse.class);
                            List<Card> allMatches = now.matches;

                            for (Card card : allMatches) {
                                // The card returned by Card.save replaces the parsed instance, so
                                // the list handed on holds the saved cards.
                                card = Card.save(card);
                                toReturn.add(card);
                            }

                        } catch (JSONAnnotationParser.JSONParserException e) {
                            e.printStackTrace();
                        }
                        return toReturn;
                    }

                    @Override
                    public void onSuccess(List<Card> t) {
                        // Two requests start here: a refresh of the following list and the
                        // competition request that finally answers result.
                        fetchFollowingMatches();
                        todayCompetitionMatches(t, result);
                    }

                    @Override
                    public void onError() {
                        result.onGenericError();
                    }
                }.execute();
            }
        };
        DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                result.onGenericError();
            }
        };

        result.onRequestStart();
        GlobalNetQueue.execute(RequestBuilder.Match.getAll(user.token, successListener, errorListener));
    }

    /**
     * responseResult is built from the mixed matches first. A JSON error, a failed transaction or
     * a network error each still deliver it through onSuccess, so the caller gets the mixed
     * matches instead of an error. On success the competition cards are added before reporting.
     * After todayMatches, fetchFollowingMatches runs a second time, from here.
     */
    public static void todayCompetitionMatches(final List<Card> allMixedUpMatches, final RequestCalls<TodayMatchesResponse> result) {
        final TodayMatchesResponse responseResult = new TodayMatchesResponse(allMixedUpMatches);
        AuthenticatedUser user = AuthenticatedUser.get();

        SuccessListener successListener = new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject parser) {
                result.onSuccess(responseResult);
            }

            @Override
            public void onResponse(final JSONObject jsonObject) {
                new ActiveAndroidTransaction<List<Card>>() {

                    @Override
                    public List<Card> setTransaction() {
                        List<Card> toReturn = new LinkedList<>();
                        try {
                            CardsResponse now = JSONAnnotationParser.parse(jsonObject, CardsResponse.class);
                            List<Card> allMatches = now.matches;;

                            for (Card card : allMatches) {
                                card = Card.save(card);
                                toReturn.add(card);
                            }

                        } catch (JSONAnnotationParser.JSONParserException e) {
                            e.printStackTrace();
                        }
                        return toReturn;
                    }

                    @Override
                    public void onSuccess(List<Card> todayCompetitionMatches) {
                        responseResult.addCompetitionMatches(todayCompetitionMatches);
                        result.onSuccess(responseResult);
                        fetchFollowingMatches();
                    }

                    @Override
                    public void onError() {
                        result.onSuccess(responseResult);
                    }
                }.execute();
            }
        };

        DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                result.onSuccess(responseResult);
            }
        };
        GlobalNetQueue.execute(RequestBuilder.Match.getTodayCompetitionMatches(user.token, successListener, errorListener));
    }

    /**
     * Unlike the today flow, the parsed cards are not saved; the transaction only parses them. The
     * page number is passed unchanged to RequestBuilder.Match.getUpcoming.
     */
    public static void upcomingMatches(int page, final RequestCalls<List<Card>> onResult) {
        AuthenticatedUser user = AuthenticatedUser.get();

        SuccessListener successListener = new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject parser) {
                onResult.onGenericError();
            }

            @Override
            public void onResponse(final JSONObject jsonObject) {
                new ActiveAndroidTransaction<List<Card>>() {

                    @Override
                    public List<Card> setTransaction() {
                        List<Card> toReturn = null;
                        try {
                            CardsResponse now = JSONAnnotationParser.parse(jsonObject, CardsResponse.class);
                            toReturn = now.matches;
                        } catch (JSONAnnotationParser.JSONParserException e) {
                            e.printStackTrace();
                            toReturn = new LinkedList<>();
                        }
                        return toReturn;
                    }

                    @Override
                    public void onSuccess(List<Card> result) {
                        onResult.onSuccess(result);
                    }

                    @Override
                    public void onError() {
                        onResult.onGenericError();
                    }
                }.execute();
            }
        };
        DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                onResult.onGenericError();
            }
        };
        onResult.onRequestStart();
        GlobalNetQueue.execute(RequestBuilder.Match.getUpcoming(user.token, page, successListener, errorListener));


    }

    /**
     * Same flow as upcomingMatches, except the page is requested through
     * RequestBuilder.Match.getPast; a parser failure again yields an empty list.
     */
    public static void finishedMatches(int page, final RequestCalls<List<Card>> onResult) {
        AuthenticatedUser user = AuthenticatedUser.get();

        SuccessListener successListener = new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject parser) {
                onResult.onGenericError();
            }

            @Override
            public void onResponse(final JSONObject jsonObject) {
                new ActiveAndroidTransaction<List<Card>>() {

                    @Override
                    public List<Card> setTransaction() {
                        List<Card> toReturn = null;
                        try {
                            CardsResponse now = JSONAnnotationParser.parse(jsonObject, CardsResponse.class);
                            toReturn = now.matches;
                        } catch (JSONAnnotationParser.JSONParserException e) {
                            e.printStackTrace();
                            toReturn = new LinkedList<>();
                        }
                        return toReturn;
                    }

                    @Override
                    public void onSuccess(List<Card> result) {
                        onResult.onSuccess(result);
                    }

                    @Override
                    public void onError() {
                        onResult.onGenericError();
                    }
                }.execute();
            }
        };
        DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                onResult.onGenericError();
            }
        };
        onResult.onRequestStart();
        GlobalNetQueue.execute(RequestBuilder.Match.getPast(user.token, page, successListener, errorListener));
    }
}
