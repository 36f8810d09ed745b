/*
 * Comment is an ActiveAndroid row for a user's comment on a Card. Card.comments() finds comments
 * through the card column, and Query looks comments up by their identifier column.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

@Table(name = "Comment")
public class Comment extends Model {

    @Column(index = true, name="identifier")
    public long     identifier;

    @Column(name="comments_count")
    public String   text;

    @Column(name="timestamp")
    public Date     timestamp;

    @Column(name="user")
    public User   user;

    /**
     * Holds the card reference that Card.comments() queries through.
     */
    @Column(name="card")
    public Card     card;

    /*---Begin querying ---- */
    public static class Query {

        public static Comment findOrCreate(long id) {
            Comment comment = new Select().from(Comment.class).where("identifier = ?",id).executeSingle();
            // When no row matches, this returns a new unsaved Comment whose identifier is still 0,
            // not the requested id, so callers must set it before saving.
            return comment == null ? new Comment() : comment;
        }

        public static boolean exists(long id) {
            return new Select().from(Comment.class).where("identifier = ?",id).exists();
        }

        public static Comment find(long id) {
            return new Select().from(Comment.class).where("identifier = ?",id).executeSingle();
        }
    }
}
