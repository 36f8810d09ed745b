/*
 * Drives a bet end to end against the server. A second user's draw is posted through the API, then
 * the signed-in user opens the next match from the team page and submits 2-1. The test checks the
 * bet stats and the server's stored bet, then shares the prediction into a chat group that
 * includes the other user. The chat connection and the group must be ready before the share step,
 * so the test waits for both before any navigation.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import static com.ixvaro.fulltime.ui.core.fragments.FollowJobsTest.click;
import static com.ixvaro.fulltime.ui.core.fragments.FollowJobsTest.list;
import static com.ixvaro.fulltime.Jobs.start;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvaro.fulltime.Jobs;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.xmpp.ChatJobsTest;
import com.ixvaro.fulltime.xmpp.XMPP;
import com.ixvaro.fulltime.xmpp.XMPPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BetJobsTest {

    /** The team's next match, a bet through its prediction row, the stats of all bets, then
     * the prediction shared into a chat group. Another user's draw makes the stats half and half
     * (each run adds one home win and one draw to match 15). */
    @Test
    public void betOnAMatchAndShareThePrediction() throws Exception {
        JSONObject other = Jobs.newUser("Other Bettor");
        // A 0-0 bet by the other user is the draw half of the stats.
        Jobs.call("POST", "matches/15/bet", other.getString("authentication_token"),
                new JSONObject().put("home_team_score", 0).put("away_team_score", 0));
        AuthenticatedUser user = Jobs.signedIn("Bettor", 5);
        JSONObject group = ChatJobsTest.group(user, "Bet talk", other);
        DrawerActivity activity = start();
        // The share into the group at the end needs the chat connection, so the test waits for its
        // login first.
        Jobs.waitFor("the chat login", () -> XMPPUtils.isConnectionUp(XMPP.getSharedInstance().getConnection()));
        ChatJobsTest.groupsKnown(group);
        Jobs.row((ListView) activity.findViewById(R.id.navigation_drawer), "Real Montaña").performClick();
        click(list(activity, "1º (6 pts)"), "Unión Puerto");
        Jobs.waitFor("the bet row", () -> activity.findViewById(R.id.bet_edit_submit) != null);
        ((EditText) activity.findViewById(R.id.bet_edit_home_goals)).setText("2");
        ((EditText) activity.findViewById(R.id.bet_edit_away_goals)).setText("1");
        activity.findViewById(R.id.bet_edit_submit).performClick();

        Jobs.waitFor("the bet stats", () -> activity.findViewById(R.id.share_bet_btn) != null);
        // With this user's home win and the other's draw on the match, home and draw split 50/50
        // and away is 0%.
        assertEquals("50%", text(activity, R.id.bet_result_home_text));
        assertEquals("50%", text(activity, R.id.bet_result_draw_text));
        assertEquals("0%", text(activity, R.id.bet_result_away_text));
        assertEquals(activity.getString(R.string.share_match_bet_format, "2", "1"), text(activity, R.id.share_bet_btn));
        // The server's copy of the match carries this user's bet, matching the scores typed in.
        JSONObject bet = Jobs.call("GET", "matches/15", user.token, null).getJSONObject("match").getJSONObject("bet");
        assertEquals(2, bet.getInt("home_team_score"));
        assertEquals(1, bet.getInt("away_team_score"));

        activity.findViewById(R.id.share_bet_btn).performClick();
        click(list(activity, "Bet talk"), "Bet talk");
        // The room's list exists only once the group is open; the team name in one of its rows
        // marks the shared prediction.
        Jobs.waitFor("the prediction in the room", () -> activity.findViewById(R.id.list_view_chat_group) != null
                && Jobs.text(activity.findViewById(R.id.list_view_chat_group), "Unión Puerto") != null);
    }

    private static String text(DrawerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
