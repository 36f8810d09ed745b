/*
 * Contract the host activity fulfils for the picker: it receives the chosen competition or team
 * with a position value, and supplies the ids already picked, which the picker hands to its
 * adapter.
 */
package com.ixvaro.fulltime.ui.landing.interfaces;

import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;

import java.util.List;

public interface FollowablePickerInterface {

    void pickCompetition(Competition competition, int position);

    void pickTeam(Team team, int position);

    List<Long> getPickedCompetitionIds();

    List<Long> getPickedTeamIds();
}
