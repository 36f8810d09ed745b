/*
 * Parses a user's main team together with lists of teams, competitions and match cards. mainTeam
 * is read directly from "main_team". The three lists arrive through methods marked as
 * transformation methods, which the annotation parser calls with the parsed list for each key. The
 * teams and competitions methods also start an AsyncTask that saves each element off the main
 * thread, so saving overlaps with the rest of parsing. parseObject then saves the main team and
 * drops the selected team from the teams list.
 */
package com.ixvaro.fulltime.networking.parser.responses;

import android.os.AsyncTask;

import com.activeandroid.annotation.Column;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("UnusedDeclaration")
public class UserWithTeamsResponse implements Parsable {

    @Column(name = "main_team")
    @JSON.ParseAs(Team.class)
    @JSON.Value(key = "main_team", type = JSON.Type.OBJ)
    public Team mainTeam;

    /**
     * Not annotated, so it is set only by transformTeamIDsToString.
     */
    public List<Team> teams;

    public List<Competition> competitions;

    public List<Card> matches;

    @JSON.TransformationMethod
    @JSON.ParseAs(Team.class)
    @JSON.ValueCollection(key = "teams", of = JSON.Type.OBJ)
    public void transformTeamIDsToString(final List<Team> teamList) {
        // The list is passed as an Object array, and entries are type-checked one by one, so
        // anything that is not a Team is skipped. The method returns at once while saving goes on
        // in the background.
        new AsyncTask<Object[], Void, Void>() {
            @SafeVarargs
            @Override
            protected final Void doInBackground(Object[]... params) {
                if (params[0] != null) {
                    for (Object object : params[0]) {
                        if (object instanceof Team) {
                            Team.save((Team) object);
                        }

                    }
                }
                return null;
            }
        }.execute(teamList.toArray());
        // toArray gave the task its own array, so later removals from this list in parseObject do
        // not change which teams the task saves.
        this.teams = teamList;
    }


    @JSON.TransformationMethod
    @JSON.ParseAs(Competition.class)
    @JSON.ValueCollection(key = "competitions", of = JSON.Type.OBJ)
    public void transformCompetitionIDsToString(final List<Competition> competitionList) {
        // Same pattern as for teams: competitions are saved in the background from an array copy.
        new AsyncTask<Object[], Void, Void>() {
            @SafeVarargs
            @Override
            protected final Void doInBackground(Object[]... params) {
                if (params[0] != null) {
                    for (Object object : params[0]) {
                        if (object instanceof Competition) {
                            Competition.save((Competition) object);
                        }

                    }
                }
                return null;
            }
        }.execute(competitionList.toArray());
        this.competitions = competitionList;
    }

    @JSON.TransformationMethod
    @JSON.ParseAs(Card.class)
    @JSON.ValueCollection(key = "matches", of = JSON.Type.OBJ)
    public void parseMatches(List<Card> matchList) {
        // Match cards are only stored here; nothing in this class saves them.
        matches = matchList;
    }


    /**
     * Returns null when parsing yields null or throws one of the two caught exception types.
     */
    public static UserWithTeamsResponse parseObject(JSONObject object) {
        try {
            UserWithTeamsResponse response = JSONAnnotationParser.parse(object, UserWithTeamsResponse.class);

            if (response == null)
                return null;

            // The selected team is the saved main team when one is present, otherwise the first
            // entry of teams. Example: no main_team and teams [A, B, C] selects A; at i = 0 A
            // matches and is removed, leaving [B, C].
            Team selectedTeam = null;

            if (response.mainTeam != null) {
                selectedTeam = Team.save(response.mainTeam);
            }

            if (response.teams != null && response.teams.size() > 0) {
                if (selectedTeam == null) {
                    selectedTeam = response.teams.get(0);
                }
                for (int i = 0; i < response.teams.size(); i++) {
                    Team currentTeam = response.teams.get(i);

                    // Teams are matched by identifier, compared with ==, not by object equality.
                    if (currentTeam.identifier == selectedTeam.identifier) {
                        response.teams.remove(i);
                    }
                }
            }


            return response;
        } catch (JSONAnnotationParser.AnnotationGenericException | JSONAnnotationParser.UnparsableTypeException e) {
            e.printStackTrace();
        }

        return null;
    }


}
