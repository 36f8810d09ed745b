/*
 * Team rows mapped to ActiveAndroid and JSON, with logic to fold parsed copies into stored rows
 * and to read related records. Team.save finds or creates the row by identifier and merges
 * non-empty values from the parsed copy through before_save_merging. It then persists the row and
 * returns a fresh read of it. Image URLs are rewritten to their _ios.png variants both when merged
 * and when read through the getters. Query resolves one identifier or an array of them to rows.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;
import com.google.common.base.Strings;

import java.util.LinkedList;
import java.util.List;

@Table(name = "Team")
public class Team extends Model implements Parsable, Comparable<Team> {

    /*
     * Columns and JSON Values
     */

    @Column(name = "identifier", index = true, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long identifier;

    @Column(name = "name")
    @JSON.Value(key = "name", type = JSON.Type.STRING)
    public String name;

    @Column(name = "common_name")
    @JSON.Value(key = "common_name", type = JSON.Type.STRING)
    public String commonName;

    @Column(name = "short_name")
    @JSON.Value(key = "short_name", type = JSON.Type.STRING)
    public String shortName;

    @Column(name = "image_url")
    @JSON.Value(key = "img_url", type = JSON.Type.STRING)
    public String imageUrl;

    @Column(name = "big_image_url")
    @JSON.Value(key = "big_img_url", type = JSON.Type.STRING)
    public String bigImageUrl;

    @Column(name = "color")
    @JSON.Value(key = "color", type = JSON.Type.STRING)
    public String color;

    @Column(name = "header_img_url")
    @JSON.Value(key = "header_img_url", type = JSON.Type.STRING)
    public String headerImgURL;

    /*
     * Custom methods
     */

    public String getCommonNameWithFallback() {
        // Never returns null: it gives commonName if non-empty, else name if non-empty, else "".
        // For example, commonName "" and name "Club" gives "Club".
        return Strings.isNullOrEmpty(commonName) ? (Strings.isNullOrEmpty(name) ? "" : name) : commonName;
    }

    /**
     * Overwrites only from a duplicate with the same identifier, and only with non-empty strings,
     * so a partial payload keeps the stored values. headerImgURL is the exception: any non-null
     * value, even an empty one, is copied.
     */
    public Team before_save_merging(Team duplicate) {
        if (duplicate != null) {
            if (identifier == duplicate.identifier) {
                if (!Strings.isNullOrEmpty(duplicate.name)) {
                    name = duplicate.name;
                }
                if (!Strings.isNullOrEmpty(duplicate.commonName)) {
                    commonName = duplicate.commonName;
                }
                if (!Strings.isNullOrEmpty(duplicate.shortName)) {
                    shortName = duplicate.shortName;
                }
                if (!Strings.isNullOrEmpty(duplicate.imageUrl)) {
                    // A URL with no _ios anywhere has every .png replaced, so "img/t.png" becomes
                    // "img/t_ios.png". A URL that already contains _ios is kept as it is.
                    imageUrl = duplicate.imageUrl.contains("_ios") ? duplicate.imageUrl : duplicate.imageUrl.replace(".png", "_ios.png");
                }
                if (!Strings.isNullOrEmpty(duplicate.bigImageUrl)) {
                    bigImageUrl = duplicate.bigImageUrl.contains("_ios") ? duplicate.bigImageUrl : duplicate.bigImageUrl.replace(".png", "_ios.png");
                }
                if (duplicate.headerImgURL != null) {
                    headerImgURL = duplicate.headerImgURL;
                }
                if (!Strings.isNullOrEmpty(duplicate.color)) {
                    color = duplicate.color;
                }
            }
        }
        return this;
    }

    /**
     * Returns a new read of the row instead of the merged instance. Because findOrCreate treats
     * identifier 0 as not found, an identifier of 0 yields a fresh unsaved Team.
     */
    public static Team save(Team duplicate) {
        Team object = Query.findOrCreate(duplicate.identifier);
        object.before_save_merging(duplicate);
        object.save();
        return Query.findOrCreate(duplicate.identifier);
    }

    public String getBigImageUrl() {
        if(!Strings.isNullOrEmpty(bigImageUrl)) {
            // Unlike the merge, this checks for _ios.png itself, so a URL that contains _ios
            // elsewhere still has its .png rewritten.
            return bigImageUrl.contains("_ios.png") ? bigImageUrl : bigImageUrl.replace(".png", "_ios.png");
        } else {
            // Falls back to the small image, so the result is null when both URLs are empty.
            return getImageUrl();
        }
    }

    public String getImageUrl() {
        if(!Strings.isNullOrEmpty(imageUrl)) {
            return imageUrl.contains("_ios.png") ? imageUrl : imageUrl.replace(".png", "_ios.png");
        } else {
            return null;
        }
    }

    /**
     * Returns Player rows whose team column references this row's id.
     */
    public List<Player> comments() {
        return getMany(Player.class, "team");
    }

    public List<Ranking> rankings() {
        return getMany(Ranking.class, "team");
    }

    public List<Match> homeMatches() { return getMany(Match.class, "home_team"); }

    public List<Match> awayMatches() { return getMany(Match.class, "away_team"); }

    public List<Match> getLatestMatches(int limit) {
        // Returns matches where this team is home or away, newest played_at first, at most limit
        // rows. The columns are compared with the row id from getId(), not with identifier.
        return new Select()
                .from(Match.class)
                .where("home_team = ?", this.getId())
                .or("away_team = ?", this.getId())
                .orderBy("played_at DESC")
                .limit(limit)
                .execute();
    }

    /**
     * Compares instead of subtracting, because identifiers are long and an int result could not
     * hold their difference.
     */
    @Override
    public int compareTo(Team another) {
        // Orders teams by identifier, ascending.
        return identifier < another.identifier ? -1 : (identifier == another.identifier ? 0 : 1);
    }

    public static class Query {
        public static Team findOrCreate(long identifier) {
            Team team = new Select().from(Team.class).where("identifier = ?", identifier).executeSingle();
            if (team == null || team.identifier == 0) {
                team = new Team();
                team.identifier = identifier;
            }
            return team;
        }

        public static Team find(long identifier) {
            return new Select().from(Team.class).where("identifier = ?", identifier).executeSingle();
        }

        public static List<Team> find(Long[] identifiers) {
            List<Team> teams;

            // Null or empty input returns an empty list without querying. This also keeps the
            // builder below from deleting its own '('.
            if(identifiers == null || identifiers.length == 0) {
                teams = new LinkedList<>();
            } else {

                // Builds one placeholder per identifier: for 3 ids, "?,?,?," loses its trailing
                // comma to give "(?,?,?)".
                StringBuilder builder = new StringBuilder();
                builder.append('(');
                builder.append(Strings.repeat("?,", identifiers.length));
                builder.deleteCharAt(builder.length() - 1);
                builder.append(')');

                try {
                    teams = new Select()
                            .from(Team.class)
                            .where(String.format("identifier in %s", builder.toString()), identifiers)
                            .execute();

                } catch (Exception e) {
                    // Any failure during the query yields an empty list instead of an exception.
                    teams = new LinkedList<>();
                }
            }

            return teams;
        }

        public static boolean exists(long identifier) {
            return new Select().from(Team.class).where("identifier = ?", identifier).exists();
        }
    }

}
