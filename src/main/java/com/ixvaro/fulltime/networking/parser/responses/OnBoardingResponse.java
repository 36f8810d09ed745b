/*
 * Holds the three competition lists used for onboarding. "competitions" and "leagues" are parsed
 * as CompetitionWithTeams, and "all_competitions" is parsed as plain Competition objects.
 */
package com.ixvaro.fulltime.networking.parser.responses;

import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.List;

public class OnBoardingResponse implements Parsable {

    @JSON.ValueCollection(key = "competitions", of = JSON.Type.OBJ)
    @JSON.ParseAs(CompetitionWithTeams.class)
    public List<CompetitionWithTeams> competitionsWithTeams;

    @JSON.ValueCollection(key = "all_competitions", of = JSON.Type.OBJ)
    @JSON.ParseAs(Competition.class)
    public List<Competition> competitions;

    @JSON.ValueCollection(key = "leagues", of = JSON.Type.OBJ)
    @JSON.ParseAs(CompetitionWithTeams.class)
    public List<CompetitionWithTeams> leagues;
}
