/*
 * Checks the settings screen reached from the drawer's profile row. One test switches one language
 * on, another off and the main team's match notifications off, then leaves the screen. It polls
 * the server's users/edit until the change is stored and also checks the local language table. The
 * other test checks that the feedback, rate and terms rows each start the expected intent. cell
 * climbs from a text to its row in the settings list so clicks hit the right row.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import static com.ixvaro.fulltime.Jobs.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixvaro.fulltime.Jobs;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Language;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** A news language switched on, the user's own off, and the main team's match
     * notifications off; leaving the screen sends them, and the server and the app keep them. */
    @Test
    public void languagesAndPushToggles() throws Exception {
        AuthenticatedUser user = Jobs.signedIn("Settler", 1);
        DrawerActivity activity = start();
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        ViewGroup settings = openSettings(activity, drawer);
        Jobs.settle(1000);  // the stored settings, refreshed from the server
        // English goes on and Español, the user's own, goes off; each toggle is the row's clicker
        // view.
        cell(settings, "English").findViewById(R.id.clicker).performClick();
        cell(settings, "Español").findViewById(R.id.clicker).performClick();
        cell(settings, "Match notifications").performClick();
        Jobs.waitFor("the match notifications", () -> ShadowDialog.getLatestDialog() != null);
        AbsListView teams = (AbsListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_in_dialog);
        // In the dialog's team list, the main team's toggle turns its match notifications off.
        Jobs.row(teams, "Northgate Rovers").findViewById(R.id.clicker).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // Leaving for News is what sends the changed settings.
        Jobs.row(drawer, "News").performClick();

        // Polls until the server marks the first language selected and the first push setting
        // disabled.
        Jobs.waitFor("the saved settings", () -> {
            JSONObject saved = Jobs.call("GET", "users/edit", user.token, null);
            JSONArray languages = saved.getJSONArray("languages");
            JSONArray pushes = saved.getJSONArray("push_notification_settings");
            return languages.getJSONObject(0).getBoolean("selected") && !pushes.getJSONObject(0).getBoolean("enabled");
        });
        JSONObject saved = Jobs.call("GET", "users/edit", user.token, null);
        // The second language is Español and is now off.
        assertEquals("Español", saved.getJSONArray("languages").getJSONObject(1).getString("name"));
        assertEquals(false, saved.getJSONArray("languages").getJSONObject(1).getBoolean("selected"));
        // The app keeps the chosen languages too, once both replies are stored.
        Jobs.settle(1000);
        // Only English is selected in the local language table.
        assertEquals("[LANGUAGE: English]", Language.Query.selected().toString());
        // The second push setting, for article cards, was not touched and stays enabled.
        assertEquals("CardArticlePushNotification", saved.getJSONArray("push_notification_settings").getJSONObject(1).getString("pushable_type"));
        assertEquals(true, saved.getJSONArray("push_notification_settings").getJSONObject(1).getBoolean("enabled"));
    }

    /** The feedback mail, the store page and the terms page, each in the app that takes it. */
    @Test
    public void feedbackRateAndTerms() throws Exception {
        Jobs.signedIn("Critic", 1);
        DrawerActivity activity = start();
        ViewGroup settings = openSettings(activity, (ListView) activity.findViewById(R.id.navigation_drawer));

        cell(settings, "Send feedback").performClick();
        // Each click's intent is taken in order from the started-activity queue.
        Intent mail = shadowOf(FullTimeApp.instance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail type and recipient come from the app, and the body must not be empty.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {activity.getString(R.string.fulltime_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertFalse(mail.getStringExtra(Intent.EXTRA_TEXT).isEmpty());

        cell(settings, "Rate the app").performClick();
        Intent rate = shadowOf(FullTimeApp.instance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is a market URI for the app's package.
        assertEquals("market://details?id=com.ixvaro.fulltime", rate.getDataString());

        cell(settings, "Terms and conditions").performClick();
        Intent terms = shadowOf(FullTimeApp.instance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(activity.getString(R.string.fulltime_terms), terms.getDataString());
    }

    /** The drawer's profile row opens the settings; their list. */
    private static ViewGroup openSettings(DrawerActivity activity, ListView drawer) throws Exception {
        // The profile row is found by the signed-in user's name.
        Jobs.row(drawer, AuthenticatedUser.get().name).performClick();
        Jobs.waitFor("the settings", () -> activity.findViewById(R.id.settings_list) != null);
        return (ViewGroup) activity.findViewById(R.id.settings_list);
    }

    /** The settings row that shows text. */
    private static View cell(ViewGroup settings, String text) {
        View cell = Jobs.text(settings, text);
        // Climbs to the settings list's direct child, so lookups such as R.id.clicker stay within
        // that row; a missing text throws a NullPointerException here.
        while (cell.getParent() != settings) {
            cell = (View) cell.getParent();
        }
        return cell;
    }
}
