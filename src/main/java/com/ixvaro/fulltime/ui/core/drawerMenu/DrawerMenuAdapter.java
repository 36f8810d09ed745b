/*
 * Backs the navigation drawer list. The first six rows come from a fixed array of section codes,
 * followed by one row for each followed team and then one for each followed competition, all read
 * from the signed-in user. getView inflates a profile layout for row 0 and reuses a held menu-row
 * layout for the other rows. It fills each row by section and attaches click listeners that report
 * the chosen section, team or competition through DrawerMenuCallbacks. The highlighted row index
 * lives in the adapter, and the positioning methods map sections, team ids or competition ids to
 * that index before redrawing.
 */
package com.ixvaro.fulltime.ui.core.drawerMenu;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.ui.core.interfaces.LiveMatchesUpdateCallbacks;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;
import com.ixvaro.fulltime.widget.views.RoundedNetworkImage;

import java.util.LinkedList;
import java.util.List;

public class DrawerMenuAdapter extends BaseAdapter {

    /**
     * Row order for the fixed part of the menu. The index in this array is the list position, so
     * getIndexForSection and the team and competition offsets all depend on its length of six and
     * on its order.
     */
    private final int[] staticMenuItems = {
            Types.PROFILE,
            Types.NEWS,
            Types.NEWSPAPER_COVERS,
            Types.LIVE_GAMES,
            Types.COMPETITIONS,
            Types.FOLLOWING
    };

    private DrawerMenuCallbacks mCallbacks;
    /**
     * Starts as an empty list so getCount and getView work when no user is signed in. The
     * constructor and updateMenu replace it with the user's list.
     */
    private List<Team> userTeams = new LinkedList<>();
    private List<Competition> userCompetitions = new LinkedList<>();

    private LiveMatchesUpdateCallbacks liveCallbacks;

    /**
     * Position of the highlighted row. It starts at 1, the NEWS row in staticMenuItems. A value of
     * -1 highlights nothing, because no row has that position.
     */
    private int selectedPosition = 1;

    public DrawerMenuAdapter(DrawerMenuCallbacks callbacks, LiveMatchesUpdateCallbacks liveCallbacks) {
        this.mCallbacks = callbacks;
        // The lists are taken only when a user exists. Otherwise the empty lists from the field
        // initialisers stay, which gives six rows.
        AuthenticatedUser user = AuthenticatedUser.get();
        if(user != null) {
            userTeams = user.getUserTeams();
            userCompetitions = user.getUserCompetitions();
        }
        this.liveCallbacks = liveCallbacks;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 uses the profile layout and every other row uses the menu layout, so the list
        // never passes a profile view back as convertView for a menu row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // For example, with 2 teams and 3 competitions this gives 6 + 2 + 3 = 11 rows: positions 0
        // to 5 are static, 6 to 7 are teams and 8 to 10 are competitions.
        return staticMenuItems.length + userTeams.size() + userCompetitions.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are built from the position alone in getView, so no item object or id is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays NONE for positions past the static rows, which sends them to the default branch
        // that picks a team or competition.
        int section = Types.NONE;
        MenuViewHolder holder;

        if(position < staticMenuItems.length) {
            section = staticMenuItems[position];
        }

        if(section == Types.PROFILE) {
            // The profile row is inflated anew on every call instead of reusing convertView.
            convertView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.list_item_drawer_profile, null);
            setupProfileCell(convertView);

        } else {

            if(convertView == null) {
                convertView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.list_item_drawer_menu, null);
                convertView.setTag(new MenuViewHolder(convertView));
            }

            // Styling and the touch listener are reapplied on every bind, because a recycled view
            // may still carry state from another position.
            holder = (MenuViewHolder) convertView.getTag();
            setStyleForCell(holder);
            setupOnTouchListener(holder, position, section);

