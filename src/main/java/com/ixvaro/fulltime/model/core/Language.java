/*
 * A persisted language setting, identified by a unique identifier and flagged as selected or not.
 * Equality, hashing and ordering all use only identifier. The static save merges incoming values
 * into the stored row with the same identifier and writes it.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;
import com.google.common.base.Strings;

import java.util.List;

@Table(name = "language_settings")
public class Language extends Model implements Parsable, Comparable<Language> {

    // COLUMNS
    @Column(name = "name")
    @JSON.Value(key = "name", type = JSON.Type.STRING)
        public String name;
    @Column(name = "short_name")
    @JSON.Value(key = "short_name", type = JSON.Type.STRING)
        public String shortName;
    @Column(name = "selected")
    @JSON.Value(key = "selected", type = JSON.Type.BOOL)
        public boolean selected;
    @Column(index = true, notNull = true, unique = true, name = "identifier")
    @JSON.Value(key = "id", type = JSON.Type.LONG)
        public long identifier;

    // QUERY
    public static class Query {

        public static Language findOrCreate(long id) {
            Language language = new Select().from(Language.class).where("identifier = ?", id).executeSingle();
            if (language == null) {
                language = new Language();
                language.identifier = id;
            }
            return language;
        }

        public static List<Language> all() {
            return new Select().from(Language.class).execute();
        }

        public static List<Language> selected() {
            return new Select().from(Language.class).where("selected = ?", true).execute();
        }
    }

    @Override
    public boolean equals(Object o) {
        // Only identifier is compared, so two instances with different names but the same
        // identifier are equal.
        if (o instanceof Language) {
            return ((Language) o).identifier == identifier;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, the same result as Long.hashCode, which keeps
        // it consistent with equals.
        return (int) (identifier ^ (identifier >>> 32));
    }

    @Override
    public String toString() {
        return "LANGUAGE: " + name;
    }

    /**
     * True only when exactly one language is selected in the database and it has this identifier.
     * It reflects stored rows, not unsaved changes to selected.
     */
    public boolean isLastSelected() {
        List<Language> languages = Query.selected();
        return languages.size() == 1 && languages.get(0).equals(this);
    }

    // BEFORE SAVE MERGING
    public Language before_save_merging(Language otherLanguage) {
        // A null argument or a different identifier leaves this unchanged. selected is always
        // copied, while empty names keep the current values.
        if (otherLanguage != null) {
            if (identifier == otherLanguage.identifier) {
                if (!Strings.isNullOrEmpty(otherLanguage.name)) {
                    name = otherLanguage.name;
                }
                if (!Strings.isNullOrEmpty(otherLanguage.shortName)) {
                    shortName = otherLanguage.shortName;
                }
                selected = otherLanguage.selected;
            }
        }
        return this;
    }

    // SAVE
    public static Language save(Language language) {
        // language must be non-null, because its identifier is read before anything else. The
        // merged stored instance is returned.
        Language merged = Query.findOrCreate(language.identifier);
        merged.before_save_merging(language);
        merged.save();
        return merged;
    }

    // COMPARABLE INTERFACE

    @Override
    public int compareTo(Language language) {
        // Orders by identifier; returns 0 for the same identifier and 1 for null.
        if (language != null) {
            if (identifier == language.identifier) {
                return 0;
            }
            return identifier < language.identifier ? -1 : 1;
        }

        return 1;
    }
}
