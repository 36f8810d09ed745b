/*
 * Keeps push notification settings as ActiveAndroid rows, read from JSON and written back to it.
 * setType maps the server's pushable_type string to an int code, and getTypeString turns the code
 * back into that string for toJSON and toString. save upserts by identifier through a private
 * merge, purge deletes every row, and the Query helpers filter by type code.
 */
package com.ixvaro.fulltime.model.core;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
@Table(name = "PushSetting")
public class PushSetting extends Model implements Parsable, Comparable<PushSetting> {

    /**
     * Int codes stored in the type column; UNDEFINED marks an unrecognised pushable_type.
     */
    public class Type {
        public static final int UNDEFINED = -1;
        public static final int TEAM = 0;
        public static final int CHAT = 1;
        public static final int MATCH = 2;
        public static final int ARTICLES = 3;
    }

    /**
     * pushable_type strings that setType matches without regard to case and getTypeString sends
     * back.
     */
    private static class PnTypes {
        public static final String TEAM = "Team";
        public static final String CHAT = "ChatGroup";
        public static final String MATCH = "NOTIMPLEMENTED";
        public static final String ARTICLES = "CardArticlePushNotification";
    }

    @Column(index = true, name = "identifier")
    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long identifier;

    @Column(name = "enabled")
    @JSON.Value(key = "enabled", type = JSON.Type.BOOL)
    public boolean enabled;

    /**
     * Not read by key; setType fills it from pushable_type.
     */
    @Column(name = "type")
    public int type;

    @Column(name = "pushableID")
    @JSON.Value(key = "pushable_id", type = JSON.Type.LONG)
    public Long pushableID;



    /**
     * Orders by identifier ascending, using the difference of the two ids cast to int.
     */
    @Override
    public int compareTo(PushSetting setting) {
        return (int) (this.identifier - setting.identifier);
    }

    @JSON.TransformationMethod
    @JSON.Value(key = "pushable_type", type = JSON.Type.STRING)
    public void setType(String typeString) {
        // Matching ignores case, so team and TEAM both give TEAM; any string not listed gives
        // UNDEFINED.
        if (typeString.equalsIgnoreCase(PnTypes.TEAM)) {
            this.type = Type.TEAM;
        } else if (typeString.equalsIgnoreCase(PnTypes.CHAT)) {
            this.type = Type.CHAT;
        } else if (typeString.equalsIgnoreCase(PnTypes.ARTICLES)) {
            this.type = Type.ARTICLES;
        } else if (typeString.equalsIgnoreCase(PnTypes.MATCH)) {
            this.type = Type.MATCH;
        } else {
            this.type = Type.UNDEFINED;
        }
    }

    public static PushSetting save(PushSetting setting) {
        PushSetting obj = Query.findOrCreate(setting.identifier);
        obj = obj.before_save_merging(setting);
        obj.save();
        return obj;
    }

    public static void purge(){
        new Delete().from(PushSetting.class).execute();
    }

    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        // Any exception while filling is ignored and the object built so far is returned, so keys
        // after the failing put can be missing.
        try {
            object.put("id", identifier);
            object.put("enabled", enabled);
            object.put("pushable_type", getTypeString());
        }
        catch (Exception e) {
            // JSON error
        }

        return object;
    }

    @Override
    public String toString() {
        return String.format("[%s] %d, enabled: %b", getTypeString(), identifier, enabled);
    }

    /**
     * Gives an empty string for UNDEFINED or any code not listed, so toJSON and toString show an
     * empty type for those.
     */
    private String getTypeString() {
        String typeString = "";
        switch (type) {
            case Type.TEAM: typeString = PnTypes.TEAM; break;
            case Type.CHAT: typeString = PnTypes.CHAT; break;
            case Type.MATCH: typeString = PnTypes.MATCH; break;
            case Type.ARTICLES: typeString = PnTypes.ARTICLES; break;
        }
        return typeString;
    }

    /**
     * Ignores a null setting or one with another identifier. A pushableID of -1 keeps the stored
     * value, while enabled and type are always replaced.
     */
    private PushSetting before_save_merging(PushSetting setting) {
        if (setting == null || this.identifier != setting.identifier) {
            return this;
        }

        if (setting.pushableID != -1) {
            this.pushableID = setting.pushableID;
        }

        this.enabled = setting.enabled;
        this.type = setting.type;

        return this;
    }

    public static class Query {

        public static List<PushSetting> all() {
            return new Select().from(PushSetting.class).execute();
        }

        public static List<PushSetting> forChat() {
            return new Select().from(PushSetting.class).where("type = ?", Type.CHAT).execute();
        }

        public static List<PushSetting> forTeam() {
            return new Select().from(PushSetting.class).where("type = ?", Type.TEAM).execute();
        }

        /**
         * Keeps a single articles setting. Every matching row after the first is deleted from the
         * database, and the first is returned, or null when there is none.
         */
        public static PushSetting forArticles() {
            List<PushSetting> settings = new Select().from(PushSetting.class).where("type = ?", Type.ARTICLES).execute();
            if (settings != null) {
                if (settings.size() > 1) {
                    for (int i = 1; i < settings.size(); i++) {
                        settings.get(i).delete();
                    }
                }
                if (settings.size() > 0) {
                    return  settings.get(0);
                }
            }
            return null;
        }

        /**
         * Returns the stored setting, or a new unsaved one with only the identifier set.
         */
        public static PushSetting findOrCreate(long identifier) {
            PushSetting setting = new Select()
                    .from(PushSetting.class)
                    .where("identifier = ?", identifier)
                    .executeSingle();

            if (setting == null) {
                setting = new PushSetting();
                setting.identifier = identifier;
            }

            return setting;
        }

    }

}
