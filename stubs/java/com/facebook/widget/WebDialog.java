// Stand-in for the Facebook SDK 3.x WebDialog: no Facebook web pages here. The requests dialog is a framework
// dialog listing the friends of the Facebook account on this device (Request "me/friends" on the session, see
// Request); Send completes with "request" and "to[0]", "to[1]", ... (the checked friends' ids), Cancel or back
// completes with a FacebookException. The feed dialog posts at once: show() completes with a "post_id" and
// shows nothing.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.facebook.FacebookException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class WebDialog extends AlertDialog {

    private final boolean requests;
    private OnCompleteListener onCompleteListener;

    private WebDialog(Context context, Session session, Bundle parameters, boolean requests) {
        super(context);
        this.requests = requests;
        if (requests) {
            setUpRequests(context, session, parameters);
        }
    }

    private void setUpRequests(Context context, Session session, Bundle parameters) {
        final List<String> ids = new ArrayList<String>();
        final ArrayAdapter<String> names = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_multiple_choice);
        final ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(names);
        setTitle("Facebook");
        setMessage(parameters.getString("message"));
        setView(list);

        new Request(session, "me/friends", null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                if (response.getGraphObject() == null) {
                    return;
                }
                try {
                    JSONArray data = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject friend = data.getJSONObject(i);
                        ids.add(friend.getString("id"));
                        names.add(friend.getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).executeAsync();

        setButton(BUTTON_POSITIVE, "Send", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle values = new Bundle();
                // The request id is the current time in milliseconds, not an id issued by
                // Facebook.
                values.putString("request", String.valueOf(System.currentTimeMillis()));
                SparseBooleanArray checked = list.getCheckedItemPositions();
                int to = 0;
                for (int i = 0; i < ids.size(); i++) {
                    if (checked.get(i)) {
                        values.putString("to[" + to++ + "]", ids.get(i));
                    }
                }
                complete(values, null);
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling gives a plain FacebookException here, whereas the SDK's WebDialog
                // reports cancellation with its FacebookOperationCanceledException subclass, so an
                // instanceof check for that subclass never matches with this stub.
                complete(null, new FacebookException("User canceled the request dialog"));
            }
        });
    }

    @Override
    public void show() {
        if (requests) {
            super.show();
        } else {
            Bundle values = new Bundle();
            // The post id is the current time in milliseconds, not a Facebook post id, and the
            // listener runs inside show() before it returns; the SDK calls it only after the user
            // acts on its page.
            values.putString("post_id", String.valueOf(System.currentTimeMillis()));
            complete(values, null);
        }
    }

    private void complete(Bundle values, FacebookException error) {
        if (onCompleteListener != null) {
            onCompleteListener.onComplete(values, error);
        }
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class BuilderBase {

        private final Context context;
        private final Session session;
        private final Bundle parameters;
        private final boolean requests;
        private OnCompleteListener onCompleteListener;

        private BuilderBase(Context context, Session session, Bundle parameters, boolean requests) {
            this.context = context;
            this.session = session;
            this.parameters = parameters;
            this.requests = requests;
        }

        public BuilderBase setOnCompleteListener(OnCompleteListener listener) {
            this.onCompleteListener = listener;
            return this;
        }

        public WebDialog build() {
            WebDialog dialog = new WebDialog(context, session, parameters, requests);
            dialog.onCompleteListener = onCompleteListener;
            return dialog;
        }
    }

    public static class RequestsDialogBuilder extends BuilderBase {

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, parameters, true);
        }
    }

    public static class FeedDialogBuilder extends BuilderBase {

        public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
            super(context, session, parameters, false);
        }
    }
}
