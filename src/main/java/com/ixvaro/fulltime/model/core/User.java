/*
 * User rows mapped to ActiveAndroid and JSON, with accessors for the comments and friendships that
 * reference a user and Query lookups by identifier.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.List;

@Table(name = "User")
public class User extends Model implements Parsable {

    /*
     * Columns and JSON Values
     */

    @Column(name = "identifier", index = true, onUniqueConflict = Column.ConflictAction.REPLACE, unique = true, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long identifier;

    /**
     * jid is indexed for lookups but, unlike identifier, has no uniqueness constraint.
     */
    @Column(name = "jid", index = true)
    @JSON.Value(key = "jid", type = JSON.Type.STRING)
    public String jid;

    @Column(name = "name")
    @JSON.Value(key = "display_name", type = JSON.Type.STRING)
    public String name;

    @Column(name = "avatar_url")
    @JSON.Value(key = "avatar", type = JSON.Type.STRING)
    public String avatarUrl;

    /*
     * Custom Methods
     */

    public List<Comment> comments() {
        // Returns Comment rows whose user column references this row's id.
        return getMany(Comment.class, "user");
    }

    public List<Friendship> friendships() {
        return getMany(Friendship.class, "user");
    }

    public static class Query {
        public static User findOrCreate(long identifier) {
            User user = new Select().from(User.class).where("identifier = ?", identifier).executeSingle();
            // Unlike the other models' findOrCreate, a missing row gives a new User whose
            // identifier stays 0. The caller must set it before saving.
            return user == null ? new User() : user;
        }

        public static User find(long identifier) {
            // Returns null when no row matches.
            return new Select().from(User.class).where("identifier = ?", identifier).executeSingle();
        }

        public static boolean exists(long identifier) {
            return new Select().from(User.class).where("identifier = ?", identifier).exists();
        }
    }
}
