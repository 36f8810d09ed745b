// Stand-in for the Facebook SDK 3.x Request: no Graph API here. An open session's "me" is answered from the
// account the session was opened with (id, name, email when not empty) and "me/friends" from the setting
// naming the friends: Java system property "facebook.friends", else environment variable FACEBOOK_FRIENDS,
// value "id:name,id:name" (answer {"data":[{"id","name"},...]}, one page). The callback runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    private final Session session;
    private final String graphPath;
    private final Callback callback;

    /**
     * The parameters and the method are not used: both paths are read-only.
     */
    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject me = response.getGraphObject();
                callback.onCompleted(me != null ? new GraphUser(me.getInnerJSONObject()) : null, response);
            }
        });
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private Response execute() {
        if (session == null || !session.isOpened()) {
            return new Response(null, new FacebookRequestError("the session is not open"));
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        try {
            if (path.equals("me")) {
                JSONObject me = new JSONObject().put("id", session.userId).put("name", session.userName);
                if (!session.userEmail.isEmpty()) {
                    me.put("email", session.userEmail);
                }
                return new Response(new GraphObject(me), null);
            }
            if (path.equals("me/friends")) {
                JSONArray data = new JSONArray();
                String friends = Session.setting("facebook.friends", "FACEBOOK_FRIENDS");
                if (friends != null && !friends.isEmpty()) {
                    for (String friend : friends.split(",")) {
                        String[] fields = friend.split(":", 2);
                        data.put(new JSONObject().put("id", fields[0]).put("name", fields[1]));
                    }
                }
                return new Response(new GraphObject(new JSONObject().put("data", data)), null);
            }
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError(e.toString()));
        }
        return new Response(null, new FacebookRequestError("unknown path " + graphPath));
    }

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }
}
