/*
 * Turns lists of users into a flat list of section-header rows and user rows for a
 * PinnedSectionListView, which keeps header rows pinned. Each constructor, and later
 * updateInvitableFriendsList, fills the cells list in a fixed section order and skips empty
 * sections. getCount, getItemViewType and getView all read that list by position. Header rows are
 * inflated on each request. User rows reuse a tagged convertView through FriendViewHolder and load
 * the avatar from a URL when one is present.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.model.tmpObjects.DisplayUser;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.ixvaro.fulltime.widget.views.RoundedNetworkImage;
import com.hb.views.PinnedSectionListView;

import java.util.LinkedList;
import java.util.List;

public class FriendsViewerAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Flat row list read by every adapter method. updateInvitableFriendsList replaces it as a
     * whole rather than editing it in place.
     */
    private List<FriendDisplayCell> cells = new LinkedList<FriendDisplayCell>();

    /**
     * Adds an owner section when owner is given, then a members section. friends must be non-null
     * because its size is read directly; an empty list leaves only the owner section. For example,
     * an owner plus two friends gives five rows: header, owner, header, friend, friend.
     */
    public FriendsViewerAdapter(DisplayUser owner, List<DisplayUser> friends) {
        super();

        if (owner != null) {
            cells.add(new FriendDisplayCell(FullTimeApp.instance().getString(R.string.group_owner)));
            cells.add(new FriendDisplayCell(owner));
        }

        if (friends.size() > 0) {
            cells.add(new FriendDisplayCell(FullTimeApp.instance().getString(R.string.group_members)));
            for (DisplayUser friend : friends) {
                cells.add(new FriendDisplayCell(friend));
            }
        }
    }

    /**
     * The facebook section comes first even though fullTimeFriends is the first parameter. When
     * both lists are null or empty, the adapter holds a single header row with the no-friends
     * message.
     */
    public FriendsViewerAdapter(List<DisplayUser> fullTimeFriends, List<DisplayUser> facebookFriends) {
        super();
        if ((facebookFriends == null || facebookFriends.size() == 0) && (fullTimeFriends == null || fullTimeFriends.size() == 0)) {
            cells.add(new FriendDisplayCell(FullTimeApp.instance().getString(R.string.no_friends_using_app)));
        } else {
            if (facebookFriends != null && facebookFriends.size() > 0) {
                cells.add(new FriendDisplayCell(FullTimeApp.instance().getString(R.string.facebook_friends_using_full_time)));
                for (DisplayUser friend : facebookFriends) {
                    cells.add(new FriendDisplayCell(friend));
                }
            }

            if (fullTimeFriends != null && fullTimeFriends.size() > 0) {
                cells.add(new FriendDisplayCell(FullTimeApp.instance().getString(R.string.full_time_friends)));
                for (DisplayUser friend : fullTimeFriends) {
                    cells.add(new FriendDisplayCell(friend));
                }
            }
        }
    }

    @Override
    public boolean isItemViewTypePinned(int itemType) {
        // Only header rows (type value 1) are reported as pinned sections.
        return itemType == FriendDisplayCell.CellType.Header.value;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int i) {
        return cells.get(i);
    }

    /**
     * Returns null for header rows, which carry no user.
     */
    public DisplayUser getItemAtIndex(int i) {
        return cells.get(i).user;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return cells.get(position).type.value;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every CellType value, because the ListView expects getItemViewType to return
        // 0 to count minus 1. User is 0 and Header is 1.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Header rows ignore convertView, so each header is a freshly inflated view.
        if (getItemViewType(position) == FriendDisplayCell.CellType.Header.value) {
            return getViewForHeader(position);
        } else if (getItemViewType(position) == FriendDisplayCell.CellType.User.value) {
            return getViewForDisplayUser(position, convertView);
        }
        return null;
    }

    public View getViewForHeader(int position) {
        View view = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.partial_settings_header, null);
        ((TextView) view.findViewById(R.id.settings_title)).setText(cells.get(position).headerTitle);
        return view;
    }

    public View getViewForDisplayUser(int position, View convertView) {

        // A convertView without a tag is not a bound user row (header views get no tag), so a new
        // row and holder are made.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.list_item_display_user, null);
            convertView.setTag(new FriendViewHolder(convertView));
        }

        DisplayUser displayUser = cells.get(position).user;
        FriendViewHolder holder = (FriendViewHolder) convertView.getTag();

        holder.textView.setText(displayUser.name);

        // Both image views are toggled on every bind because a reused row may still show the
        // previous user's avatar state.
        if (displayUser.photo != null) {
            holder.networkImage.setImageUrl(displayUser.photo, FullTimeApp.instance().getImageLoader());
            holder.networkImage.setVisibility(View.VISIBLE);
            holder.staticImageView.setVisibility(View.GONE);
        } else {
            holder.networkImage.setVisibility(View.GONE);
            holder.staticImageView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Rebuilds rows in the order selected users, search results, facebook friends, app friends,
     * leaving out any null or empty group. If every group is empty the list is empty, unlike the
     * second constructor, which shows a no-friends header.
     */
    public synchronized void updateInvitableFriendsList(final Activity activity, List<DisplayUser> selectedFriends, List<DisplayUser> resultFriends, List<DisplayUser> facebookFriends, List<DisplayUser> fullTimeFriends) {

        final List<FriendDisplayCell> newList = new LinkedList<FriendDisplayCell>();
        if (selectedFriends != null && selectedFriends.size() > 0) {
            newList.add(new FriendDisplayCell(FullTimeApp.instance().getString(R.string.selected_users)));
            for (DisplayUser friend : selectedFriends) {
                newList.add(new FriendDisplayCell(friend));
            }
        }
        if (resultFriends != null && resultFriends.size() > 0) {
            newList.add(new FriendDisplayCell(FullTimeApp.instance().getString(R.string.search_results)));
            for (DisplayUser friend : resultFriends) {
                newList.add(new FriendDisplayCell(friend));
            }
        }
        if (facebookFriends != null && facebookFriends.size() > 0) {
            newList.add(new FriendDisplayCell(FullTimeApp.instance().getString(R.string.facebook_friends_using_full_time)));
            for (DisplayUser friend : facebookFriends) {
                newList.add(new FriendDisplayCell(friend));
            }
        }
        if (fullTimeFriends != null && fullTimeFriends.size() > 0) {
            newList.add(new FriendDisplayCell(FullTimeApp.instance().getString(R.string.full_time_friends)));
            for (DisplayUser friend : fullTimeFriends) {
                newList.add(new FriendDisplayCell(friend));
            }
        }

        if (activity != null) {
            // The swap and notifyDataSetChanged are posted together to the UI thread, since this
            // method may run off it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cells = newList;
                    notifyDataSetChanged();
                }
            });
        } else {
            // Without an activity the list is swapped but no refresh is requested, so the caller
            // must call notifyDataSetChanged itself.
            cells = newList;
        }
    }

    /**
     * One row of the list. A header sets only headerTitle, a user row sets only user, and type
     * says which field is set.
     */
    private static class FriendDisplayCell {
        public DisplayUser user;
        public String headerTitle;
        public CellType type;

        public FriendDisplayCell(String headerTitle) {
            this.headerTitle = headerTitle;
            type = CellType.Header;
        }

        private FriendDisplayCell(DisplayUser user) {
            type = CellType.User;
            this.user = user;
        }

        /**
         * The int values double as ListView view types, so they must stay within 0 to
         * getViewTypeCount() minus 1.
         */
        public enum CellType {
            User(0), Header(1);

            public int value;

            private CellType(int value) {
                this.value = value;
            }
        }
    }

    /**
     * Caches the row's text view and its two avatar views, so a recycled user row is rebound
     * without looking them up again.
     */
    private class FriendViewHolder {
        ExtendedTextView textView;
        ImageView staticImageView;
        RoundedNetworkImage networkImage;

        private FriendViewHolder(View view) {
            this.staticImageView = (ImageView) view.findViewById(R.id.display_user_avatar_static);
            this.networkImage = (RoundedNetworkImage) view.findViewById(R.id.display_user_avatar_network);
            this.textView = (ExtendedTextView) view.findViewById(R.id.display_user_text);
        }
    }
}
