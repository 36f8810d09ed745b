/*
 * Rumour rows persisted with ActiveAndroid, each linking an Article and a JSON-encoded list of
 * further article ids, with Query lookups by identifier.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Table(name = "Rumour")
public class Rumour extends Model {

    /*
     * Columns and fields
     */

    @Column(name = "timestamp")
    public Date timestamp;

    /**
     * Unique with REPLACE on conflict: inserting a second row with the same identifier replaces
     * the earlier row instead of failing.
     */
    @Column(name = "identifier", index = true, unique = true, onUniqueConflict = Column.ConflictAction.REPLACE, onUpdate = Column.ForeignKeyAction.CASCADE)
    public long identifier;

    @Column(name = "article")
    public Article article;

    /**
     * Holds JSON array text such as "[4,7]", read and written through getOtherArticleIds and
     * setOtherArticleIds.
     */
    @Column(name = "other_article_ids")
    public String otherArticleIds;

    public List<Integer> getOtherArticleIds() {
        // A null column gives an empty ArrayList. Otherwise Arrays.asList returns a fixed-size
        // list, so adding to it throws UnsupportedOperationException.
        return otherArticleIds == null ? new ArrayList<Integer>() : Arrays.asList(new Gson().fromJson(otherArticleIds, Integer[].class));
    }

    public void setOtherArticleIds(List<Integer> otherArticleIds) {
        this.otherArticleIds = new Gson().toJson(otherArticleIds);
    }

    public static class Query {
        public static Rumour findOrCreate(long identifier) {
            Rumour rumour = new Select().from(Rumour.class).where("identifier = ?", identifier).executeSingle();
            // Only a missing row triggers creation here, unlike the Ranking and Team versions that
            // also check for identifier 0. The new Rumour stays unsaved until save() is called.
            if (rumour == null) {
                rumour = new Rumour();
                rumour.identifier = identifier;
            }
            return rumour;
        }

        public static boolean exists(long identifier) {
            return new Select().from(Rumour.class).where("identifier = ?", identifier).exists();
        }

        public static Rumour find(long identifier) {
            return new Select().from(Rumour.class).where("identifier = ?", identifier).executeSingle();
        }

    }
}
