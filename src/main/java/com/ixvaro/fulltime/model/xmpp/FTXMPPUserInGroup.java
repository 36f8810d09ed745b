/*
 * Join table that links one FTXMPPUser to one FTXMPPGroup through the group_user and user_group
 * foreign-key columns. groups and users wrap the single linked side in a list, which is empty when
 * that side is null. The nested Operation class deletes memberships in bulk, either every row or
 * only the rows of one group found by its identifier.
 */
package com.ixvaro.fulltime.model.xmpp;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;

import java.util.ArrayList;
import java.util.List;

@Table(name = "FTXMPPUserInGroup")
public class FTXMPPUserInGroup extends Model {

    @Column(name = "group_user")
    public FTXMPPUser user;
    @Column(name = "user_group")
    public FTXMPPGroup uGroup;

    public List<FTXMPPGroup> groups() {
        List<FTXMPPGroup> groups = new ArrayList<FTXMPPGroup>();
        if (uGroup != null) {
            groups.add(uGroup);
        }
        return groups;
    }

    public List<FTXMPPUser> users() {
        List<FTXMPPUser> members = new ArrayList<FTXMPPUser>();
        if (user != null) {
            members.add(user);
        }
        return members;
    }

    public static class Operation {

        /**
         * Removes every membership row and leaves the user and group tables untouched.
         */
        public static void deleteAll() {
            new Delete().from(FTXMPPUserInGroup.class).execute();
        }

        /**
         * The group is looked up first because membership rows store the group's database row id
         * (getId), not its identifier. Returns false without deleting when no group has that
         * identifier, and true once the delete runs, even if it matched no rows.
         */
        public static boolean deleteAllFromGroup(long groupId) {
            FTXMPPGroup group = FTXMPPGroup.Query.getByIdentifier(groupId);
            From deleteQuery = null;
            if (group != null) {
                deleteQuery = new Delete()
                        .from(FTXMPPUserInGroup.class)
                        .where("user_group = ?", group.getId());
            }
            if (deleteQuery == null) {
                return false;
            }
            deleteQuery.execute();
            return true;
        }
    }
}
