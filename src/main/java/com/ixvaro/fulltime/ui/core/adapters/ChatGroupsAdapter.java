package com.ixvaro.fulltime.ui.core.adapters;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.model.xmpp.FTXMPPUser;
import com.ixvaro.fulltime.ui.generic.NoContentBaseAdapter;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.ixvaro.fulltime.xmpp.XMPP;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows chat groups as rows. A refresh reloads the whole list in the background when the known
 * group count disagrees with the list.
 */
public class ChatGroupsAdapter extends NoContentBaseAdapter {

    private final int VIEW_TYPE_GROUP = 1;
    List<FTXMPPGroup> mItems;
    /**
     * True while a background reload is running, so repeated count checks start at most one reload
     * at a time.
     */
    private boolean refreshing;

    public ChatGroupsAdapter(List<FTXMPPGroup> groups) {
        super();
        this.mItems = groups;
    }

    public void updateGroups() {
        updateGroups(null);
    }

    /**
     * The reload runs only when none is already running. The callback, if given, gets the same
     * list that the adapter now shows.
     */
    public void updateGroups(final Callbacks.XMPPGroups callback) {
        if (!refreshing)
            (new AsyncTask<Void, Void, List<FTXMPPGroup>>() {
                @Override protected void onPreExecute() {
                    refreshing = true;
                    super.onPreExecute();
                }

                @Override protected List<FTXMPPGroup> doInBackground(Void... voids) {
                    return FTXMPPGroup.Query.getAll(true);
                }

                // The list is swapped and views refreshed before the flag is cleared and the
                // callback runs. A count check fired by the refresh therefore sees the new list,
                // and the callback sees a settled adapter.
                @Override protected void onPostExecute(List<FTXMPPGroup> groups) {
                    mItems = groups;
                    notifyDataSetChanged();
                    refreshing = false;
                    if (callback != null) {
                        callback.callback(groups);
                    }
                    super.onPostExecute(groups);
                }
            }).execute();
    }

    @Override protected String noItemsMessage() {
        return FullTimeApp.getResString(R.string.group_list_no_groups);
    }

    /**
     * This is called often, so a mismatch with XMPP.groupsCount only starts a reload and still
     * returns the current size. The refreshing flag keeps this from stacking reloads.
     */
    @Override protected int getContentCount() {
        if (XMPP.groupsCount != mItems.size()) {
            updateGroups();
        }

        return mItems.size();
    }

    @Override public View getContentView(int position, View convertView, ViewGroup parent) {
        return getViewForGroup(getGroupItem(position), convertView, position);
    }

    public FTXMPPGroup getGroupItem(int position) {
        return mItems.get(position);
    }

    @Override public int getItemViewType(int position) {
        return VIEW_TYPE_GROUP;
    }

    public synchronized void changeItems(List<FTXMPPGroup> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    //region View

    private View getViewForNewGroup() {
        View v = null;
        LayoutInflater inflater = LayoutInflater.from(FullTimeApp.instance());
        v = inflater.inflate(R.layout.partial_create_group, null);
        return v;
    }

    private View getViewForGroup(FTXMPPGroup g, View convertView, int position) {
        // A recycled view with no ViewHolder tag is inflated fresh, so the cast below always gets
        // a ViewHolder.
        if (convertView == null || getItemViewType(position) != VIEW_TYPE_GROUP ||
                convertView.getTag() == null) {
            LayoutInflater inflater = LayoutInflater.from(FullTimeApp.instance());
            convertView = inflater.inflate(R.layout.list_item_chat_groups, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder tag = (ViewHolder) convertView.getTag();
        setupGroupImage(tag.number_of_members, g);
        setupGroupName(tag.name, g);
        setupUnreadMessages(tag, g);

        return convertView;
    }

    private void setupGroupImage(ExtendedTextView tv, FTXMPPGroup g) {
        int membersCount = 0;

        if (g.users() != null) {
            membersCount += g.users().size();
        }

        if (g.owner != null) {
            membersCount++;
        }

        // the member count is computed but not shown
        tv.setText("");
    }

    /**
     * With no name, the label is the owner's display name then at most the first two users, joined
     * by ", " with null names dropped. Owner A with users B, C, D gives "A, B, C".
     */
    private void setupGroupName(ExtendedTextView tv, FTXMPPGroup g) {
        if (g.name != null && g.name.length() > 0) {
            tv.setText(g.name);
        } else {
            List<String> users = new LinkedList<String>();

            List<FTXMPPUser> iUsers = g.users();
            Joiner joiner = Joiner.on(", ").skipNulls();

            List<List<FTXMPPUser>> partition = Lists.partition(iUsers, 2);
            List<FTXMPPUser> subUsersList = null;

            if (partition != null && partition.size() > 0) {
                subUsersList = Lists.partition(iUsers, 2).get(0);
            }

            if (g.owner != null) {
                users.add(g.owner.displayName);
            }

            if (subUsersList != null) {
                for (FTXMPPUser u : subUsersList) {
                    users.add(u.displayName);
                }
            }

            String r = joiner.join(users);

            tv.setText(r);
        }
        tv.setVisibility(View.VISIBLE);
    }

    private void setupGroupDescription(ExtendedTextView tv, FTXMPPGroup g) {
        tv.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift. Both
     * branches set visibility because rows are recycled.
     */
    private void setupUnreadMessages(ViewHolder holder, FTXMPPGroup g) {
        if (g.unreadMessages > 0) {
            holder.unreadFrame.setVisibility(View.VISIBLE);

            holder.unreadText.setText((g.unreadMessages) + "");
        } else {
            holder.unreadFrame.setVisibility(View.INVISIBLE);
        }
    }

    @Override public Object getItem(int position) {
        return getGroupItem(position);
    }

    @Override public long getItemId(int position) {
        // Returns -1 for a position past the end of the list.
        if (position >= mItems.size()) return -1;

        return getGroupItem(position).identifier;
    }

    public String getGroupJid(int position) {
        return getGroupItem(position).jid;
    }

    private class ViewHolder {
        ExtendedTextView name;
        ExtendedTextView number_of_members;
        ExtendedTextView unreadText;
        FrameLayout frame_membe_bg;
        FrameLayout unreadFrame;
        ImageView unreadBG;

        private ViewHolder(View v) {
            frame_membe_bg = (FrameLayout) v.findViewById(R.id.group_image_frame);
            number_of_members = (ExtendedTextView) v.findViewById(R.id.members_in_group);
            name = (ExtendedTextView) v.findViewById(R.id.group_name);
            unreadFrame = (FrameLayout) v.findViewById(R.id.unread_messages_indicator_frame);
            unreadBG = (ImageView) v.findViewById(R.id.unread_messages_bg);
            unreadText = (ExtendedTextView) v.findViewById(R.id.unread_messages_indicator_number);
        }
    }

    //endregion
}
