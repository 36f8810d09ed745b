/*
 * A persisted friendship that ties a numeric identifier to a User, with static lookups by that
 * identifier.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "Friendship")
public class Friendship extends Model {

    // COLUMNS
    @Column(index = true, name = "identifier")
        public long identifier;
    @Column(name = "user")
        public User user;

    // QUERY
    public static class Query {

        /**
         * A new instance is returned with identifier left at 0. The caller must set it before
         * saving, or later lookups by id will not find the row.
         */
        public static Friendship findOrCreate(long id) {
            Friendship r = new Select().from(Friendship.class).where("identifier = ?", id).executeSingle();
            if (r == null) {
                r = new Friendship();
            }
            return r;
        }

        public static boolean exists(long id) {
            return new Select().from(Friendship.class).where("identifier = ?", id).exists();
        }

        public static Friendship find(long id) {
            return new Select().from(Friendship.class).where("identifier = ?", id).executeSingle();
        }
    }
}
