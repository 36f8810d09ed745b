/*
 * Runs the follow flows against the server through the drawer: following a team from another
 * team's page, following a league from the competition list, and editing the followed list up to
 * its limit. Each test checks the result three ways: the on-screen drawer or list, the stored
 * AuthenticatedUser, and the server's user/following reply. The helpers list and click are
 * package-visible and used by other tests here; list polls until some row shows the given text and
 * returns the list holding it.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixvaro.fulltime.Jobs;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowJobsTest {

    /** The main team's page from the drawer, its league, another team's page from the
     * ranking, then following that team. */
    @Test
    public void teamPageAndFollow() throws Exception {
        // The main team and three leagues: one follow short of the maximum of 5.
        AuthenticatedUser user = Jobs.signedIn("Team Fan", 1, 2, 3, 4);
        DrawerActivity activity = Jobs.start();
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        Jobs.row(drawer, "Northgate Rovers").performClick();
        AbsListView followed = list(activity, "2º (4 pts)");
        // On the user's own main team the follow button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.partial_summary_follow_btn).getVisibility());
        followed.setSelection(1);  // the league's row, not the summary's
        click(followed, "Albion League");
        // From the league's ranking, opens a team the user does not follow yet.
        click(list(activity, "Ranking"), "Kingsbridge City");
        // Scrolls the new page's list back to its top, where the summary and its follow button
        // sit.
        list(activity, "1º (6 pts)").setSelection(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.partial_summary_follow_btn).getVisibility());
        activity.findViewById(R.id.partial_summary_follow_btn).performClick();

        Jobs.waitFor("the follow", () -> activity.findViewById(R.id.partial_team_follow_container).isShown());
        assertTrue(AuthenticatedUser.get().userHasTeam(2));
        // The server lists the new team, id 2, first.
        assertEquals(2, Jobs.call("GET", "user/following", user.token, null).getJSONArray("teams").getJSONObject(0).getLong("id"));
        assertNotNull(Jobs.row(drawer, "Kingsbridge City"));
    }

    /** The competition list, a league's page with its phases (ranking, finished,
     * upcoming), then following it. */
    @Test
    public void competitionListPageAndFollow() throws Exception {
        AuthenticatedUser user = Jobs.signedIn("League Fan", 5);
        DrawerActivity activity = Jobs.start();
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        Jobs.row(drawer, "All competitions").performClick();
        click(list(activity, "Bundesstaat Liga"), "Liga Costa");
        list(activity, "Deportivo Sol");
        Spinner phases = (Spinner) activity.findViewById(R.id.category_spinner);
        // Three phases: ranking, finished, upcoming; index 2 picks upcoming.
        assertEquals(3, phases.getCount());
        phases.setSelection(2);
        list(activity, "Round 4").setSelection(0);
        activity.findViewById(R.id.partial_summary_follow_btn).performClick();

        Jobs.waitFor("the follow", () -> activity.findViewById(R.id.partial_team_follow_container).isShown());
        // The league is looked up in the local database by id 2 and must be among the stored
        // user's follows.
        assertTrue(AuthenticatedUser.get().userHasCompetition(Competition.Query.find(2)));
        assertEquals(2, Jobs.call("GET", "user/following", user.token, null).getJSONArray("competitions").getJSONObject(0).getLong("id"));
        assertNotNull(Jobs.row(drawer, "Liga Costa"));
    }

    /** The picker (through its filter) adds teams and competitions until the maximum hides
     * the add button; removing one shows it again; the server and the stored user agree. */
    @Test
    public void editFollowingUpToTheMaximum() throws Exception {
        AuthenticatedUser user = Jobs.signedIn("Picker", 1);
        DrawerActivity activity = Jobs.start();
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        Jobs.text(Jobs.row(drawer, "Following"), "Edit").performClick();
        Jobs.waitFor("the edit screen", () -> activity.findViewById(R.id.following_add_followable_frame) != null);
        View add = activity.findViewById(R.id.following_add_followable_frame);
        // The main team plus these four reaches the maximum of 5, so the add button shows before
        // each pick and hides after the last.
        for (String followable : new String[] {"Kingsbridge City", "Liga Costa", "Albion League", "Real Montaña"}) {
            assertEquals(View.VISIBLE, add.getVisibility());
            add.performClick();
            AbsListView picker = (AbsListView) activity.findViewById(R.id.following_grid);
            ((EditText) activity.findViewById(R.id.followable_filter)).setText(followable);
            Jobs.waitFor(followable, () -> Jobs.text(picker, followable) != null);
            View item = Jobs.row(picker, followable);
            int position = picker.getPositionForView(item);
            picker.performItemClick(item, position, picker.getItemIdAtPosition(position));
            // Waits until the picked item shows in the following list before the next pick.
            list(activity, followable);
        }
        assertEquals(View.GONE, add.getVisibility());
        Jobs.row((AbsListView) activity.findViewById(R.id.following_list), "Liga Costa")
                .findViewById(R.id.edit_following_delete_frame).performClick();
        // Removing Liga Costa drops below the maximum, which brings the add button back.
        Jobs.waitFor("the removal", () -> add.getVisibility() == View.VISIBLE);

        JSONObject following = Jobs.call("GET", "user/following", user.token, null);
        // Teams hold Kingsbridge City and Real Montaña as 2 and 5, and the main team 1 is not in
        // the list; only Albion League stays among the competitions.
        assertEquals("[2,5]", ids(following.getJSONArray("teams")));
        assertEquals("[1]", ids(following.getJSONArray("competitions")));
        // The stored user's fields hold the same JSON array text that the server's ids give.
        assertEquals("[2,5]", AuthenticatedUser.get().teams);
        assertEquals("[1]", AuthenticatedUser.get().competitions);
    }

    /** The list on screen once a row of it shows text. */
    static AbsListView list(DrawerActivity activity, String text) throws Exception {
        // A one-slot array, since the lambda cannot assign a local variable.
        AbsListView[] found = new AbsListView[1];
        Jobs.waitFor(text, () -> {
            View shown = Jobs.text(activity.findViewById(R.id.container), text);
            // Walks up from the text's view to its nearest list ancestor; a null view, when the
            // text is not shown yet, skips the loop.
            for (View v = shown; v != null && found[0] == null; v = (View) v.getParent()) {
                if (v instanceof AbsListView) {
                    found[0] = (AbsListView) v;
                }
            }
            // False keeps waitFor polling until the text appears inside a list.
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the first row at or below the list's top that shows text. */
    static void click(AbsListView list, String text) {
        View row = Jobs.row(list, text);
        // Position and item id come from the row's place in the adapter, and performItemClick
        // needs both to reach the item listener.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static String ids(JSONArray items) throws Exception {
        // Collects each object's id, e.g. [{id:2},{id:5}] gives "[2,5]", so lists compare as one
        // string.
        JSONArray ids = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            ids.put(items.getJSONObject(i).getLong("id"));
        }
        return ids.toString();
    }
}
