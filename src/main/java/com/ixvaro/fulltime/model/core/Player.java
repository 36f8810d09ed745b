/*
 * Stores a player row through ActiveAndroid and offers static lookups on the indexed identifier
 * column. Unlike the other models it has no JSON mapping and no merge step.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@SuppressWarnings("unused")
@Table(name = "Player")
public class Player extends Model {

    @Column(index = true, name = "identifier")
    public long identifier;

    @Column(name = "common_name")
    public String commonName;

    @Column(name = "name")
    public String name;

    @Column(name = "number")
    public long number;

    @Column(name = "position")
    public String position;

    /**
     * Reference column to the player's Team row.
     */
    @Column(name = "team")
    public Team team;

    @Column(name = "height")
    public String height;

    @Column(name = "weight")
    public String weight;

    @Column(name = "image_url")
    public String imageUrl;



    public Player() {
        super();
    }



    public static class Query {
        /**
         * Returns the stored player. When none matches it returns a new unsaved Player with every
         * field at its default, so identifier is 0 rather than the requested value.
         */
        public static Player findOrCreate(long identifier) {
            Player player = new Select()
                    .from(Player.class)
                    .where("identifier = ?", identifier)
                    .executeSingle();

            if (player == null) {
                player = new Player();
            }

            return player;
        }

        public static boolean exists(long identifier) {
            return (new Select()
                            .from(Player.class)
                            .where("identifier = ?", identifier)
            ).exists();
        }

        /**
         * Returns null when no row matches.
         */
        public static Player find(long identifier) {
            Player player = new Select()
                    .from(Player.class)
                    .where("identifier = ?", identifier)
                    .executeSingle();

            return player;
        }
    }
}
