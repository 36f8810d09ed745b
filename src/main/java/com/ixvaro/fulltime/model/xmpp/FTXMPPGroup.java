package com.ixvaro.fulltime.model.xmpp;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ixvaro.fulltime.model.tmpObjects.DisplayUser;
import com.ixvaro.fulltime.networking.parser.annotation.JSON;
import com.ixvaro.fulltime.networking.parser.annotation.Parsable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Chat group, one row per MUC room, looked up by the server's group identifier. Members are
 * linked through FTXMPPUserInGroup rows, messages through the "item_group" column of FTXMPPItem.
 */
@Table(name = "FTXMPPGroup")
public class FTXMPPGroup extends Model implements Parsable {

    @Column(name = "identifier", index = true)
    @JSON.Value(key = "id", type = JSON.Type.LONG)
    public long identifier;
    @Column(name = "jid")
    @JSON.Value(key = "jid", type = JSON.Type.STRING)
    public String jid;
    @Column(name = "name")
    @JSON.Value(key = "name", type = JSON.Type.STRING)
    public String name;
    @Column(name = "created_at")
    @JSON.Value(key = "created_at", type = JSON.Type.DATE)
    public Date created_at;
    /**
     * Moves with messages from other users; lastActivity also moves with the user's own.
     */
    @Column(name = "last_updated_at")
    public Date lastUpdatedAt;
    @Column(name = "last_activity")
    public Date lastActivity;
    /**
     * When the user last had the room open. Items newer than this count as unread.
     */
    @Column(name = "last_read_at")
    public Date lastReadAt;
    @Column(name = "owner")
    public FTXMPPUser owner;
    /**
     * Above 0 after a failed join, so the room is skipped until the user opens it again.
     */
    @Column(name = "number_of_errors")
    public int numberOfErrors;
    @Column(name = "unread_messages")
    public int unreadMessages;

    /**
     * Returns the stored group with this identifier, or a new unsaved instance carrying the
     * identifier. The caller sets the other fields and saves.
     */
    public static FTXMPPGroup findOrCreate(long identifier) {
        FTXMPPGroup group = Query.getByIdentifier(identifier);
        if (group == null) {
            group = new FTXMPPGroup();
            group.identifier = identifier;
        }
        return group;
    }

    /**
     * True when any stored group has unread messages.
     */
    public static boolean hasUnreadMessages() {
        return new Select()
                .from(FTXMPPGroup.class)
                .where("unread_messages > ?", 0)
                .exists();
    }

    /**
     * Members through membership rows, one entry per FTXMPPUserInGroup row, in load order. The
     * owner is not included unless a membership row names it.
     */
    public List<FTXMPPUser> users() {
        // Memberships reference the group through the "user_group" column
        List<FTXMPPUserInGroup> userRelations = getMany(FTXMPPUserInGroup.class, "user_group");
        List<FTXMPPUser> users = new LinkedList<>();
        for (FTXMPPUserInGroup ftxmppUserInGroup : userRelations) {
            users.add(ftxmppUserInGroup.user);
        }
        return users;
    }

    public List<DisplayUser> displayUsers() {
        List<DisplayUser> displayUsers = new LinkedList<>();
        for (FTXMPPUser user : users()) {
            displayUsers.add(new DisplayUser(user));
        }
        return displayUsers;
    }

    /**
     * Items whose "item_group" column references this group's row, in insertion order, so the
     * last one is the newest stored.
     */
    public List<FTXMPPItem> messages() {
        return getMany(FTXMPPItem.class, "item_group");
    }

    public boolean haveErrors() {
        return numberOfErrors > 0;
    }

    public static class Query {

        public static FTXMPPGroup getByIdentifier(long identifier) {
            return new Select()
                    .from(FTXMPPGroup.class)
                    .where("identifier = ?", identifier)
                    .executeSingle();
        }

        public static FTXMPPGroup getByJID(String jid) {
            return new Select()
                    .from(FTXMPPGroup.class)
                    .where("jid = ?", jid)
                    .executeSingle();
        }

        /**
         * Every stored group; ordered puts the most recent lastActivity first, as the group lists
         * show them. Without it the rows come in storage order.
         */
        public static List<FTXMPPGroup> getAll(boolean ordered) {
            From query = new Select().from(FTXMPPGroup.class);
            if (ordered) {
                query = query.orderBy("last_activity DESC");
            }
            return query.execute();
        }

        /**
         * Counts the group's items newer than since (all of them when since is null), stores the
         * count in unreadMessages and returns it. An unknown group gives 0.
         */
        public static int setNumberOfUnreadMessages(long groupId, Date since) {
            FTXMPPGroup group = getByIdentifier(groupId);
            if (group == null) {
                return 0;
            }
            From query = new Select()
                    .from(FTXMPPItem.class)
                    .where("item_group = ?", group.getId());
            if (since != null) {
                query = query.and("timestamp > ?", since.getTime());
            }
            group.unreadMessages = query.count();
            group.save();
            return group.unreadMessages;
        }
    }

    public static class Operation {

        /**
         * Deletes the group with its memberships and items. Returns false when no such group is
         * stored.
         */
        public static boolean deleteGroup(long groupId) {
            FTXMPPGroup group = Query.getByIdentifier(groupId);
            if (group == null) {
                return false;
            }
            // Rows that reference the group go first, so no reference is left dangling.
            FTXMPPUserInGroup.Operation.deleteAllFromGroup(groupId);
            new Delete().from(FTXMPPItem.class).where("item_group = ?", group.getId()).execute();
            group.delete();
            return true;
        }
    }
}
