/*
 * Supplies the picker's data through callbacks, never return values: teams with competitions, or
 * teams alone.
 */
package com.ixvaro.fulltime.ui.landing.interfaces;

public interface TeamsAndCompetitionsProvider {

    void getTeamsAndCompetitions(GetTeamsAndCompetitionsCallback callback);

    void getTeams(GetTeamsCallback callback);
}
