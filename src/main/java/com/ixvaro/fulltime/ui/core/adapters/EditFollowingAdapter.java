/*
 * Builds a sectioned list for editing what the user follows: a pinned header and the main team,
 * then an optional header with the other followed teams, then an optional header with the followed
 * competitions. The constructor and updateAdapter both flatten the three inputs into one list of
 * FollowingListItem rows through mergeItems, and every position lookup reads that list. getView
 * picks a layout by each row's cellType, binds its name and image, and wires delete and promote
 * controls that hand the row's team or competition back to the owning fragment. Header rows are
 * reported to PinnedSectionListView as pinned.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.ui.core.fragments.EditFollowingFragment;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.hb.views.PinnedSectionListView;

import java.util.LinkedList;
import java.util.List;

public class EditFollowingAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Flattened rows rebuilt by mergeItems; an index into this list is the adapter position.
     */
    List<FollowingListItem> items;
    Team mainTeam;
    List<Team> userTeams;
    List<Competition> userCompetitions;
    /**
     * Receives the delete and promote callbacks from the row controls; the adapter never edits its
     * own lists in response, so rows change only when updateAdapter is called.
     */
    EditFollowingFragment fragment;

    public EditFollowingAdapter(Team mainTeam, List<Team> userTeams,
                                List<Competition> userCompetitions, EditFollowingFragment frg) {
        super();

        this.fragment = frg;
        this.mainTeam = mainTeam;
        this.userTeams = userTeams;
        this.userCompetitions = userCompetitions;

        mergeItems();
    }

    /**
     * The main-team header and row are added on every call, even when mainTeam is null, while the
     * other two sections and their headers are skipped when their list is null or empty. Example:
     * a main team, two other teams and no competitions give five rows: header, main team, header,
     * team, team.
     */
    private void mergeItems() {
        // A new list replaces the old one, so calling this again rebuilds rather than appends.
        items = new LinkedList<FollowingListItem>();

        //Main team
        items.add(FollowingListItem.withHeaderType(FollowingListItem.Type.HeaderType.mainTeam));
        items.add(FollowingListItem.withMainTeam(mainTeam));

        //Other teams
        if (userTeams != null && !userTeams.isEmpty()) {
            items.add(FollowingListItem.withHeaderType(FollowingListItem.Type.HeaderType.team));
            for (Team team : userTeams) {
                items.add(FollowingListItem.withTeam(team));
            }
        }

        //Comps
        if (userCompetitions != null && !userCompetitions.isEmpty()) {
            items.add(FollowingListItem.withHeaderType(FollowingListItem.Type.HeaderType.competition));
            for (Competition competition : userCompetitions) {
                items.add(FollowingListItem.withCompetition(competition));
            }
        }
    }

    public void updateAdapter(Team mainTeam, List<Team> userTeams,
                              List<Competition> userCompetitions) {
        this.mainTeam = mainTeam;
        this.userTeams = userTeams;
        this.userCompetitions = userCompetitions;

        mergeItems();
        // The rows are rebuilt before notifying, so the ListView reads the new positions and
        // types.
        this.notifyDataSetChanged();
    }

    /**
     * Counts the main team plus the other followed teams. With userTeams null or empty this
     * returns 1, which getView uses to hide the main team's delete control, leaving the only
     * followed team with no delete control.
     */
    private int totalTeams() {
        int count = userTeams == null ? 0 : userTeams.size();
        return count + 1;
    }

    @Override public boolean isItemViewTypePinned(int viewType) {
        // Only header rows stay pinned at the top while scrolling.
        return viewType == FollowingListItem.Type.header;
    }

    @Override public int getItemViewType(int position) {
        return items.get(position).cellType;
    }

    @Override public int getViewTypeCount() {
        // Must cover the four Type values 0 to 3, because ListView expects getItemViewType to
        // return values from 0 to getViewTypeCount() - 1.
        return 4;
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public Object getItem(int position) {
        return items.get(position);
    }

    @Override public long getItemId(int position) {
        // The cell type doubles as the item id, so rows of the same kind share an id.
        return items.get(position).cellType;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        int cellInstanceType = getItemViewType(position);

        FollowingListItem item = (FollowingListItem) getItem(position);

        // ListView recycles views per view type, so a non-null convertView in a case already has
        // that case's layout, and for non-header rows its holder in the tag.
        switch (cellInstanceType) {
            case FollowingListItem.Type.header:
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(FullTimeApp.instance());
                    // Header rows keep no view holder; the title view is looked up on every bind.
                    convertView = inflater.inflate(R.layout.partial_settings_header, null);
                }

                TextView tv = (TextView) convertView.findViewById(R.id.settings_title);
                tv.setText(item.header);
                break;

            case FollowingListItem.Type.main_team:
                FollowingListItem mainTeamItem = (FollowingListItem) getItem(position);
                FollowableViewHolder mainTeamHolder = null;

                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(FullTimeApp.instance());
                    convertView = inflater.inflate(R.layout.list_item_edit_following, null);
                    mainTeamHolder = new FollowableViewHolder(convertView);
                    convertView.setTag(mainTeamHolder);
                }

                // A new view got its holder just above; a recycled one reuses the holder stored in
                // its tag.
                if (mainTeamHolder == null) {
                    mainTeamHolder = (FollowableViewHolder) convertView.getTag();
                }

                //Delete
                mainTeamHolder.promoteToMainImage.setImageResource(R.drawable.ic_full_star);

                // The main team gets a full star. When it is the only followed team, the delete
                // control is made invisible and non-clickable; INVISIBLE rather than GONE keeps
                // its space, so the row layout does not shift.
                if (totalTeams() == 1) {
                    mainTeamHolder.delete.setVisibility(View.INVISIBLE);
                    mainTeamHolder.delete.setClickable(false);
                } else {
                    // The listener reads the row from the view's tag at click time, so a recycled
                    // row reports the item most recently bound to it rather than one captured
                    // earlier.
                    mainTeamHolder.delete.setTag(mainTeamItem);
                    mainTeamHolder.delete.setVisibility(View.VISIBLE);
                    mainTeamHolder.delete.setClickable(true);

                    mainTeamHolder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            FollowingListItem item = (FollowingListItem) view.getTag();
                            fragment.deletedMainTeam(item.team);
                        }
                    });
                }

                mainTeamHolder.name.setText(mainTeamItem.team.getCommonNameWithFallback());
                mainTeamHolder.image.setImageUrl(mainTeamItem.team.getBigImageUrl(),
                        FullTimeApp.imageLoader());
                PlaceHolders.setPlaceHolder(mainTeamHolder.image, 2);
                break;

            case FollowingListItem.Type.team:
                FollowableViewHolder teamItemViewHolder = null;
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(FullTimeApp.instance());
                    convertView = inflater.inflate(R.layout.list_item_edit_following, null);
                    teamItemViewHolder = new FollowableViewHolder(convertView);
                    convertView.setTag(teamItemViewHolder);
                }

                if (teamItemViewHolder == null) {
                    teamItemViewHolder = (FollowableViewHolder) convertView.getTag();
                }

                //Delete
                teamItemViewHolder.delete.setTag(getItem(position));
                teamItemViewHolder.delete.setVisibility(View.VISIBLE);
                teamItemViewHolder.delete.setClickable(true);

                teamItemViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        FollowingListItem item = (FollowingListItem) view.getTag();
                        fragment.deletedTeam(item.team);
                    }
                });

                //Promote to main
                teamItemViewHolder.promoteToMainImage.setImageResource(R.drawable.ic_empty_star);

                // Other teams get an empty star and a promote control that asks the fragment to
                // make this team the main one.
                teamItemViewHolder.promoteToMain.setTag(getItem(position));
                teamItemViewHolder.promoteToMain.setVisibility(View.VISIBLE);
                teamItemViewHolder.promoteToMain.setClickable(true);

                teamItemViewHolder.promoteToMain.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        FollowingListItem item = (FollowingListItem) view.getTag();
                        fragment.promoteTeam(item.team);
                    }
                });

                FollowingListItem teamItem = (FollowingListItem) getItem(position);

                teamItemViewHolder.name.setText(teamItem.team.getCommonNameWithFallback());
                teamItemViewHolder.image.setImageUrl(teamItem.team.getBigImageUrl(),
                        FullTimeApp.imageLoader());
                PlaceHolders.setPlaceHolder(teamItemViewHolder.image, 2);
                break;

            case FollowingListItem.Type.competition:
                FollowableViewHolder compItemViewHolder = null;

                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(FullTimeApp.instance());
                    convertView = inflater.inflate(R.layout.list_item_edit_following, null);
                    compItemViewHolder = new FollowableViewHolder(convertView);
                    convertView.setTag(compItemViewHolder);
                }

                if (compItemViewHolder == null) {
                    compItemViewHolder = (FollowableViewHolder) convertView.getTag();
                }

                //Delete
                compItemViewHolder.promoteToMain.setVisibility(View.GONE);

                // Competitions cannot be promoted, so the promote frame is set GONE and takes no
                // space, leaving delete as the only control wired for this row.
                compItemViewHolder.delete.setTag(getItem(position));
                compItemViewHolder.delete.setVisibility(View.VISIBLE);
                compItemViewHolder.delete.setClickable(true);

                compItemViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        FollowingListItem item = (FollowingListItem) view.getTag();
                        fragment.deletedCompetition(item.competition);
                    }
                });

                FollowingListItem competitionItem = (FollowingListItem) getItem(position);

                compItemViewHolder.name.setText(competitionItem.competition.name);
                compItemViewHolder.image.setImageUrl(competitionItem.competition.getBigImageURL(),
                        FullTimeApp.imageLoader());
                PlaceHolders.setPlaceHolder(compItemViewHolder.image, 2);
                break;

            default:
                // mergeItems builds only the four handled cell types, so rows it creates do not
                // reach this branch.
                return null;
        }

        return convertView;
    }

    /**
     * Shared by main-team, team and competition rows, which all inflate list_item_edit_following;
     * each case in getView shows, hides or rewires the delete and promote controls it needs.
     */
    private class FollowableViewHolder {
        NetworkImageView image;
        ExtendedTextView name;

        View delete;
        View promoteToMain;

        ImageView promoteToMainImage;

        private FollowableViewHolder(View v) {
            image = (NetworkImageView) v.findViewById(R.id.followable_image);
            name = (ExtendedTextView) v.findViewById(R.id.edit_following_name);

            delete = v.findViewById(R.id.edit_following_delete_frame);
            promoteToMain = v.findViewById(R.id.edit_following_promote_to_main_frame);

            promoteToMainImage = (ImageView) v.findViewById(R.id.edit_following_promote_to_main_image);
        }
    }

    /**
     * One flattened row, which is either a header title, a team or a competition, with cellType
     * set to a Type value. Instances are created only through the static factories below.
     */
    private static class FollowingListItem {
        String header;
        int cellType;

        Team team;
        Competition competition;

        /**
         * Maps a HeaderType value to its string resource; any other value leaves header null.
         */
        public static FollowingListItem withHeaderType(int headerType) {
            FollowingListItem res = new FollowingListItem();
            res.cellType = Type.header;

            switch (headerType) {
                case FollowingListItem.Type.HeaderType.mainTeam:
                    res.header = FullTimeApp.getResString(R.string.main_team);
                    break;

                case FollowingListItem.Type.HeaderType.team:
                    res.header = FullTimeApp.getResString(R.string.other_teams);
                    break;

                case FollowingListItem.Type.HeaderType.competition:
                    res.header = FullTimeApp.getResString(R.string.competitions);
                    break;
            }

            return res;
        }

        public static FollowingListItem withMainTeam(Team team) {
            FollowingListItem res = new FollowingListItem(team);
            // The Team constructor presets cellType to team, so this factory overrides it with
            // main_team.
            res.cellType = Type.main_team;
            return res;
        }

        public static FollowingListItem withTeam(Team team) {
            FollowingListItem res = new FollowingListItem(team);
            res.cellType = Type.team;
            return res;
        }

        public static FollowingListItem withCompetition(Competition comp) {
            FollowingListItem res = new FollowingListItem(comp);
            res.cellType = Type.competition;
            return res;
        }

        private FollowingListItem() {

        }

        private FollowingListItem(Team team) {
            this.cellType = Type.team;
            this.team = team;
        }

        private FollowingListItem(Competition competition) {
            this.cellType = Type.competition;
            this.competition = competition;
        }

        /**
         * The cell types 0 to 3 double as ListView view types and item ids. The HeaderType values
         * 10 to 12 are only inputs to withHeaderType and are never stored in cellType.
         */
        public static class Type {
            public static final int header = 0;
            public static final int main_team = 1;
            public static final int team = 2;
            public static final int competition = 3;

            public static class HeaderType {
                public static final int mainTeam = 10;
                public static final int team = 11;
                public static final int competition = 12;
            }
        }
    }
}
