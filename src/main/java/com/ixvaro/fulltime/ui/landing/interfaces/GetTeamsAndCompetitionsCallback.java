/*
 * Receives competitions and teams loaded together: first is the competition list, second the teams
 * grouped under a string key each. errorCallback carries no details.
 */
package com.ixvaro.fulltime.ui.landing.interfaces;

import android.util.Pair;

import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;

import java.util.LinkedList;
import java.util.List;

public abstract class GetTeamsAndCompetitionsCallback {

    public abstract void succesCallback(Pair<List<Competition>, List<Pair<String, LinkedList<Team>>>> teamsAndCompetitions);

    public abstract void errorCallback();
}
