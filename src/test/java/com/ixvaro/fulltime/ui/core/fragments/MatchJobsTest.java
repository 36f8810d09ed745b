/*
 * Checks the match screens against the server: the drawer's live-games badge and the today,
 * upcoming and finished lists, the live match stream's header and goal rows, and following a live
 * match. Match rows are identified by their card ids through shown, which skips disabled rows;
 * openLiveMatch and tapLiveMatch open the row marked LIVE in today's list. After each test the app
 * is paused and stopped so the stream's poll releases the AsyncTask queue.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ixvaro.fulltime.Jobs;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatchJobsTest {

    @Test
    public void matchesTodayUpcomingFinishedAndLiveBadge() throws Exception {
        Jobs.signedIn("Match Goer", 5, 1);
        DrawerActivity activity = Jobs.start();
        ListView drawer = (ListView) activity.findViewById(R.id.navigation_drawer);
        // The expected badge is the server's live match count, fetched without a token and turned
        // into text.
        String live = "" + Jobs.call("GET", "matches/live", null, null).getJSONArray("matches").length();
        Jobs.waitFor("the live badge", () -> Jobs.text(Jobs.row(drawer, "Live games"), live) != null);

        // The click is sent to the row's inner layout rather than to the row itself.
        Jobs.row(drawer, "Live games").findViewById(R.id.ft_menu_relative_layout).performClick();
        Jobs.waitFor("today's matches", () -> shown(activity).contains(10005L));
        // Today holds one match, card 10005.
        assertEquals(1, shown(activity).size());
        // Switches the list through the matches menu; each switch waits for marker ids before
        // checking the rest.
        TimelineJobsTest.pick(activity, R.id.matches_menu, "Upcoming");
        Jobs.waitFor("upcoming matches", () -> shown(activity).contains(10033L) && shown(activity).contains(10034L));
        assertTrue(shown(activity).containsAll(List.of(10015L, 10025L, 10032L)));
        TimelineJobsTest.pick(activity, R.id.matches_menu, "Finished");
        Jobs.waitFor("finished matches", () -> shown(activity).contains(10031L));
        assertTrue(shown(activity).containsAll(List.of(10006L, 10016L, 10026L)));
    }

    @Test
    public void liveMatchStream() throws Exception {
        Jobs.signedIn("Stream Watcher", 5);
        DrawerActivity activity = openLiveMatch();
        JSONObject match = Jobs.call("GET", "matches/5", null, null).getJSONObject("match");
        View header = activity.findViewById(R.id.live_match_header_view);
        // The header is ready once it shows the 1 - 1 score, and both team common names must
        // appear in it too.
        Jobs.waitFor("the header", () -> Jobs.text(header, "1 - 1") != null);
        assertNotNull(Jobs.text(header, match.getJSONObject("home_team").getString("common_name")));
        assertNotNull(Jobs.text(header, match.getJSONObject("away_team").getString("common_name")));

        ListView events = (ListView) activity.findViewById(R.id.ft_live_match_list);
        JSONArray cards = match.getJSONArray("cards");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject event = cards.getJSONObject(i).getJSONObject("event");
            // Only goal events, short description G, get a row check; the row is found by the
            // scorer's short name.
            if (event.getString("short_description").equals("G")) {
                View row = Jobs.row(events, event.getString("person_short_name"));
                // The expected label drops the minute's apostrophe and adds the running score,
                // e.g. minute 34' with 1 and 0 goals gives Goal (34') 1 - 0.
                assertNotNull(Jobs.text(row, "Goal (" + event.getString("minute").replace("'", "") + "') "
                        + event.getInt("home_goals") + " - " + event.getInt("away_goals")));
            }
        }
    }

    @Test
    public void followLiveMatch() throws Exception {
        AuthenticatedUser user = Jobs.signedIn("Match Follower", 5);
        DrawerActivity activity = openLiveMatch();
        View follow = activity.findViewById(R.id.ft_match_track_frame);
        // Waits until the follow frame is visible and labelled Follow before tapping.
        Jobs.waitFor("the follow button", () -> follow.getVisibility() == View.VISIBLE && Jobs.text(follow, "Follow") != null);
        follow.performClick();
        Jobs.waitFor("the toast", () -> "You are following this match.".equals(ShadowToast.getTextOfLatestToast()));
        // The follow is kept both in the stored user and on the server, whose first followed match
        // is 5.
        assertTrue(AuthenticatedUser.get().isFollowingMatch(5));
        JSONArray following = Jobs.call("GET", "user/following", user.token, null).getJSONArray("matches");
        assertEquals(5, following.getJSONObject(0).getJSONObject("match").getLong("id"));

        // Opened again, the match no longer offers Follow.
        activity.onBackPressed();
        // The header leaving the view marks the return to the matches list.
        Jobs.waitFor("the matches again", () -> activity.findViewById(R.id.live_match_header_view) == null);
        tapLiveMatch(activity);
        Jobs.waitFor("the header", () -> Jobs.text(activity.findViewById(R.id.live_match_header_view), "1 - 1") != null);
        // A followed match hides its follow frame as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ft_match_track_frame).getVisibility());
    }

    /** Leaves the app, as the stream's 30 s poll holds the app's AsyncTask queue while it is shown. */
    @After
    public void leave() {
        Jobs.app.pause().stop();
    }

    /** The card ids of the match rows shown. */
    private static List<Long> shown(DrawerActivity activity) {
        ListView matches = (ListView) activity.findViewById(R.id.matches_list_view);
        List<Long> ids = new ArrayList<>();
        // A missing list or adapter yields an empty list, so callers polling with contains keep
        // waiting.
        for (int i = 0; matches != null && matches.getAdapter() != null && i < matches.getCount(); i++) {
            if (matches.getAdapter().isEnabled(i)) { // not the "no matches" row
                // The row's adapter item id is the match card id that the tests compare.
                ids.add(matches.getItemIdAtPosition(i));
            }
        }
        return ids;
    }

    /** The live match's stream, opened from its row in the drawer's live games. */
    private static DrawerActivity openLiveMatch() throws Exception {
        DrawerActivity activity = Jobs.start();
        Jobs.row((ListView) activity.findViewById(R.id.navigation_drawer), "Live games")
                .findViewById(R.id.ft_menu_relative_layout).performClick();
        tapLiveMatch(activity);
        return activity;
    }

    private static void tapLiveMatch(DrawerActivity activity) throws Exception {
        // Today's list must contain the live card before its LIVE row is searched.
        Jobs.waitFor("today's matches", () -> shown(activity).contains(10005L));
        ListView matches = (ListView) activity.findViewById(R.id.matches_list_view);
        View row = Jobs.row(matches, "LIVE");
        // The row's position is read twice, once for the position and once for the item id.
        matches.performItemClick(row, matches.getPositionForView(row), matches.getItemIdAtPosition(matches.getPositionForView(row)));
        // The stream counts as open once its header view exists.
        Jobs.waitFor("the match stream", () -> activity.findViewById(R.id.live_match_header_view) != null);
    }
}
