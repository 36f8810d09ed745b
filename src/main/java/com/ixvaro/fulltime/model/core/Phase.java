/*
 * Models a competition phase stored through ActiveAndroid and filled from JSON, together with the
 * matches and rankings parsed under it. While parsing, the transformation methods attach each
 * Match and Ranking to this phase, or drop them when getType classifies the phase as Qualifying.
 * Phase.save upserts by identifier: it merges the incoming phase into the stored row, saves it,
 * then saves only the children that have no row id yet. The phase type is derived from the name
 * fields and cached. matches() and rankings() load children from the phase column only when no
 * in-memory list exists.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.google.common.base.Strings;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unused")
@Table(name = "Phase")
public class Phase extends Model implements Parsable, Comparable<Phase> {

    /**
     * Phase categories with numeric codes exposed by value(). From Finals onward the codes differ
     * from ordinal(): Finals is code 7 but ordinal 4.
     */
    public enum Type {

        Playoff(0),
        Group(1),
        Qualifying(2),
        Ranking(3),
        Finals(7),
        Rounds(4),
        RoundOf16(5),
        Last32(6);

        private final long value;

        private Type(long value) {
            this.value = value;
        }

        public long value() {
            return this.value;
        }
    }

    @Column(index = true, name = "identifier")
    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long identifier;

    @Column(name = "name")
    @JSON.Value(key = "name", type = JSON.Type.STRING)
    public String name;

    @Column(name = "short_name")
    @JSON.Value(key = "short_name", type = JSON.Type.STRING)
    public String shortName;

    @Column(name = "current")
    @JSON.Value(key = "current", type = JSON.Type.BOOL)
    public boolean current;

    @Column(name = "has_table")
    @JSON.Value(key = "has_table", type = JSON.Type.BOOL)
    public boolean hasTable;

    @Column(name = "start_date")
    @JSON.Value(key = "starts_at", type = JSON.Type.DATE)
    public Date startDate;

    @Column(name = "end_date")
    @JSON.Value(key = "ends_at", type = JSON.Type.DATE)
    public Date endDate;

    @Column(name = "phase1_name")
    @JSON.Value(key = "phase1_name", type = JSON.Type.STRING)
    public String phase1_name;

    @Column(name = "phase2_name")
    @JSON.Value(key = "phase2_name", type = JSON.Type.STRING)
    public String phase2_name;

    /**
     * Reference column set by setCompetitionFromID from competition_id, not parsed from a nested
     * object.
     */
    @Column(name = "competition")
    public Competition competition;

    /**
     * Not a column: it lives only in memory for parsing and saving, and rankings() reloads it from
     * the database when null.
     */
    public List<Ranking> rankings;

    public List<Match> matches;

    /**
     * Cached result of getType. It is not a column, so it is recomputed after the row is reloaded.
     */
    public Type phase_type;



    public Phase() {
        super();
    }

    /**
     * Receives the objects parsed under entries, points each one back at this phase and keeps
     * them. For a Qualifying phase nothing is kept and rankings stays as it was.
     */
    @JSON.ParseAs(Ranking.class)
    @JSON.TransformationMethod
    @JSON.ValueCollection(key = "entries", of = JSON.Type.OBJ)
    public void processRankings(List<Ranking> rankings) {
        if (!shouldIgnorePhase()) {
            this.rankings = new LinkedList<Ranking>();
            for (Ranking ranking : rankings) {
                ranking.phase = this;
                this.rankings.add(ranking);
            }
        }
    }

    /**
     * Reads the same entries key as processRankings, parsed as Match objects, with the same
     * back-reference and the same Qualifying skip.
     */
    @JSON.ParseAs(Match.class)
    @JSON.TransformationMethod
    @JSON.ValueCollection(key = "entries", of = JSON.Type.OBJ)
    public void processMatch(List<Match> matches) {
        if (!shouldIgnorePhase()) {
            this.matches = new LinkedList<Match>();
            for (Match match : matches) {
                match.phase = this;
                this.matches.add(match);
            }
        }
    }

    /**
     * Resolves competition_id to a stored Competition through Competition.Query.find.
     */
    @JSON.TransformationMethod
    @JSON.Value(key = "competition_id", type = JSON.Type.LONG)
    public void setCompetitionFromID(long compID) {
        competition = Competition.Query.find(compID);
    }

    /**
     * A phase with a table labels a match by round, using the round_x string with match.round.
     * Other phases return the first non-null of shortName, name, phase1_name and phase2_name, or
     * an empty string; an empty string counts as set.
     */
    public String getPhaseTextForMatch(Match match) {
        if (hasTable) {
            return FullTimeApp.instance().getString(R.string.round_x, match.round);
        } else {
            if (shortName != null) return shortName;
            if (name != null) return name;
            if (phase1_name != null) return phase1_name;
            if (phase2_name != null) return phase2_name;
            return "";
        }
    }

    /**
     * Classifies once and caches the result in phase_type; name must be non-null because it is
     * upper-cased first. Rules are tried in order and the first hit wins: group stage in either
     * phase name, REGULAR in a phase with a table, QUALIF, PLAY-OFF ROUND, FINAL or THIRD-PLACE,
     * LAST 16, LAST 32, else Rounds. Because of this order, Qualifying play-off round becomes
     * Qualifying, and Quarter-finals becomes Finals because it contains FINAL.
     */
    public Type getType() {
        if (phase_type == null) {
            String upper_case_name = name.toUpperCase();
            if ((phase1_name != null && phase1_name.equalsIgnoreCase("group stage")) || (phase2_name != null && phase2_name.equalsIgnoreCase("group stage"))) {
                phase_type = Type.Group;
            } else if (hasTable && upper_case_name.contains("REGULAR")) {
                phase_type = Type.Ranking;
            } else if (upper_case_name.contains("QUALIF")) {
                phase_type = Type.Qualifying;
            } else if (upper_case_name.contains("PLAY-OFF ROUND")) {
                phase_type = Type.Playoff;
            } else if (upper_case_name.contains("FINAL") || upper_case_name.contains("THIRD-PLACE")) {
                phase_type = Type.Finals;
            } else if (upper_case_name.contains("LAST 16")) {
                phase_type = Type.RoundOf16;
            } else if (upper_case_name.contains("LAST 32")) {
                phase_type = Type.Last32;
            } else {
                phase_type = Type.Rounds;
            }
        }
        return phase_type;
    }

    /**
     * Two phases with tables sort by name ascending. Otherwise, when both have start dates, the
     * date comparison is negated so that later starts come first, putting March before January.
     * Any other pair compares equal.
     */
    @Override
    public int compareTo(Phase phase) {
        if (hasTable && phase.hasTable) {
            return name.compareTo(phase.name);
        }

        if (startDate != null && phase.startDate != null) {
            return startDate.compareTo(phase.startDate) * -1;
        }

        return 0;
    }

    /**
     * This method needs to be called before a phase is saved.
     * It copies the set values of the given phase into this one.
     *
     * @param phase phase to merge before reaching the database
     */
    public Phase before_save_merging(Phase phase) {

        // A null phase or a different identifier leaves this phase unchanged.
        if (phase == null || this.identifier != phase.identifier) {
            return this;
        }

        // Once the guard passes, the booleans are overwritten because they have no unset value.
        this.current = phase.current;
        this.hasTable = phase.hasTable;

        if (!Strings.isNullOrEmpty(phase.name)) {
            this.name = phase.name;
        }

        if (!Strings.isNullOrEmpty(phase.shortName)) {
            this.shortName = phase.shortName;
        }

        if (!Strings.isNullOrEmpty(phase.phase1_name)) {
            this.phase1_name = phase.phase1_name;
        }

        if (!Strings.isNullOrEmpty(phase.phase2_name)) {
            this.phase2_name = phase.phase2_name;
        }

        if (phase.startDate != null) {
            this.startDate = phase.startDate;
        }

        if (phase.endDate != null) {
            this.endDate = phase.endDate;
        }

        // An unsaved competition (null row id) is saved first, so this phase refers to a stored
        // row; an already saved one is used as given.
        if (phase.competition != null) {
            if (phase.competition.getId() == null) {
                this.competition = Competition.save(phase.competition);
            } else {
                this.competition = phase.competition;
            }
        }

        // The child lists are replaced outright, null included, so save persists only the children
        // carried by the incoming phase.
        this.rankings = phase.rankings;
        this.matches = phase.matches;

        return this;
    }

    /**
     * The argument must be non-null, since its identifier is read before any check. The phase is
     * saved before its children so that each child refers to a saved row.
     */
    public static Phase save(Phase phase) {
        Phase existent_phase = Phase.Query.findOrCreate(phase.identifier);
        existent_phase = existent_phase.before_save_merging(phase);
        existent_phase.save();

        if (existent_phase.matches != null) {
            for (Match match : existent_phase.matches) {
                // Only new children (null row id) are saved, each pointed at the persisted phase
                // rather than the parsed one.
                if (match.getId() == null) {
                    match.phase = existent_phase;
                    Match.save(match);
                }
            }
        }

        if (existent_phase.rankings != null) {
            for (Ranking ranking : existent_phase.rankings) {
                if (ranking.getId() == null) {
                    ranking.phase = existent_phase;
                    Ranking.save(ranking);
                }
            }
        }

        return existent_phase;
    }

    /**
     * True only for Qualifying phases; the parse hooks use it to drop their children.
     */
    public boolean shouldIgnorePhase() {
        Type phase_type = getType();
        return (phase_type == Type.Qualifying);
    }

    /**
     * Returns the in-memory list if there is one; otherwise it loads the Match rows whose phase
     * column points at this row and caches them. A parsed list therefore hides the stored rows.
     */
    public List<Match> matches() {
        if (matches == null) {
            matches = getMany(Match.class, "phase");
        }

        return matches;
    }

    public List<Ranking> rankings() {
        if (rankings == null) {
            rankings = getMany(Ranking.class, "phase");
        }
        return rankings;
    }


    public static class Query {
        /**
         * Returns the stored phase, or a new unsaved one carrying only the identifier.
         */
        public static Phase findOrCreate(long identifier) {

            Phase phase = new Select()
                    .from(Phase.class)
                    .where("identifier = ?", identifier)
                    .executeSingle();

            if (phase == null) {
                phase = new Phase();
                phase.identifier = identifier;
            }

            return phase;
        }
        public static boolean exists(long identifier) {
            return (new Select()
                            .from(Phase.class)
                            .where("identifier = ?", identifier)
            ).exists();
        }

        /**
         * Unlike findOrCreate, returns null when no row matches.
         */
        public static Phase find(long identifier) {
            Phase phase = new Select()
                    .from(Phase.class)
                    .where("identifier = ?", identifier)
                    .executeSingle();
            return phase;
        }
    }
}
