/*
 * ActiveAndroid table of chat users keyed by a numeric identifier, with profile fields, jid and
 * presence text. findOrCreate fetches the row for an identifier or returns a blank unsaved one.
 * groups walks the FTXMPPUserInGroup join rows that point at this user, while ownedGroups and
 * items read rows whose foreign-key column references this user. compareTo orders users by
 * identifier so that lists of users can be sorted.
 */
package com.ixvaro.fulltime.model.xmpp;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.LinkedList;
import java.util.List;

@Table(name = "FTXMPPUser")
public class FTXMPPUser extends Model implements Comparable<FTXMPPUser> {

    @Column(name = "identifier", index = true)
    public long identifier;
    @Column(name = "display_name")
    public String displayName;
    @Column(name = "email")
    public String email;
    @Column(name = "facebook_id")
    public String facebookId;
    @Column(name = "image_url")
    public String imageUrl;
    @Column(name = "jid")
    public String jid;
    @Column(name = "presence")
    public String presence;

    /**
     * When no row matches, the new object's identifier stays 0 until the caller sets it.
     */
    public static FTXMPPUser findOrCreate(long identifier) {
        FTXMPPUser user = new Select()
                .from(FTXMPPUser.class)
                .where("identifier = ?", identifier)
                .executeSingle();
        if (user == null) {
            user = new FTXMPPUser();
        }
        return user;
    }

    /**
     * Join rows are matched on this row's database id, and each row's group is added in the order
     * returned; there is no deduplication, so duplicate join rows give duplicate groups.
     */
    public List<FTXMPPGroup> groups() {
        // Memberships reference the user through the "group_user" column
        List<FTXMPPUserInGroup> groupRelations = getMany(FTXMPPUserInGroup.class, "group_user");
        List<FTXMPPGroup> groups = new LinkedList<>();
        for (FTXMPPUserInGroup ftxmppUserInGroup : groupRelations) {
            groups.add(ftxmppUserInGroup.uGroup);
        }
        return groups;
    }

    /**
     * Reads the groups whose owner column holds this user's row id.
     */
    public List<FTXMPPGroup> ownedGroups() {
        return getMany(FTXMPPGroup.class, "owner");
    }

    public List<FTXMPPItem> items() {
        return getMany(FTXMPPItem.class, "user");
    }

    @Override
    public int compareTo(FTXMPPUser another) {
        return Long.compare(this.identifier, another.identifier);
    }
}
