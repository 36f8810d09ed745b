/*
 * Fetches a competition and pages of its matches through GlobalNetQueue, reporting progress
 * through a RequestCalls callback. For a single competition, the response is parsed in one
 * AsyncTask, handed to the caller in onPostExecute and only then saved in a database transaction
 * by a second task. The three match-list methods share one success listener. It parses on the
 * thread that calls it, gives the result to the caller first and then saves each card inside an
 * ActiveAndroidTransaction.
 */
package com.ixvaro.fulltime.networking.request_factories;

import android.os.AsyncTask;

import com.activeandroid.ActiveAndroid;
import com.android.volley.VolleyError;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.responses.CompetitionMatchesResponse;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;

import org.json.JSONObject;

public class CompetitionRequestFactory {

    public static void getCompetition(final long competitionID, final RequestCalls<Competition> requestCalls) {

        // Wraps a single Competition.save in begin, setTransactionSuccessful and end so it commits
        // as one transaction. It always returns null, so onPostExecute gets null and only runs the
        // default.
        final AsyncTask<Competition, Void, Competition> saveToDB = new AsyncTask<Competition, Void, Competition>() {
            @Override
            protected Competition doInBackground(Competition... params) {
                if (params != null && params.length != 0) {
                    Competition competition = params[0];

                    ActiveAndroid.beginTransaction();

                    Competition.save(competition);

                    ActiveAndroid.setTransactionSuccessful();
                    ActiveAndroid.endTransaction();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Competition competition) {
                super.onPostExecute(competition);
            }
        };

        // Both tasks are created anew for each call, since an AsyncTask instance can be executed
        // only once.
        final AsyncTask<JSONObject, Void, Competition> parseAndReturn = new AsyncTask<JSONObject, Void, Competition>() {
            @Override
            protected Competition doInBackground(JSONObject... params) {
                if (params == null || params.length == 0) {
                    return null;
                }

                return Competition.fromJSON(params[0]);
            }

            @Override
            protected void onPostExecute(Competition competition) {
                super.onPostExecute(competition);
                // A null from Competition.fromJSON, such as for an empty params array, becomes a
                // generic error and nothing is saved.
                if (competition == null) {
                    requestCalls.onGenericError();
                } else {
                    requestCalls.onSuccess(competition);
                    // The caller gets the competition before it is saved. This is started from
                    // onPostExecute, which runs on the main thread, as AsyncTask.execute requires.
                    saveToDB.execute(competition);
                }
            }
        };

        // A successful response reports onParserStarted and hands parsing to the background task.
        // The error-JSON path ends with onRequestFinished after the generic error.
        SuccessListener listener = new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject response) {
                requestCalls.onGenericError();
                requestCalls.onRequestFinished();
            }

            @Override
            public void onResponse(JSONObject response) {
                requestCalls.onParserStarted();
                parseAndReturn.execute(response);
            }
        };

        // onRequestStart is sent before the request is queued. Transport errors go to the listener
        // that Utilities builds from the same callbacks.
        requestCalls.onRequestStart();
        GlobalNetQueue.enqueue(RequestBuilder.Competition.get(competitionID,
                AuthenticatedUser.getToken(),
                listener,
                Utilities.getDefaultErrorListener(requestCalls)));
    }

    /**
     * Builds the success listener shared by all three match-list requests, so they parse and save
     * the same way.
     */
    private static SuccessListener getListenerForLeagueMatchResponse(final RequestCalls<CompetitionMatchesResponse> requestCalls) {
        return new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject error) {
                super.onErrorResponse(error);
                requestCalls.onGenericError();
            }

            @Override
            public void onResponse(final JSONObject response) {
                // Parsing runs inside onResponse itself. A null result is still passed to
                // onSuccess, and only the transaction checks it for null before saving.
                final CompetitionMatchesResponse parsedResponse = CompetitionMatchesResponse.fromJSON(response);
                requestCalls.onSuccess(parsedResponse);

                new ActiveAndroidTransaction<Boolean>() {
                    @Override
                    public Boolean setTransaction() {
                        if (parsedResponse != null && parsedResponse.cardMatches != null) {
                            for (Card card : parsedResponse.cardMatches) {
                                Card.save(card);
                            }
                            // Both branches return true, so the transaction's result does not show
                            // whether any card was saved.
                            return true;
                        }

                        return true;
                    }
                }.execute();
            }
        };
    }


    /**
     * Sends the request through GlobalNetQueue.execute, unlike the enqueue calls above. These
     * match requests never call onRequestStart or onRequestFinished.
     */
    public static void getLeagueMatches(long id, final RequestCalls<CompetitionMatchesResponse> requestCalls) {
        GlobalNetQueue.execute(RequestBuilder.Competition.matches(id, AuthenticatedUser.getToken(), getListenerForLeagueMatchResponse(requestCalls), new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                requestCalls.onGenericError();
            }
        }));
    }

    /**
     * The page number goes straight to the request builder, and errors are reported only as
     * onGenericError after the default handling.
     */
    public static void getLeagueUpcomingMatches(long id, int page, final RequestCalls<CompetitionMatchesResponse> requestCalls) {
        GlobalNetQueue.execute(RequestBuilder.Competition.upcommingMatches(id, page, AuthenticatedUser.getToken(), getListenerForLeagueMatchResponse(requestCalls), new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                requestCalls.onGenericError();
            }
        }));
    }

    /**
     * Same flow as the upcoming-matches request, but for finished matches.
     */
    public static void getLeagueFinishedMatches(long id, int page, final RequestCalls<CompetitionMatchesResponse> requestCalls) {
        GlobalNetQueue.execute(RequestBuilder.Competition.finnishedMatches(id, page, AuthenticatedUser.getToken(), getListenerForLeagueMatchResponse(requestCalls), new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                requestCalls.onGenericError();
            }
        }));
    }
}
