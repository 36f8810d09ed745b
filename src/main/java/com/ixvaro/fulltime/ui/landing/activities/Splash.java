/*
 * Decides which screen follows app launch. A deep link is handed off in onCreate. Otherwise
 * onStart first asks the server for the minimum allowed app version and, only when that check
 * passes, sends a prepared request for the user's chat groups, which deletes locally stored groups
 * the server no longer lists. startApp then opens setup or the walkthrough after an error or when
 * there is no user, and onboarding or the drawer screen for a user, clearing the task and
 * finishing the splash.
 */
package com.ixvaro.fulltime.ui.landing.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.notifications.DeepLinking;
import com.ixvaro.fulltime.helpers.notifications.Utils;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.FailSafeParser;
import com.ixvaro.fulltime.networking.parser.OldParser;
import com.ixvaro.fulltime.networking.request_factories.Match;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

import java.util.List;

import org.json.JSONObject;

import uk.me.lewisdeane.ldialogs.CustomDialog;

public class Splash extends Activity {
    /**
     * Built in onStart only for a user with a non-empty token and held until the version check
     * succeeds; while it is null there is no group sync to wait for.
     */
    private Request getUserGroups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fulltime:// link (a tapped notification or a browser link) opens its screen instead;
        // finishing here skips onStart, so the version check and startApp don't run.
        if (getIntent().getData() != null) {
            DeepLinking.handleLinking(this, getIntent().getData());
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume when a user is stored, independently of the version check and the
        // group sync in onStart.
        if (AuthenticatedUser.get() != null) {
            Utils.silentRegisterInBackground(this);
            Match.fetchFollowingMatches();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUI();

        // The groups request is only built here; the version response sends it, so group sync
        // starts only after the version is known to be allowed.
        if (AuthenticatedUser.exists() && !Strings.isNullOrEmpty(AuthenticatedUser.get().token)) {
            getUserGroups = RequestBuilder.XMPP.getUserGroups(new SuccessListener() {
                @Override
                public void onResponse(final JSONObject response) {
                    new ActiveAndroidTransaction<Boolean>(Splash.this) {
                        @Override
                        public Boolean setTransaction() {
                            List<FTXMPPGroup> allServerGroups = OldParser.FTXMPP.xmppGroupsFromJSON(FailSafeParser.getJSONArray(response, "chat_groups"));
                            List<FTXMPPGroup> localGroups = FTXMPPGroup.Query.getAll(false);

                            // removeAll drops from localGroups every group equal to a server group.
                            // The groups left are those absent on the server, and they are deleted.
                            Iterables.removeAll(localGroups, allServerGroups);
                            for (FTXMPPGroup group : localGroups) {
                                FTXMPPGroup.Operation.deleteGroup(group.identifier);
                            }
                            // A completed sync returns true, which startApp receives negated as no
                            // error, so the user goes on to onboarding or the main screen.
                            return true;
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            startApp(!result);
                        }

                        @Override
                        public void onError() {
                            // A failed transaction counts as an error and sends the user to setup
                            // or the walkthrough instead.
                            startApp(true);
                        }
                    }.execute();
                }

                @Override
                public void onErrorResponse(JSONObject response) {
                    FTLogger.logException(response.toString(), "Splash", "Success-Error get user groups");
                    startApp(true);
                }
            }, new DefaultErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    FTLogger.logException(error.getMessage(), "Splash", "Error get user groups");
                    // A Volley error on the groups request is shown as an expired session. Either
                    // dialog button logs out and closes the dialog, and this path never calls
                    // startApp.
                    CustomDialogBuilder.showMessage(Splash.this, getString(R.string.session_expired_message),
                                                    getString(R.string.session_expired_title), getString(R.string.OK),
                                                    new CustomDialog.ClickListener() {
                                                        @Override
                                                        public void onConfirmClick() {
                                                            FullTimeApp.instance().logout(true);
                                                            CustomDialogBuilder.dismissDialog();
                                                        }

                                                        @Override
                                                        public void onCancelClick() {
                                                            FullTimeApp.instance().logout(true);
                                                            CustomDialogBuilder.dismissDialog();
                                                        }
                                                    });
                }
            });

        }

        GlobalNetQueue.execute(RequestBuilder.Session.getMinimumVersionRequired(new SuccessListener() {
            @Override
            public void onResponse(JSONObject response) {
                // An outdated version only shows a message with no listener, so nothing further
                // starts from this path and the splash stays on screen.
                if (!FullTimeApp.isVersionAllowed(response)) {
                    CustomDialogBuilder.showMessage(Splash.this, getString(R.string.minimum_required_version_message),
                                                    getString(R.string.minimum_required_version_title),
                                                    getString(R.string.OK), null);
                } else if (getUserGroups != null) {
                    GlobalNetQueue.execute(getUserGroups);
                } else {
                    // With no groups request, meaning no user or a user with an empty token,
                    // startApp(true) routes to setup or the walkthrough even when a user record
                    // exists.
                    startApp(true);
                }
            }

            @Override
            public void onErrorResponse(JSONObject response) {
                FTLogger.logException(response.toString(), "Splash", "Success-Error get version");
                CustomDialogBuilder.showMessage(getApplicationContext(), getString(R.string.message_something_went_wrong),
                                                getString(R.string.message_title_error));
                startApp(true);
            }
        }, new DefaultErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                FTLogger.logException(error.getMessage(), "Splash", "Error get version");
                // Only a 500 response counts as an error here. Any other failure, such as a
                // timeout with no networkResponse, gives startApp(false), so a stored user moves
                // on to onboarding or the main screen and the groups request is never sent.
                startApp(error.networkResponse != null && error.networkResponse.statusCode == 500);
            }
        }));
    }

    /**
     * An error or a missing user leads to the pre-login screens, chosen by whether the tutorial is
     * complete; otherwise the user's needsOnBoarding decides between onboarding and the drawer
     * screen.
     */
    private void startApp(boolean hasError) {
        CustomDialogBuilder.dismissDialog();
        Intent i;
        AuthenticatedUser user = AuthenticatedUser.get();
        if (hasError || !AuthenticatedUser.exists()) {
            if (FullTimeApp.isTutorialComplete()) {
                i = new Intent(getApplicationContext(),UserSetupActivity.class);
            } else {
                i = new Intent(getApplicationContext(),WalkthroughActivity.class);
            }
        } else {
            if (user.needsOnBoarding()) {
                i = new Intent(getApplicationContext(),OnBoardingActivity.class);
            } else {
                i = new Intent(getApplicationContext(),DrawerActivity.class);
            }
        }
        // Together these flags clear the old task and start a new one, which removes the splash
        // and any earlier activities from the back stack; NEW_TASK is also required when an
        // activity is started from the application context.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(i);
        overridePendingTransition(R.anim.none, R.anim.slide_up);
        finish();
        showSystemUI();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void hideSystemUI() {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showSystemUI() {


    }
}
