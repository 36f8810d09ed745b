/*
 * A persisted football competition that is filled from server JSON and merged into its stored row.
 * fromJSON runs the annotation-driven parser, which fills the column fields and hands the parsed
 * "phases" array to parsePhases. The static save then looks up the stored row by identifier,
 * merges the incoming values into it with before_save_merging, writes it, and saves any phases
 * that have no row id yet. The save depends on phases having been set during parsing. matches and
 * phases read from the in-memory phases first and query the database only when those are missing
 * or yield nothing.
 */
package com.ixvaro.fulltime.model.core;

import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;
import com.google.common.base.Strings;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

@Table(name = "Competition")
public class Competition extends Model implements Parsable, Comparable<Competition> {

    // COLUMNS
    @Column(index = true, name = "identifier")
    @JSON.Value(key = "id", type = JSON.Type.LONG)
        public long identifier;
    @Column(name = "name")
    @JSON.Value(key = "name", type = JSON.Type.STRING)
        public String name;
    @Column(name = "total_teams")
    @JSON.Value(key = "total_teams", type = JSON.Type.INT)
        public int totalTeams;
    @Column(name = "image_url")
    @JSON.Value(key = "img_url", type = JSON.Type.STRING)
        public String imageUrl;
    @Column(name = "big_image_url")
    @JSON.Value(key = "big_img_url", type = JSON.Type.STRING)
        public String bigImageUrl;
    @Column(name = "total_rounds")
    @JSON.Value(key = "total_rounds", type = JSON.Type.INT)
        public int totalRounds;
    @Column(name = "country_id")
    @JSON.Value(key = "country_id", type = JSON.Type.LONG)
        public long countryId;
    @Column(name = "phases_count")
    @JSON.Value(key = "phases_count", type = JSON.Type.INT)
        public int phasesCount;
    @Column(name = "is_league")
    @JSON.Value(key = "is_league", type = JSON.Type.BOOL)
        public Boolean isLeague;
    @Column(name = "color")
    @JSON.Value(key = "color", type = JSON.Type.STRING)
        public String color;
    @Column(name = "header_img_url")
    @JSON.Value(key = "header_img_url", type = JSON.Type.STRING)
        public String headerImgURL;


    @Column(name = "match_card")
    @JSON.Value(key = "match_card", type = JSON.Type.OBJ)
    @JSON.ParseAs(Card.class)
        public Card matchCard;

    // ASSISTANT VARIABLES
        public List<Phase> phases;

    /**
     * Each call replaces phases with a new list built from the parsed objects. Phases for which
     * shouldIgnorePhase is true are dropped. A phase that already has a competition keeps it, and
     * the rest are linked to this instance.
     */
    @JSON.ParseAs(Phase.class)
    @JSON.ValueCollection(key = "phases", of = JSON.Type.OBJ)
    @JSON.TransformationMethod
    public void parsePhases(List<Phase> parsedPhases) {
        phases = new LinkedList<>();
        for (Phase p : parsedPhases) {
            if (!p.shouldIgnorePhase()) {
                if (p.competition == null) {
                    p.competition = this;
                }
                phases.add(p);
            }
        }
    }

    // QUERY
    public static class Query {

        /**
         * Returns the stored row with this identifier or, when there is none, a new unsaved
         * instance with only identifier set and every other field at its default. The caller must
         * save it for it to persist.
         */
        public static Competition findOrCreate(long id) {
            Competition c = new Select().from(Competition.class).where("identifier = ?", id).executeSingle();
            if (c == null) {
                c = new Competition();
                c.identifier = id;
            }
            return c;
        }

        public static boolean exists(long id) {
            return new Select().from(Competition.class).where("identifier = ?", id).exists();
        }

        public static Competition find(long id) {
            return new Select().from(Competition.class).where("identifier = ?", id).executeSingle();
        }

        /**
         * Builds one bind placeholder per id. For three ids, repeat gives "?,?,?," and removing
         * the last character leaves "(?,?,?)". An empty list returns a new empty list without
         * running a query.
         */
        public static List<Competition> find(List<Long> remoteIds) {
            List<Competition> localCompetitions;
            if (remoteIds.size() == 0) {
                localCompetitions = new LinkedList<>();
            } else {
                StringBuilder builder = new StringBuilder();

                builder.append('(');
                builder.append(Strings.repeat("?,", remoteIds.size()));
                builder.deleteCharAt(builder.length() - 1);
                builder.append(')');

                // The array supplies the bind values in the same order as the placeholders.
                Long[] ids = new Long[remoteIds.size()];
                remoteIds.toArray(ids);

                // TODO: Don't catch all exceptions
                try {
                    // Any exception from building or running the query yields an empty list, so a
                    // failed lookup looks the same as no matches.
                    localCompetitions = new Select().from(Competition.class).where(
                            String.format("identifier in %s", builder.toString()), ids).execute();
                } catch (Exception e) {
                    localCompetitions = new LinkedList<>();
                }
            }
            return localCompetitions;
        }
    }

