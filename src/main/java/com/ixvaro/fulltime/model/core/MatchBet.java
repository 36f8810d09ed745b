/*
 * Stores a user's predicted score for a match in its own table, linked to the match row through
 * matchFromBet. save keeps one bet per match: it looks up the existing bet by that match, stores
 * the incoming bet directly when there is none, and otherwise merges the incoming scores into the
 * stored bet before saving it.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

@Table(name = "match_bet_two")
public class MatchBet
        extends Model
        implements Parsable {
    @Column(name = "home_team_score")
    @JSON.Value(key = "home_team_score", type = JSON.Type.LONG)
    public long homeTeamScore;

    @Column(name = "away_team_score")
    @JSON.Value(key = "away_team_score", type = JSON.Type.LONG)
    public long awayTeamScore;

    @Column(name = "match_bet")
    public Match matchFromBet;

    public MatchBet before_save_merging(MatchBet bet) {
        // Scores are copied only when above -1, and the match link only when it is non-null.
        if (bet.awayTeamScore > -1) this.awayTeamScore = bet.awayTeamScore;
        if (bet.homeTeamScore > -1) this.homeTeamScore = bet.homeTeamScore;
        if (bet.matchFromBet != null) this.matchFromBet = bet.matchFromBet;
        return this;
    }

    public boolean isValid() {
        // Example: 2-0 is valid, while any score of -1 makes the bet invalid.
        return homeTeamScore >= 0 && awayTeamScore >= 0;
    }

    public static MatchBet save(MatchBet m_betStats) {
        // Query.byMatch reads matchFromBet.getId(), so matchFromBet must be set first, as
        // Match.save and Match.processMatchBet do.
        MatchBet betStats = Query.byMatch(m_betStats.matchFromBet);
        if (betStats == null) {
            // A new bet is saved without catching exceptions, unlike the merge path below.
            m_betStats.save();
            return m_betStats;
        }
        betStats.before_save_merging(m_betStats);
        try {
            betStats.save();
        } catch (Exception ignored) {
        }
        return betStats;
    }

    public static class Query {

        public static MatchBet byMatch(Match match) {
            // Matches on the match's database row id, not its API identifier, and returns a single
            // row or null.
            return new Select()
                    .from(MatchBet.class)
                    .where("match_bet = ?", match.getId())
                    .executeSingle();
        }

    }

}
