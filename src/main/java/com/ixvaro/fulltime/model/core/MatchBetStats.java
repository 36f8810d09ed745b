package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

/**
 * How all users bet on one match: the number of bets on each result. Looked up through the
 * match_bet_stats column.
 */
@Table(name = "match_bet_stats")
public class MatchBetStats
        extends Model
        implements Parsable {
    @Column(name = "home_wins")
    @JSON.Value(key = "home_wins", type = JSON.Type.INT)
    public int homeWins;

    @Column(name = "draws")
    @JSON.Value(key = "draws", type = JSON.Type.INT)
    public int draws;

    @Column(name = "away_wins")
    @JSON.Value(key = "away_wins", type = JSON.Type.INT)
    public int awayWins;

    /**
     * Holds the Match row id. The match must be saved before byMatch can find these stats.
     */
    @Column(name = "match_bet_stats")
    public Match matchFromBet;

    /**
     * Shares of {home, draw, away} from 0 to 100. With no bets all three are 0.
     */
    public double[] getPercentages() {
        double total = homeWins + draws + awayWins;
        if (total == 0) {
            return new double[] { 0, 0, 0 };
        }
        return new double[] { homeWins * 100.0 / total, draws * 100.0 / total, awayWins * 100.0 / total };
    }

    /**
     * matchFromBet must be non-null. With no stored stats for that match the argument itself is
     * saved and returned. Otherwise its counts replace the stored row's, which is returned.
     */
    public static MatchBetStats save(MatchBetStats m_betStats) {
        MatchBetStats betStats = Query.byMatch(m_betStats.matchFromBet);
        if (betStats == null) {
            m_betStats.save();
            return m_betStats;
        }
        betStats.homeWins = m_betStats.homeWins;
        betStats.draws = m_betStats.draws;
        betStats.awayWins = m_betStats.awayWins;
        try {
            betStats.save();
        } catch (Exception ignored) {
        }
        return betStats;
    }

    public static class Query {

        /**
         * Returns the first row for the match's row id, or null when there is none.
         */
        public static MatchBetStats byMatch(Match match) {
            return new Select()
                    .from(MatchBetStats.class)
                    .where("match_bet_stats = ?", match.getId())
                    .executeSingle();
        }

    }

}