            switch (section) {

                case Types.NEWS:
                case Types.COMPETITIONS:
                case Types.NEWSPAPER_COVERS:
                    setupGenericMenuCell(holder, section);
                    break;

                case Types.LIVE_GAMES:
                    setupLiveGamesCell(holder);
                break;

                case Types.FOLLOWING:
                    setupFollowingCell(holder);
                break;

                default:

                    int index;
                    // Index into the dynamic rows. With 2 teams, position 7 gives 7 - 6 = 1, the
                    // second team, flagged as the last team. Position 8 gives index 2, which is
                    // not below 2, so it becomes competition 8 - 6 - 2 = 0.
                    if((index = position - staticMenuItems.length) < userTeams.size()) {
                        setupTeamGenericMenuCell(holder, userTeams.get(index),
                                index == userTeams.size() - 1);
                    } else {
                        index = position - staticMenuItems.length - userTeams.size();
                        setupCompetitionGenericMenuCell(holder, userCompetitions.get(index),
                                index == userCompetitions.size() - 1);
                    }
                break;
            }

            // The highlight is applied after the cell setup, so its colours override the
            // backgrounds those methods set.
            if(position == selectedPosition) setupSelectedCell(holder);
        }

        return convertView;
    }

    /*
     ***************************************************
     * Positioning
     * *************************************************
     */

    void setSelectedPosition(int position) {
        // Invalidating makes the list rebuild its rows, which moves the highlight to the new
        // position.
        selectedPosition = position;
        notifyDataSetInvalidated();
    }

    public void onItemClick(int clickedPosition) {
        setSelectedPosition(clickedPosition);
    }

    public void setSelectedSection(int section) {
        // A section that is not selectable or not in the static array maps to -1, which clears the
        // highlight.
        setSelectedPosition(getIndexForSection(section));
    }

    int getIndexForSection(int section) {
        // PROFILE and FOLLOWING are rejected, so neither can become the highlighted row.
        if(!isSelectableSection(section))
            return -1;

        for (int i = 0; i < staticMenuItems.length; i++) {
            if(section == staticMenuItems[i]) return i;
        }

        return -1;
    }

    boolean isSelectableSection(int section) {
        return section != Types.PROFILE && section != Types.FOLLOWING;
    }

    public void setSelectedCompetition(long id) {
        for (int i = 0; i < userCompetitions.size(); i++) {
            if (userCompetitions.get(i).identifier == id) {
                // Competition rows sit after all static and team rows, so the offset includes
                // both. With 6 static rows and 2 teams, competition index 1 is position 9.
                setSelectedPosition(userTeams.size() + i + staticMenuItems.length);
                notifyDataSetInvalidated();
                return;
            }
        }
        // With no match, NONE maps to -1, so no row stays highlighted.
        setSelectedSection(Types.NONE);
    }

    public void setSelectedTeam(long id) {
        for (int i = 0; i < userTeams.size(); i++) {
            if (userTeams.get(i).identifier == id) {
                // Team rows start right after the static rows, so team index 0 is position 6.
                setSelectedPosition(staticMenuItems.length + i);
                notifyDataSetInvalidated();
                return;
            }
        }
        // With no match, NONE maps to -1, so no row stays highlighted.
        setSelectedSection(Types.NONE);
    }

    /*
     ***************************************************
     * Cell setup methods
     * *************************************************
     */

    private void setupSelectedCell(MenuViewHolder holder) {
        // Only the DARK theme has a selected style; under any other theme this method changes
        // nothing.
        if(holder != null) {
            switch (FullTimeApp.currentTheme()) {
                case DARK: {
                    Colors.setBGColor(holder.relativeLayout, R.color.menu_selector_color_dark);
                    Colors.setTextColor(holder.mainText, R.color.text_primary_dark);
                    Colors.setTextColor(holder.liveGamesNumber, R.color.text_primary_dark);
                    holder.roundLiveIndicator.setImageResource(R.drawable.circle_shape_text_color_no_fill);
                } break;
            }
        }
    }

    /**
     * Fills the avatar, the name and the main team's header image only when a user is signed in.
     * Clicking the row reports SETTINGS, not PROFILE.
     */
    private void setupProfileCell(View view) {
        RoundedNetworkImage image = (RoundedNetworkImage) view.findViewById(R.id.menu_drawer_user_photo);
        TextView textView = (TextView) view.findViewById(R.id.menu_drawer_text);
        AnimatedNetworkImage backgroundImage = (AnimatedNetworkImage) view.findViewById(R.id.drawer_profile_bg);

        AuthenticatedUser user = AuthenticatedUser.get();

        if(user != null) {
            image.setRoundness(true);
            image.setAnimate(false);
            image.setImageUrl(user.avatarUrl, FullTimeApp.instance().getImageLoader());
            textView.setText(user.name);
            if(user.getUserMainTeam() != null)
                backgroundImage.setImageUrl(user.getUserMainTeam().headerImgURL, FullTimeApp.imageLoader());
            image.setErrorImageResId(R.drawable.com_facebook_profile_default_icon);
            image.setDefaultImageResId(R.drawable.com_facebook_profile_default_icon);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onMenuItemSelected(Types.SETTINGS);
            }
        });

        view.setOnTouchListener(null);
    }

    private void setupLiveGamesCell(MenuViewHolder holder) {
        setSeparator(holder);
        holder.profileIcon.setVisibility(View.INVISIBLE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.liveGamesNumber.setVisibility(View.VISIBLE);

        Colors.setBGColor(holder.relativeLayout, R.color.menu_alternative_color_dark);

        // The count is asked from the live-matches callback each time the row is bound. A count of
        // zero or less hides both the badge and the number.
        int numberOfLiveMatches = liveCallbacks.getNumberOfLiveMatches();
        if (numberOfLiveMatches > 0) {
            holder.roundLiveIndicator.setImageResource(R.drawable.circle_shape_green);
            holder.roundLiveIndicator.setVisibility(View.VISIBLE);
            Colors.setTextColor(holder.liveGamesNumber, R.color.highlight_green);
            holder.liveGamesNumber.setVisibility(View.VISIBLE);
            holder.liveGamesNumber.setText(numberOfLiveMatches + "");
        } else {
            holder.liveGamesNumber.setVisibility(View.INVISIBLE);
            holder.roundLiveIndicator.setVisibility(View.INVISIBLE);
        }

        holder.mainText.setText(R.string.live_games);
        holder.iconView.setImageResource(R.drawable.ft_livegame_icon);
        // setClickable(false) must follow the null listener, because setting any listener, even
        // null, marks the view clickable. Together they undo the Edit listener that a recycled
        // FOLLOWING row may carry, so taps on the label fall through to the row.
        holder.liveGamesNumber.setOnClickListener(null);
        holder.liveGamesNumber.setClickable(false);
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onMenuItemSelected(Types.LIVE_GAMES);
            }
        });
    }

    /**
     * The row itself gets no click listener; only the Edit label reports FOLLOWING. The touch
     * listener also skips the press colours for this section.
     */
    private void setupFollowingCell(MenuViewHolder holder) {
        setSeparator(holder);

        holder.profileIcon.setVisibility(View.INVISIBLE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.liveGamesNumber.setVisibility(View.VISIBLE);
        holder.roundLiveIndicator.setVisibility(View.INVISIBLE);

        Colors.setBGColor(holder.relativeLayout, R.color.menu_color_dark);

        holder.liveGamesNumber.setText(R.string.edit);
        holder.liveGamesNumber.setAllCaps(true);
        Colors.setTextColor(holder.liveGamesNumber, R.color.highlight_green);
        holder.mainText.setText(R.string.following);
        holder.iconView.setImageResource(R.drawable.ft_bola);
        holder.liveGamesNumber.setClickable(true);
        holder.liveGamesNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onMenuItemSelected(Types.FOLLOWING);
            }
        });

        // Removes any listener a recycled row may carry, so tapping outside the Edit label does
        // nothing.
        holder.relativeLayout.setOnClickListener(null);
    }

    /**
     * Handles NEWS, COMPETITIONS and NEWSPAPER_COVERS. Any other type blanks the text and hides
     * the icon.
     */
    private void setupGenericMenuCell(MenuViewHolder holder, int type) {
        setSeparator(holder);

        holder.profileIcon.setVisibility(View.INVISIBLE);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.liveGamesNumber.setVisibility(View.INVISIBLE);
        holder.roundLiveIndicator.setVisibility(View.INVISIBLE);

        Colors.setBGColor(holder.relativeLayout, R.color.menu_alternative_color_dark);

        switch (type) {
            case Types.NEWS:
                holder.mainText.setText(R.string.news);
                holder.iconView.setImageResource(R.drawable.icon_news);
                holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallbacks.onMenuItemSelected(Types.NEWS);
                    }
                });
            break;
            case Types.COMPETITIONS:
                holder.mainText.setText(R.string.all_competitions);
                holder.iconView.setImageResource(R.drawable.ft_trophy);

                // Clears a listener that a recycled FOLLOWING row may have left on the label.
                holder.liveGamesNumber.setOnClickListener(null);
                holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallbacks.onMenuItemSelected(Types.COMPETITIONS);
                    }
                });
            break;

            case Types.NEWSPAPER_COVERS:
                holder.mainText.setText(R.string.news_paper_covers);
                holder.iconView.setImageResource(R.drawable.icon_capas);

                holder.liveGamesNumber.setOnClickListener(null);
                holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallbacks.onMenuItemSelected(Types.NEWSPAPER_COVERS);
                    }
                });
            break;

            default:
                holder.mainText.setText("");
                holder.iconView.setVisibility(View.INVISIBLE);
            break;
        }
    }

    /**
     * lastMyTeam marks the final team, whose separator spans the full width. The separators of the
     * other teams are indented to the text.
     */
    private void setupTeamGenericMenuCell(MenuViewHolder holder, final Team team, boolean lastMyTeam) {
        setSeparator(holder, true, lastMyTeam);

        holder.profileIcon.setVisibility(View.VISIBLE);
        holder.profileIcon.setImageUrl(team.getImageUrl(), FullTimeApp.instance().getImageLoader());
        PlaceHolders.setPlaceHolder(holder.profileIcon, 1);

        holder.roundLiveIndicator.setVisibility(View.INVISIBLE);
        holder.iconView.setVisibility(View.INVISIBLE);
        holder.liveGamesNumber.setVisibility(View.INVISIBLE);
        Colors.setBGColor(holder.relativeLayout, R.color.menu_alternative_color_dark);

        holder.liveGamesNumber.setText(R.string.edit);
        holder.mainText.setText(team.getCommonNameWithFallback());
        holder.profileIcon.setRoundness(false);
        holder.profileIcon.setAnimate(false);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallbacks.onTeamSelected(team.identifier, false);
                    }
                }
        );
    }

    /**
     * Here lastMyTeam marks the last competition, which gives that row a full-width separator.
     */
    private void setupCompetitionGenericMenuCell(MenuViewHolder holder, final Competition competition, boolean lastMyTeam) {
        setSeparator(holder, true, lastMyTeam);

        holder.profileIcon.setVisibility(View.VISIBLE);
        holder.profileIcon.setImageUrl(competition.getImageUrl(), FullTimeApp.imageLoader());
        PlaceHolders.setPlaceHolder(holder.profileIcon, 3);

        holder.iconView.setVisibility(View.INVISIBLE);
        holder.liveGamesNumber.setVisibility(View.INVISIBLE);
        holder.roundLiveIndicator.setVisibility(View.INVISIBLE);

        Colors.setBGColor(holder.relativeLayout, R.color.menu_alternative_color_dark);

        holder.liveGamesNumber.setText(R.string.edit);
        holder.mainText.setText(competition.name);
        holder.profileIcon.setRoundness(false);
        holder.profileIcon.setAnimate(false);

        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onCompetitionSelected(competition.identifier, false);
            }
        });
    }

    /**
     * Gives press feedback. On ACTION_DOWN, rows other than the highlighted one and FOLLOWING take
     * the pressed colours, and any other action restores the default look. Returning false lets
     * the event continue, so the row's click listener still fires.
     */
    private void setupOnTouchListener(final MenuViewHolder holder, final int position, final int section) {
        holder.relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    // selectedPosition is read at the moment of the touch, so the currently
                    // highlighted row keeps its selected colours.
                    if(position != selectedPosition && section != Types.FOLLOWING) {
                        Colors.setBGColor(holder.relativeLayout, R.color.pull_to_refresh_color_dark);
                        Colors.setTextColor(holder.mainText, R.color.text_primary_dark);
                        Colors.setTextColor(holder.liveGamesNumber, R.color.text_primary_dark);
                        holder.roundLiveIndicator.setImageResource(R.drawable.circle_shape_text_color_no_fill);
                    }
                } else {
                    if(position != selectedPosition && section != Types.FOLLOWING) {
                        Colors.setBGColor(holder.relativeLayout, R.color.menu_alternative_color_dark);
                        Colors.setTextColor(holder.liveGamesNumber, R.color.pull_to_refresh_color_dark);
                        holder.roundLiveIndicator.setImageResource(R.drawable.circle_shape_green);
                    }
                }
                return false;
            }
        });
    }

    private void setSeparator(MenuViewHolder holder) {
        setSeparator(holder, false, false);
    }

    private void setSeparator(MenuViewHolder holder, boolean setPadding, boolean lastMyTeam) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);

        // Indented separators start at the left edge of the text view, and the others start at the
        // parent's left edge. Only team and competition rows that are not the last of their list
        // are indented.
        if (!lastMyTeam && setPadding) layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.menu_drawer_text);
        else layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        holder.separator.setLayoutParams(layoutParams);
    }

    private void setStyleForCell(MenuViewHolder holder) {
        // Every menu row starts from the selected-theme colours. The setup methods that run next
        // overwrite the background.
        setupSelectedCell(holder);

        switch (FullTimeApp.currentTheme()) {
        }
    }

    /**
     * Re-reads the user's teams and competitions and refreshes the rows; with no user signed in,
     * the old lists stay. selectedPosition is kept as an index, so the highlight stays on the same
     * row number after the lists change.
     */
    public void updateMenu() {
        AuthenticatedUser user = AuthenticatedUser.get();
        if(user != null) {
            userTeams = user.getUserTeams();
            userCompetitions = user.getUserCompetitions();
            notifyDataSetChanged();
        }
    }

    /*
     ***************************************************
     * Holder and sub-objects
     * *************************************************
     */

    public static class Types {
        /**
         * Section codes shared by the static array, the switch in getView and onMenuItemSelected.
         * SETTINGS has no row of its own and is sent only from the profile row's click.
         */
        public static final int NONE = -1;
        public static final int PROFILE = 0;
        public static final int NEWS = 1;
        public static final int LIVE_GAMES = 2;
        public static final int COMPETITIONS = 3;
        public static final int FOLLOWING = 4;
        public static final int NEWSPAPER_COVERS = 5;
        public static final int SETTINGS = 6;
    }

    /**
     * Caches the menu-row subviews once for each inflated view. It is stored as the view's tag, so
     * recycled rows skip findViewById.
     */
    public class MenuViewHolder {
        final RelativeLayout relativeLayout;
        final TextView mainText;
        final TextView liveGamesNumber;
        final ImageView iconView;
        final RoundedNetworkImage profileIcon;
        final ImageView separator;
        final ImageView roundLiveIndicator;

        public MenuViewHolder(View view) {
            relativeLayout = (RelativeLayout) view.findViewById(R.id.ft_menu_relative_layout);
            mainText = (TextView) view.findViewById(R.id.menu_drawer_text);
            // Shared label that shows the live match count, shows the Edit action for FOLLOWING,
            // or is hidden.
            liveGamesNumber = (TextView) view.findViewById(R.id.menu_drawer_option_text);
            iconView = (ImageView) view.findViewById(R.id.menu_drawer_icon);
            profileIcon = (RoundedNetworkImage) view.findViewById(R.id.menu_drawer_photo);
            separator = (ImageView) view.findViewById(R.id.menu_drawer_separator);
            roundLiveIndicator = (ImageView) view.findViewById(R.id.menu_drawer_live_round_badge);
        }
    }
}