    // BEFORE SAVE MERGING
    public Competition before_save_merging(Competition otherCompetition) {
        // Merges only when the identifiers match; otherwise this instance is returned unchanged.
        // Null or empty incoming strings keep the current values, except headerImgURL.
        if (this.identifier == otherCompetition.identifier) {
            if (!Strings.isNullOrEmpty(otherCompetition.name)) {
                this.name = otherCompetition.name;
            }

            if (!Strings.isNullOrEmpty(otherCompetition.imageUrl)) {
                // Normalises the URL to the "_ios" variant, so "cup.png" becomes "cup_ios.png",
                // while a URL already containing "_ios" is kept as is. replace changes every
                // ".png" occurrence.
                if (otherCompetition.imageUrl.contains("_ios")) {
                    this.imageUrl = otherCompetition.imageUrl;
                } else {
                    this.imageUrl = otherCompetition.imageUrl.replace(".png", "_ios.png");
                }
            }

            if (!Strings.isNullOrEmpty(otherCompetition.bigImageUrl)) {
                if (otherCompetition.bigImageUrl.contains("_ios")) {
                    this.bigImageUrl = otherCompetition.bigImageUrl;
                } else {
                    this.bigImageUrl = otherCompetition.bigImageUrl.replace(".png", "_ios.png");
                }
            }

            if (!Strings.isNullOrEmpty(otherCompetition.headerImgURL)) {
                this.headerImgURL = otherCompetition.headerImgURL;
            } else {
                // Unlike the other strings, an empty incoming header URL clears the stored one to
                // "".
                this.headerImgURL = "";
            }

            if (!Strings.isNullOrEmpty(otherCompetition.color)) {
                this.color = otherCompetition.color;
            }

            // A country id is taken only when it is positive, whereas the counts below also accept
            // 0, so an incoming 0 overwrites a stored count.
            if (otherCompetition.countryId > 0) {
                this.countryId = otherCompetition.countryId;
            }

            // Copied unconditionally, so a null from the incoming object clears the stored value.
            this.isLeague = otherCompetition.isLeague;

            if (otherCompetition.totalRounds >= 0) {
                this.totalRounds = otherCompetition.totalRounds;
            }

            if (otherCompetition.totalTeams >= 0) {
                this.totalTeams = otherCompetition.totalTeams;
            }

            if (otherCompetition.phasesCount >= 0) {
                this.phasesCount = otherCompetition.phasesCount;
            }

            if (otherCompetition.matchCard != null) {
                this.matchCard = otherCompetition.matchCard;
            }

            // Replaced even when the incoming list is null, so save only looks at the incoming
            // phases.
            this.phases = otherCompetition.phases;
        }

        return this;
    }

    // SAVE
    public static Competition save(Competition c) {
        // A null argument returns null. Otherwise the merged stored instance is returned rather
        // than the argument.
        if (c != null) {
            Competition merged = Query.findOrCreate(c.identifier);
            merged.before_save_merging(c);
            // The competition row is written before its phases are saved.
            merged.save();
            if (merged.phases != null) {
                for (Phase p : merged.phases) {
                    // Only phases without a row id go through Phase.save; phases that are already
                    // stored are not saved again here.
                    if (p.getId() == null) {
                        Phase.save(p);
                    }
                }
            }
            c = merged;
        }
        return c;
    }

    // JSON PARSER
    public static Competition fromJSON(JSONObject competition) {
        // A parse failure is logged and returns null, which Competition.save accepts and passes
        // straight back.
        try {
            return JSONAnnotationParser.parse(competition, Competition.class);
        } catch (JSONAnnotationParser.JSONParserException e) {
            Log.e("PARSER ERROR", e.getHumanReadableReason());
            return null;
        }
    }

    // ================================= HELPERS =================================
    public String getBigImageURL() {
        // Falls back to getImageUrl when the big URL is null or empty, which in turn returns ""
        // when imageUrl is null. For example, "x.png" yields "x_ios.png".
        String imgURL = "";
        if (!Strings.isNullOrEmpty(this.bigImageUrl)) {
            imgURL = this.bigImageUrl.contains("_ios.png") ? this.bigImageUrl : this.bigImageUrl.replace(".png", "_ios.png");
        } else {
            imgURL = this.getImageUrl();
        }
        return imgURL;
    }

    public String getImageUrl() {
        String imgURL = "";
        if (this.imageUrl != null) {
            imgURL = this.imageUrl.contains("_ios.png") ? this.imageUrl : this.imageUrl.replace(".png", "_ios.png");
        }
        return imgURL;
    }

    public boolean isWorldCup() {
        // Upper-casing makes the match case-insensitive, so "World Cup 2" and "world cup" both
        // count.
        return !Strings.isNullOrEmpty(this.name) && this.name.toUpperCase().contains("WORLD CUP");
    }

    /**
     * Works in three stages, each used only if the previous one found nothing: matches of the
     * in-memory phases, then stored Match rows whose competition_name equals name, then phases
     * from phases() with each missing match list loaded through Phase.matches.
     */
    public List<Match> matches() {
        List<Match> matches = new LinkedList<>();

        if (this.phases != null) {
            for (Phase phase : this.phases) {
                if (phase.matches != null) {
                    matches.addAll(phase.matches);
                }
            }
        }

        if (matches.isEmpty()) {
            matches = new Select().from(Match.class).where("competition_name = ?", this.name).execute();
        }

        if (matches.isEmpty()) {
            // phases() queries only when phases is null, so phases that are already in memory but
            // have no match lists are reused here.
            this.phases = this.phases();

            if (this.phases != null) {
                for (Phase phase : this.phases) {
                    if (phase.matches == null) {
                        phase.matches = phase.matches();
                    }

                    if (phase.matches != null) {
                        matches.addAll(phase.matches);
                    }
                }
            }
        }

        return matches;
    }

    public List<Phase> phases() {
        // Loads stored phases only when phases is null and the row has been saved. The result is
        // cached and never refreshed. An unsaved competition with no phases returns null.
        if (this.phases == null && this.getId() != null) {
            this.phases = this.getMany(Phase.class, "competition");
        }
        return this.phases;
    }

    /* COMPARABLE INTERFACE */

    @Override
    public int compareTo(Competition competition) {

        // Compares instead of subtracting so that large long identifiers cannot overflow the int
        // result.
        if (identifier == competition.identifier) {

            return 0;
        }
        return identifier < competition.identifier ? -1 : 1;
    }

}
