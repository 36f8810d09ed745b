package com.ixvaro.fulltime.model.tmpObjects;

import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Match;

import java.util.LinkedList;
import java.util.List;

/**
 * Match cards split by Match.getMatchType(): live ones are today's, then upcoming and finished.
 * The lists are the holder's own, so callers append pages to them.
 */
public class TodayMatchesResponse {

    private List<Card> todayMatches = new LinkedList<>();
    private List<Card> upcomingMatches = new LinkedList<>();
    private List<Card> finishedMatches = new LinkedList<>();

    public TodayMatchesResponse() {
    }

    public TodayMatchesResponse(List<Card> matches) {
        addCompetitionMatches(matches);
    }

    /**
     * Sorts the cards into the three lists, after the ones already there. Every card needs its
     * match.
     */
    public void addCompetitionMatches(List<Card> matches) {
        for (Card card : matches) {
            switch (card.match.getMatchType()) {
                case Match.Type.LIVE:
                    todayMatches.add(card);
                    break;
                case Match.Type.UPCOMING:
                    upcomingMatches.add(card);
                    break;
                default:
                    finishedMatches.add(card);
                    break;
            }
        }
    }

    public boolean allEmpty() {
        return todayMatches.isEmpty() && upcomingMatches.isEmpty() && finishedMatches.isEmpty();
    }

    public List<Card> getTodayMatches() {
        return todayMatches;
    }

    public List<Card> getUpcomingMatches() {
        return upcomingMatches;
    }

    public List<Card> getFinishedMatches() {
        return finishedMatches;
    }
}
