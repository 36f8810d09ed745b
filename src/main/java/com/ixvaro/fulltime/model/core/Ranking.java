/*
 * Ranking rows for a team within a phase, mapped to an ActiveAndroid table and to JSON keys
 * through the field annotations. Parsed copies are folded into stored rows by save. It finds or
 * creates the row by identifier, calls before_save_merging so that only present values overwrite,
 * then persists the row. During the merge, a nested Team that is not yet in the database is saved
 * through Team.save. Query looks rows up by the identifier column, which is separate from the row
 * id that ActiveAndroid assigns.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.List;

@Table(name = "Ranking")
public class Ranking extends Model implements Parsable, Comparable<Ranking> {

    /*
     * Custom types
     */

    public static class Type {
        public static final int CHAMPIONS = 1;
    }

    /*
     * Columns and JSON Values
     */

    @Column(name = "identifier", index = true)
    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long identifier;

    /**
     * Count fields default to 0 when unset. before_save_merging treats -1 as absent and keeps the
     * stored count, while 0 is copied.
     */
    @Column(name = "goals_against")
    @JSON.Value(key = "goals_against", type = JSON.Type.INT)
    public int goalsAgainst;

    @Column(name = "goals_for")
    @JSON.Value(key = "goals_for", type = JSON.Type.INT)
    public int goalsFor;

    @Column(name = "number_of_matches")
    @JSON.Value(key = "matches", type = JSON.Type.INT)
    public int numberOfMatches;

    @Column(name = "number_of_matches_drawn")
    @JSON.Value(key = "matches_drawn", type = JSON.Type.INT)
    public int numberOfMatchesDrawn;

    @Column(name = "number_of_matches_lost")
    @JSON.Value(key = "matches_lost", type = JSON.Type.INT)
    public int numberOfMatchesLost;

    @Column(name = "number_of_matches_won")
    @JSON.Value(key = "matches_won", type = JSON.Type.INT)
    public int numberOfMatchesWon;

    @Column(name = "points")
    @JSON.Value(key = "points", type = JSON.Type.INT)
    public int points;

    @Column(name = "rank")
    @JSON.Value(key = "rank", type = JSON.Type.INT)
    public int rank;

    /**
     * ActiveAndroid stores a Model-typed column as the id of the referenced row, not as the
     * object's own fields.
     */
    @Column(name = "phase")
    @JSON.ParseAs(Phase.class)
    @JSON.Value(key = "phase", type = JSON.Type.OBJ)
    public Phase phase;

    @Column(name = "team")
    @JSON.ParseAs(Team.class)
    @JSON.Value(key = "team", type = JSON.Type.OBJ)
    public Team team;

    @Override
    public int compareTo(Ranking o) {
        // Orders by rank, ascending: ranks 3 and 5 give -2, so rank 3 sorts first.
        return rank - o.rank;
    }

    /**
     * Copies values from a parsed duplicate into this instance only when both share the same
     * identifier. A null duplicate or a different identifier leaves this instance untouched.
     * Returns this so the call can be chained.
     */
    public Ranking before_save_merging(Ranking duplicate) {
        if (duplicate != null) {
            if (identifier == duplicate.identifier) {
                // Here -1 marks a missing count: duplicate.points = -1 keeps the stored points,
                // while 0 overwrites them.
                if (duplicate.goalsAgainst > -1) {
                    goalsAgainst = duplicate.goalsAgainst;
                }
                if (duplicate.goalsFor > -1) {
                    goalsFor = duplicate.goalsFor;
                }
                if (duplicate.numberOfMatches > -1) {
                    numberOfMatches = duplicate.numberOfMatches;
                }
                if (duplicate.numberOfMatchesDrawn > -1) {
                    numberOfMatchesDrawn = duplicate.numberOfMatchesDrawn;
                }
                if (duplicate.numberOfMatchesLost > -1) {
                    numberOfMatchesLost = duplicate.numberOfMatchesLost;
                }
                if (duplicate.numberOfMatchesWon > -1) {
                    numberOfMatchesWon = duplicate.numberOfMatchesWon;
                }
                if (duplicate.points > -1) {
                    points = duplicate.points;
                }
                if (duplicate.rank > -1) {
                    rank = duplicate.rank;
                }
                if (duplicate.phase != null) {
                    phase = duplicate.phase;
                }
                if (duplicate.team != null) {
                    /*
                     * If we have a Team with no ID, it means it doesn't exist in the database, and so hasn't existed as an object in this application before.
                     * We need to save it to make sure the Ranking's Team is saved with the relevant data
                     */

                    if (duplicate.team.getId() == null) {
                        // Team.save returns the row re-read from the database, so the reference
                        // kept here carries an id.
                        team = Team.save(duplicate.team);
                    } else {
                        team = duplicate.team;
                    }
                }
            }
        }
        return this;
    }

    /**
     * duplicate must be non-null, because its identifier is read before any merge. Returns the
     * stored instance after the merge, not the duplicate.
     */
    public static Ranking save(Ranking duplicate) {
        Ranking object = Query.findOrCreate(duplicate.identifier);
        object.before_save_merging(duplicate);
        object.save();
        return object;
    }

    /**
     * Looks up Team rows whose ranking column points at this row's id. Returns null when there are
     * none. More than one is logged as an exception, and the first is used.
     */
    public Team team() {
        List<Team> comments = getMany(Team.class, "ranking");
        Team team;

        if (comments.isEmpty()) {
            team = null;
        } else if(comments.size() > 1) {
            FTLogger.logException("RANKINGS SHOULD ONLY HAVE 1 TEAM", "Ranking.java", "team");
            team = comments.get(0);
        } else {
            team = comments.get(0);
        }

        return team;
    }

    public static class Query {
        public static Ranking findOrCreate(long identifier) {
            Ranking ranking = new Select().from(Ranking.class).where("identifier = ?", identifier).executeSingle();
            // A found row whose identifier is 0 is handled like no row. In both cases a new
            // unsaved Ranking carrying the requested identifier is returned, and it is written
            // only when save() is called on it.
            if (ranking == null || ranking.identifier == 0) {
                ranking = new Ranking();
                ranking.identifier = identifier;
            }
            return ranking;
        }

        public static boolean exists(long identifier) {
            return new Select().from(Ranking.class).where("identifier = ?", identifier).exists();
        }

        public static Ranking get(long identifier) {
            // Returns null when no row matches.
            return new Select().from(Ranking.class).where("identifier = ?", identifier).executeSingle();
        }
    }
}
