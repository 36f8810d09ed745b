/*
 * Connects the app to Facebook and gathers friend lists. The friend loaders report through
 * Callbacks.Friends with a source code, 2 for the app's own friendship list and 1 for Facebook,
 * and give an empty list on failure. connectWithFacebook opens or reuses the active Facebook
 * session with the email permission; once the session is usable, meRequest turns the Graph "me"
 * user into a JSON payload for a ConnectToFacebookCallback. linkAccountWithFacebook chains these
 * steps: it sends that payload to the app server, merges the returned user locally and reports
 * plain success or error. Login progress is tracked in the static tokenUpdatedCount, which every
 * status callback shares.
 */
package com.ixvaro.fulltime.ui.core.utils;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Locations;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.tmpObjects.DisplayUser;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.responses.FacebookUserResponse;
import com.ixvaro.fulltime.networking.parser.responses.FriendsResponse;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialHelper {

    /**
     * Read permission requested at login and checked on an existing session before the user is
     * fetched, since meRequest reads the email property.
     */
    public static final String FACEBOOK_EMAIL_PERMISSION = "email";
    /**
     * Replaced on every connectWithFacebook call; the same instance handles both the open request
     * and any new-permissions request.
     */
    public static Session.StatusCallback sessionStatusCallback;
    /**
     * Counts OPENED_TOKEN_UPDATED events since the last reset so that only the first one fetches
     * the user; it is reset to zero on failure and on any other state.
     */
    private static int tokenUpdatedCount = 0;

    /**
     * Fetches the signed-in user's friends from the app server. The callback runs whichever way
     * the request ends: with the parsed list, or with an empty list when the server reports an
     * error, the network fails, or the body can't be parsed or has no friends field.
     */
    public static void getInAppFriends(final Callbacks.Friends callback){
        GlobalNetQueue.execute(RequestBuilder.Friendship.getAll(new SuccessListener(){
            @Override
            public void onErrorResponse(JSONObject response) {
                callback.callback(new LinkedList<DisplayUser>(), 2);
            }

            @Override
            public void onResponse(JSONObject response) {
                List<DisplayUser> friends = new LinkedList<DisplayUser>();
                try {
                    FriendsResponse friendsResponse = JSONAnnotationParser.parse(response, FriendsResponse.class);

                    if(friendsResponse.friends!=null){
                        friends = friendsResponse.friends;
                    }
                } catch (JSONAnnotationParser.JSONParserException e) {
                    e.printStackTrace();
                }

                //dispatch results (2 = in-app friends)
                callback.callback(friends,2);
            }
        },new DefaultErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                callback.callback(new LinkedList<DisplayUser>(), 2);
            }
        }));

    }

    /**
     * Skips the Graph call when the stored user has no Facebook id and answers at once with an
     * empty list.
     */
    public static void getFacebookFriends(final Callbacks.Friends callback){
        //1 = facebook friends
        if(!facebookIsConnected()) {
            callback.callback(new LinkedList<DisplayUser>(), 1);
            return;
        }
        Request.Callback facebookRequestCallback = new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                FacebookRequestError error = response.getError();

                List<DisplayUser> friends = new LinkedList<DisplayUser>();
                if (error != null) {
                    callback.callback(friends,1);
                    FTLogger.logException(error.toString());
                } else {
                    try {
                        // Friends arrive as a JSON array under "data", and entries the parser
                        // returns as null are dropped. A failure part way through keeps the users
                        // parsed so far and still answers with them.
                        Map<String, Object> objectMap = response.getGraphObject().asMap();
                        //get all friends from response json array
                        JSONArray array = ((JSONArray) objectMap.get("data"));
                        for (int i = 0; i < array.length(); i++) {
                            FacebookUserResponse user = JSONAnnotationParser.parse((JSONObject) array.get(i),FacebookUserResponse.class);
                            if(user!=null) friends.add(new DisplayUser(user));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    callback.callback(friends,1);
                }
            }
        };

        /* make the API call */
        new Request(
                Session.getActiveSession(),
                "/me/friends",
                null,
                HttpMethod.GET,
                facebookRequestCallback
        ).executeAsync();
    }

    /**
     * Uses the stored user's Facebook id: any positive value counts as linked, and zero or a
     * negative value as not linked.
     */
    public static boolean facebookIsConnected(){
        if(AuthenticatedUser.get().facebookIdentifier >0){return true;}
        else {return false;}
    }

    /**
     * Opens Facebook's app-request dialog preloaded with the invite message. Nothing is shown
     * unless the active session is open, and cb fires only when the dialog returns a request id,
     * so a closed or failed dialog gives no callback.
     */
    public static void sendRequestDialog(final FullTimeActivity activity, final FriendsInviteCallback cb){

        Bundle params = new Bundle();
        params.putString("message", activity.getString(R.string.bring_all_your_facebook_friends));

        if(Session.getActiveSession().isOpened()) {
            WebDialog requestsDialog = (
                    new WebDialog.RequestsDialogBuilder(activity,
                            Session.getActiveSession(),
                            params))
                    .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                        @Override
                        public void onComplete(Bundle values,
                                               FacebookException error) {
                            if (values != null) {
                                final String requestId = values.getString("request");
                                if (requestId != null) {

                                    cb.callback(getUserIdsFromFacebookBundle(values));
                                    return;

                                }
                            }

                        }

                    })
                    .build();
            requestsDialog.show();
        }
    }

    /**
     * Collects the invited ids from the numbered keys "to[0]", "to[1]" and so on, stopping at the
     * first missing index: with to[0] and to[1] present and to[2] absent, two ids come back.
     */
    private static List<String> getUserIdsFromFacebookBundle(Bundle b) {
        List<String> userIds = new LinkedList<String>();
        int index=0;
        while(b.containsKey("to[" + index + "]")){
            String userId = b.getString("to[" + index + "]");
            userIds.add(userId);
            index++;
        }
        return userIds;
    }

    /**
     * Ensures an open session that holds the email permission, then reports through
     * facebookCallback via meRequest or onError. An open session that already grants email goes
     * straight to meRequest; an open one that lacks it asks for the permission; any other session
     * is cleared and replaced by a new session opened for read.
     */
    public static void connectWithFacebook(Activity activity, final ConnectToFacebookCallback facebookCallback) {
        Session.OpenRequest facebookOpenRequest = new Session.OpenRequest(activity);
        List<String> permissions = Arrays.asList(FACEBOOK_EMAIL_PERMISSION);
        facebookOpenRequest.setPermissions(permissions);
        sessionStatusCallback = new Session.StatusCallback() {

            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // A failed login or any exception ends the flow and resets the counter.
                if (SessionState.CLOSED_LOGIN_FAILED == state || exception != null) {
                    tokenUpdatedCount = 0;
                    facebookCallback.onError("loginFailed",exception);
                } else if (SessionState.OPENED_TOKEN_UPDATED == state) {
                    //This state will tell if the user is authenticated
                    tokenUpdatedCount++;

                    // Only the first token update triggers the fetch; at a count of 2 or more
                    // nothing happens until some other state resets the counter.
                    if(tokenUpdatedCount == 1) {
                        Session.setActiveSession(session);
                        meRequest(session,facebookCallback);
                    }

                } else {
                    // Other states: an open session, such as one in OPENED, fetches the user,
                    // while a closed one only resets the counter.
                    if (session.isOpened()) {
                        tokenUpdatedCount = 0;
                        meRequest(session,facebookCallback);
                    } else {
                        tokenUpdatedCount = 0;
                    }
                }
            }
        };
        facebookOpenRequest.setCallback(sessionStatusCallback);

        Session currentSession = Session.getActiveSession();
        // Makes sure a session object exists before its state is checked.
        if (currentSession == null) {
            Session session = new Session(activity);
            Session.setActiveSession(session);
            currentSession = session;
        }

        if (currentSession.isOpened()) {
            if (!currentSession.isPermissionGranted(FACEBOOK_EMAIL_PERMISSION)) {

                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, permissions);
                newPermissionsRequest.setCallback(sessionStatusCallback);
                currentSession.requestNewReadPermissions(newPermissionsRequest);
            } else {
                meRequest(currentSession, facebookCallback);
            }
        } else {
            // Token data from the stale session is wiped so that the new session starts a fresh
            // login with the email permission.
            currentSession.closeAndClearTokenInformation();
            Session session = new Session(activity);
            Session.setActiveSession(session);
            try {
                session.openForRead(facebookOpenRequest);
            } catch (Exception e) {
                // Retries once with another fresh session; an exception from this second open is
                // not caught here.
                FTLogger.logException("exception trying to log to facebook");
                session = new Session(activity);
                Session.setActiveSession(session);
                session.openForRead(facebookOpenRequest);
            }
        }
    }

    /**
     * Requests the Graph "me" user asynchronously. On a clean reply it builds the payload:
     * country_code, access_token, expires in epoch milliseconds, user_location from the profile or
     * else the device location, locale or else "EN", and email only when present.
     */
    public static void meRequest(final Session session, final ConnectToFacebookCallback facebookCallback) {
        Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                if (user != null && response != null && response.getError() == null) {

                    JSONObject userData = new JSONObject();
                    try {
                        userData.accumulate("country_code", Locations.getUerLocation());
                        userData.accumulate("access_token", session.getAccessToken());
                        userData.accumulate("expires", session.getExpirationDate().getTime());

                        if (user.getLocation() != null && user.getLocation().getName() != null) {
                            userData.accumulate("user_location", user.getLocation().getName());
                        } else {
                            userData.accumulate("user_location", Locations.getUerLocation());
                        }
                        if (user.getProperty("locale") != null) {
                            userData.accumulate("locale", user.getProperty("locale"));
                        } else {
                            userData.accumulate("locale", "EN");
                        }
                        if (user.getProperty("email") != null) {
                            userData.accumulate("email", user.getProperty("email"));
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        Analytics.trackError("USER_DATA_INVALID", "Facebook error-5 : exception getting data " + userData.toString());
                    }

                    // Also reached after a JSON failure, which is tracked; onSuccess then receives
                    // whatever fields were added before it.
                    facebookCallback.onSuccess(userData, session.getAccessToken());

                } else {
                    // The message passed to onErrorGettingUser is the error reply's body, or
                    // "NULL" when that body is missing, or a fixed text when the response or both
                    // values are null.
                    String logMessage = "";
                    if (response != null && response.getError() != null) {
                        if (response.getGraphObject() != null && response.getGraphObject().getInnerJSONObject() != null)
                            logMessage = response.getGraphObject().getInnerJSONObject().toString();
                        else logMessage = "NULL";
                    } else if (user != null) {
                        logMessage = "Facebook error-3 : response is null for user ->" + user.getInnerJSONObject();
                    } else {
                        logMessage = "Facebook error-4 : response and user are null";
                    }
                    facebookCallback.onErrorGettingUser(logMessage);
                }
            }
        });
        request.executeAsync();
    }


    /**
     * Outcomes of a Facebook connection: the user payload plus the token on success, a tracking
     * message for a failed user fetch, or a cause and an exception for a failed login.
     */
    public static abstract class ConnectToFacebookCallback {
        public abstract void onSuccess(JSONObject jsonUserData,String accessToken);
        public abstract void onErrorGettingUser(String messageToTrack);
        public abstract void onError(String cause,Exception e );
        public abstract void onCancelled();
    }

    /**
     * Receives the Facebook ids of the invited friends.
     */
    public static abstract class FriendsInviteCallback {
        public abstract void callback(List<String> userIds);
    }


    /**
     * Every failure and cancel path collapses into callback.onError with no detail, and success is
     * reported only after the server has linked the account and the merged user is stored. The
     * progress dialog is shown only when an activity is given.
     */
    public static void linkAccountWithFacebook(Activity oAuthActivity, final Callbacks.GenericWithError callback) {
        ConnectToFacebookCallback facebookCallback = new ConnectToFacebookCallback()  {
            @Override
            public void onSuccess(JSONObject jsonUserData, String accessToken) {
                // The server receives the meRequest payload; accessToken is not sent separately
                // because the payload already carries it.
                GlobalNetQueue.execute(RequestBuilder.Session.linkWithFacebook(jsonUserData,new SuccessListener() {
                    @Override
                    public void onErrorResponse(JSONObject response) {
                        callback.onError();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply is the user with the linked Facebook id: stored, so that
                        // facebookIsConnected sees the link.
                        AuthenticatedUser.saveMerge(AuthenticatedUser.fromJSON(response), new Callbacks.Generic() {
                            @Override
                            public void callback() {
                                callback.onSuccess();
                            }
                        });
                    }
                },new DefaultErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        callback.onError();
                    }
                }));
            }

            @Override
            public void onErrorGettingUser(String messageToTrack) {
                callback.onError();
            }

            @Override
            public void onError(String cause, Exception e) {
                callback.onError();
            }

            @Override
            public void onCancelled() {
                callback.onError();
            }
        };

        if(oAuthActivity!=null)CustomDialogBuilder.showProgressDialog(oAuthActivity, FullTimeApp.instance().getString(R.string.connecting_with_facebook));
        SocialHelper.connectWithFacebook(oAuthActivity, facebookCallback);
    }
}
