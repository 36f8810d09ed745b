/*
 * Runs the onboarding flow in which the user picks a main team and further teams or competitions,
 * each tied to a numbered slot. onCreate starts one download of competitions and of teams grouped
 * by competition. The response is parsed and saved inside an ActiveAndroidTransaction and kept in
 * two fields, which later getTeams and getTeamsAndCompetitions calls answer from, fetching again
 * only while those fields are still null. Fragments report picks through pickTeam and
 * pickCompetition, which replace the pick held by a slot and move between screens, and fragments
 * read the picks back through the PickedTeamsDataSource getters.
 */
package com.ixvaro.fulltime.ui.landing.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Locations;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.responses.CompetitionWithTeams;
import com.ixvaro.fulltime.networking.parser.responses.OnBoardingResponse;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.generic.FullTimeActivity;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.landing.fragments.ConfirmTeams;
import com.ixvaro.fulltime.ui.landing.fragments.PickFollowableFragment;
import com.ixvaro.fulltime.ui.landing.interfaces.FollowablePickerInterface;
import com.ixvaro.fulltime.ui.landing.interfaces.GetTeamsAndCompetitionsCallback;
import com.ixvaro.fulltime.ui.landing.interfaces.GetTeamsCallback;
import com.ixvaro.fulltime.ui.landing.interfaces.PickedTeamsDataSource;
import com.ixvaro.fulltime.ui.landing.interfaces.TeamsAndCompetitionsProvider;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class OnBoardingActivity extends FullTimeActivity implements FullTimeFragment.OnFragmentInteractionListener,
                                                                   FollowablePickerInterface,
                                                                   PickedTeamsDataSource,
                                                                   TeamsAndCompetitionsProvider {

    /**
     * Competitions from the last stored response, each the object returned by Competition.save;
     * null until a response has been stored, which getTeamsAndCompetitions uses to decide whether
     * to fetch.
     */
    private List<Competition> competitions;
    /**
     * Picked teams as (slot, team) pairs, slot 0 being the main team. It stays null until
     * getPickedTeamIds creates it, and pickTeam, removeTeamAtIndex and getMainTeam iterate it with
     * no null check, so that getter has to run before any pick.
     */
    private List<Pair<Integer, Team>> selectedTeamsInPosition;
    /**
     * Picked competitions as (slot, competition) pairs; created by getPickedCompetitionIds, which
     * likewise has to run before pickTeam or pickCompetition reach this list.
     */
    private List<Pair<Integer, Competition>> selectedCompetitionsInPosition;
    /**
     * Teams grouped under their competition name, in response order; getCompetitionFromTeam relies
     * on that name matching the name of an entry in competitions.
     */
    private List<Pair<String, LinkedList<Team>>> teamsInCompetitions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
        // Starts the download with no callbacks so the lists are stored before a fragment asks for
        // them; a fragment asking while this request is still running finds the fields null and
        // triggers a second request.
        requestTeamsAndCompetitions(null,null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first picker is added only when the back stack is empty, so coming back to the
        // activity does not stack another copy over fragments already shown.
        if (getFManager().getBackStackEntryCount() == 0) {
            showFragment(PickFollowableFragment.newInstance(true));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void requestTeamsAndCompetitions(final GetTeamsAndCompetitionsCallback teamsComptetitionsCallback) {
        requestTeamsAndCompetitions(null, teamsComptetitionsCallback);
    }

    public void requestTeams(final GetTeamsCallback teamsOnlyCallback) {
        requestTeamsAndCompetitions(teamsOnlyCallback, null);
    }

    /**
     * Either callback may be null, and both receive the same outcome. The progress dialog opened
     * here is dismissed on each completion path: transaction success, transaction error, or a
     * Volley network error.
     */
    public void requestTeamsAndCompetitions(final GetTeamsCallback teamsOnlyCallback,
                                                            final GetTeamsAndCompetitionsCallback teamsComptetitionsCallback) {
        CustomDialogBuilder.showProgressDialog(this, getString(R.string._loading));
        SuccessListener responseListener = new SuccessListener() {
            @Override
            public void onResponse(final JSONObject response) {

                new ActiveAndroidTransaction<OnBoardingResponse>(OnBoardingActivity.this) {
                    @Override
                    public OnBoardingResponse setTransaction() {
                        // If parsing throws, neither field is touched and the transaction fails,
                        // so onError sends an error call to the callbacks.
                        OnBoardingResponse parsedResponse = null;
                        try {
                            parsedResponse = JSONAnnotationParser.parse(response, OnBoardingResponse.class);
                            setCompetitions(parsedResponse);
                            setTeamsInCompetitions(parsedResponse);
                        } catch (JSONAnnotationParser.JSONParserException e) {
                            // Wrapping the checked parse exception in a RuntimeException lets it
                            // leave setTransaction, which declares no checked exceptions.
                            throw new RuntimeException(e);
                        }

                        return parsedResponse;
                    }

                    @Override
                    public void onSuccess(OnBoardingResponse result) {
                        super.onSuccess(result);
                        if (teamsOnlyCallback != null) {
                            // A teams-only caller gets just the grouped teams; the combined
                            // callback gets both lists together in one Pair.
                            teamsOnlyCallback.succesCallback(teamsInCompetitions);
                        }
                        if (teamsComptetitionsCallback != null) {
                            teamsComptetitionsCallback.succesCallback(new Pair<>(competitions, teamsInCompetitions));
                        }
                        CustomDialogBuilder.dismissDialog();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (teamsOnlyCallback != null) {
                            teamsOnlyCallback.errorCallback();
                        }
                        if (teamsComptetitionsCallback != null) {
                            teamsComptetitionsCallback.errorCallback();
                        }
                        CustomDialogBuilder.dismissDialog();
                    }
                }.execute();
            }

            @Override
            public void onErrorResponse(JSONObject response) {
            }
        };

        DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (teamsOnlyCallback != null) {
                    teamsOnlyCallback.errorCallback();
                }
                if (teamsComptetitionsCallback != null) {
                    teamsComptetitionsCallback.errorCallback();
                }
                CustomDialogBuilder.dismissDialog();
            }
        };

        // The request carries the location returned by Locations; parsed responses go to
        // responseListener and network failures to errorListener.
        GlobalNetQueue.execute(RequestBuilder.Utils.teamsAndCompetitions(Locations.getUerLocation(),
                                                                         responseListener, errorListener));
    }

    /**
     * Replaces competitions with a fresh list on every call, so a response with no competitions
     * leaves an empty list rather than null, and getTeamsAndCompetitions then stops fetching
     * again.
     */
    private void setCompetitions(OnBoardingResponse onBoardingResponse) {
        if (onBoardingResponse.competitions != null &&
            !onBoardingResponse.competitions.isEmpty()) {
            competitions = new LinkedList<>();
            for (Competition comp : onBoardingResponse.competitions) {
                competitions.add(Competition.save(comp));
            }
        } else {
            competitions = new LinkedList<>();
        }
    }

    /**
     * Picks the source list by priority: leagues when non-empty, otherwise competitionsWithTeams
     * when non-empty, otherwise an empty list. For example, a response with 2 leagues and 5
     * competitionsWithTeams yields 2 groups. Each group becomes a (name, teams) pair in which
     * every team is the object Team.save returns.
     */
    private void setTeamsInCompetitions(OnBoardingResponse onBoardingResponse) {
        List<CompetitionWithTeams> competitionWithTeams = new LinkedList<>();
        List<CompetitionWithTeams> leagues = competitionWithTeams;
        if (onBoardingResponse.competitionsWithTeams != null &&
            !onBoardingResponse.competitionsWithTeams.isEmpty()) {
            leagues = onBoardingResponse.competitionsWithTeams;
        }
        if (onBoardingResponse.leagues != null &&
            !onBoardingResponse.leagues.isEmpty()) {
            leagues = onBoardingResponse.leagues;
        }
        List<Pair<String, LinkedList<Team>>> leagueTeams = new LinkedList<>();
        for (CompetitionWithTeams comp : leagues) {
            String competitionsName = comp.name;
            LinkedList<Team> teams = new LinkedList<>();
            for (Team team : comp.teams) {
                teams.add(Team.save(team));
            }
            leagueTeams.add(new Pair<String, LinkedList<Team>>(competitionsName, teams));
        }
        // Assigned only after the loop finishes, so an exception while saving leaves the previous
        // grouping in place.
        teamsInCompetitions = leagueTeams;
    }

    @Override
    public void getTeamsAndCompetitions(final GetTeamsAndCompetitionsCallback callback) {
        // Both lists must be present to answer from memory; if either is null, a full request runs
        // and the callback is answered from its outcome.
        if (competitions == null ||
            teamsInCompetitions == null) {
            requestTeamsAndCompetitions(callback);
        } else {
            callback.succesCallback(new Pair<>(competitions, teamsInCompetitions));
        }
    }

    @Override
    public void getTeams(final GetTeamsCallback callback) {
        if (teamsInCompetitions == null) {
            requestTeams(callback);
        } else {
            callback.succesCallback(teamsInCompetitions);
        }
    }

    /**
     * Clears whatever team and competition held this slot, then stores the new team, so picking a
     * slot again replaces the earlier pick. Other slots only record the pick and return to the
     * previous screen.
     */
    @Override
    public void pickTeam(Team team, int position) {
        removeAllAtIndex(position);

        selectedTeamsInPosition.add(new Pair<>(position, team));

        // Slot 0 also drives slot 1. Picking team T for slot 0, when slots 0 and 1 held earlier
        // picks, leaves (0, T) among the teams and (1, competition of T) among the competitions,
        // and then shows ConfirmTeams.
        if (position == 0) {
            Analytics.OnBoarding.main_team_selected(team);
            removeAllAtIndex(1);

            Competition competitionForTeam = this.getCompetitionFromTeam(team);
            addCompetitionToPicked(competitionForTeam, 1);
            Analytics.OnBoarding.main_league_selected(competitionForTeam);

            showFragment(new ConfirmTeams());
        }else {
            Analytics.OnBoarding.secondary_team_league_added();
            popFragmentIfRequired();
        }
    }

    /**
     * Follows the same replace-by-slot rule as pickTeam, but stores a competition and always
     * returns to the previous fragment.
     */
    @Override
    public void pickCompetition(Competition competition, int position) {
        removeAllAtIndex(position);

        addCompetitionToPicked(competition, position);
        popFragmentIfRequired();

        Analytics.OnBoarding.secondary_team_league_added();
    }

    /**
     * Clears both lists at the slot, so a new pick replaces whichever kind of pick was held there.
     */
    private void removeAllAtIndex(int position) {
        removeTeamAtIndex(position);
        removeCompetitionAtIndex(position);
    }

    /**
     * Finds the list index of the first pair whose slot equals position and removes only that
     * pair; a slot with no pair leaves the list unchanged. Because the pick methods clear a slot
     * before adding to it, each slot holds at most one pair through these paths.
     */
    private void removeTeamAtIndex(int position) {
        int idx = -1;
        int current = 0;
        for (Pair<Integer, Team> pair : selectedTeamsInPosition) {
            if (pair.first.intValue() == position) {
                idx = current;
                break;
            }
            current++;
        }

        if (idx >= 0) {
            selectedTeamsInPosition.remove(idx);
        }
    }

    /**
     * Same first-match search and removal as removeTeamAtIndex, applied to the competition picks.
     */
    private void removeCompetitionAtIndex(int position) {
        int idx = -1;
        int current = 0;
        for (Pair<Integer, Competition> pair : selectedCompetitionsInPosition) {
            if (pair.first.intValue() == position) {
                idx = current;
                break;
            }
            current++;
        }

        if (idx >= 0) {
            selectedCompetitionsInPosition.remove(idx);
        }
    }

    private void addCompetitionToPicked(Competition competition, int position) {
        selectedCompetitionsInPosition.add(new Pair<>(position, competition));
    }

    /**
     * Works in two passes. The first finds the group containing a team with the picked team's
     * identifier and takes the group's name. The second returns the first competition whose name
     * equals that name ignoring case, so a group named "Liga" matches a competition named "LIGA".
     * If no competition matches, it returns null.
     */
    private Competition getCompetitionFromTeam(Team pickedTeam) {
        boolean hasFound = false;
        String competitionName = "";
        for (Pair<String, LinkedList<Team>> pair : teamsInCompetitions) {
            for (Team team : pair.second) {
                if (pickedTeam.identifier == team.identifier) {
                    competitionName = pair.first;
                    hasFound = true;
                    break;
                }
            }

            if (hasFound) {
                break;
            }
        }

        Competition comp = null;
        for (Competition c : competitions) {
            if (c.name.equalsIgnoreCase(competitionName)) {
                comp = c;
                break;
            }
        }

        return comp;
    }

    @Override
    public void onFragmentInteraction(FullTimeFragment fragment,
                                      FullTimeFragment.OnFragmentInteractionListener.Interaction type,
                                      Bundle params) {

    }

    @Override
    public void onReplaceFragmentRequest(FullTimeFragment requester, Fragment replacement,
                                         Bundle params) {
    }

    /**
     * Creates the team pick list on the first call, then maps the picks to their identifiers in
     * the order they were added; the result is empty when nothing has been picked.
     */
    @Override
    public List<Long> getPickedTeamIds() {
        if (selectedTeamsInPosition == null) {
            selectedTeamsInPosition = new LinkedList<>();
        }
        List<Long> teams = new LinkedList<>();
        for (Pair<Integer, Team> pair : selectedTeamsInPosition) {
            teams.add(pair.second.identifier);
        }
        return teams;
    }

    /**
     * Creates the competition pick list on the first call and returns the picked identifiers in
     * the order they were added, the same way getPickedTeamIds does for teams.
     */
    @Override
    public List<Long> getPickedCompetitionIds() {
        if (selectedCompetitionsInPosition == null) {
            selectedCompetitionsInPosition = new LinkedList<>();
        }
        List<Long> competitions = new LinkedList<>();
        for (Pair<Integer, Competition> pair : selectedCompetitionsInPosition) {
            competitions.add(pair.second.identifier);
        }
        return competitions;
    }

    /**
     * Returns the team in slot 0, or null when no main team has been picked yet.
     */
    @Override
    public Team getMainTeam() {
        Team team = null;
        for (Pair<Integer, Team> pair : selectedTeamsInPosition) {
            if (pair.first == 0) {
                team = pair.second;
                break;
            }
        }
        return team;
    }

    /**
     * Returns the field itself rather than a copy, so a caller's changes alter the activity's
     * picks; the value is null before getPickedTeamIds has run.
     */
    @Override
    public List<Pair<Integer, Team>> getSelectedTeamsInPosition() {
        return selectedTeamsInPosition;
    }

    @Override
    public List<Pair<Integer, Competition>> getSelectedCompetitionsInPosition() {
        return selectedCompetitionsInPosition;
    }
}
