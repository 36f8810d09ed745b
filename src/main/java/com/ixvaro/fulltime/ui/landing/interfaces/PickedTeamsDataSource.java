/*
 * Exposes the main team and the selected teams and competitions, each selected entry paired with
 * an integer.
 */
package com.ixvaro.fulltime.ui.landing.interfaces;

import android.util.Pair;

import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;

import java.util.List;

public interface PickedTeamsDataSource {

    Team getMainTeam();
    List<Pair<Integer,Team>> getSelectedTeamsInPosition();
    List<Pair<Integer,Competition>> getSelectedCompetitionsInPosition();
}
