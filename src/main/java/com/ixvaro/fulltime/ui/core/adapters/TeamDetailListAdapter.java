/*
 * Builds the rows of a team's detail screen as one list of TeamDetailCell entries. The list holds
 * a summary row for the team, then optional live, competition, upcoming and past sections, each
 * led by a header row that the pinned-section list keeps at the top while scrolling. The
 * constructor seeds only the summary row; update later rebuilds the whole list from fetched data
 * and records the league ranking that the summary row receives. getContentView turns each cell
 * into a view through per-type setup methods or cell holders, and OnClickListenerAction maps a
 * tapped position back to a competition or match on the owning fragment.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.helpers.utils.Comparator;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.networking.parser.responses.TeamResponse;
import com.ixvaro.fulltime.ui.cells.CellHolder;
import com.ixvaro.fulltime.ui.cells.NextMatchCellHolder;
import com.ixvaro.fulltime.ui.cells.SummaryCellHolder;
import com.ixvaro.fulltime.ui.core.fragments.TeamDetailFragment;
import com.ixvaro.fulltime.ui.generic.NoContentBaseAdapter;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;
import com.hb.views.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Adapter for the team detail list.
 */
public class TeamDetailListAdapter extends NoContentBaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Owning fragment; it receives the follow, showCompetition and showMatch calls raised by row
     * events.
     */
    private TeamDetailFragment origin;
    /**
     * The summary cell holder asks this whether to offer the follow button; it reads the current
     * team field on each call, so it follows team changes made by update.
     */
    private SummaryCellHolder.FollowCondition showFollowCondition;
    private Team team;
    private List<TeamDetailCell> cells;
    /**
     * When set, the empty-state text reports a failure instead of loading; update clears it and
     * setError sets it.
     */
    public boolean error;
    /**
     * Ranking of the competition flagged as a league, handed to the summary holder; stays null
     * until update sees such a competition.
     */
    private TeamResponse.CompetitionMatchRanking league;

    public TeamDetailListAdapter(TeamDetailFragment fragment, Team selectedTeam) {
        super();
        origin = fragment;
        league = null;
        team = selectedTeam;
        showFollowCondition = new SummaryCellHolder.FollowCondition() {
            @Override
            public boolean shouldShowFollow() {
                // Follow is offered only when a team is set, the user does not already follow its
                // identifier, and the user may still follow more items.
                boolean shouldShow = false;
                if (team != null) {
                    AuthenticatedUser user = AuthenticatedUser.get();
                    if(   !user.getUserTeamIDs().contains(team.identifier)
                            && user.canHaveMoreFollowable()){
                        shouldShow = true;
                    }
                }
                return shouldShow;
            }
        };
        // Starting with just the summary row makes haveNoItems true, so the loading message shows
        // until update adds sections.
        cells = new LinkedList<>();
        cells.add(TeamDetailCell.newSummaryCell(selectedTeam));
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // There are six cell types, whose value fields run from 0 to 5, matching the range 0 to
        // count-1 that Android expects from getItemViewType.
        return TeamDetailCell.CellType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the cells report type 0.
        return position >= this.getContentCount() ? 0 : cells.get(position).type.value;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows are pinned; summary and match rows scroll normally.
        return viewType == TeamDetailCell.CellType.Header.value;
    }

    @Override
    protected int getEmptyItemsCount() {
        return 2;
    }

    @Override
    protected String noItemsMessage() {
        // While error is set the failure message shows, otherwise the loading text.
        return error ? FullTimeApp.getResString(R.string.message_something_went_wrong) : FullTimeApp.getResString(R.string._loading);
    }

    @Override
    protected int getContentCount() {
        return cells.size();
    }

    @Override
    public boolean haveNoItems() {
        // True when only the summary row exists, that is before update or after an update whose
        // four lists were all empty.
        return cells != null && cells.size() == 1;
    }

    @Override
    protected View getContentView(int position, View convertView, ViewGroup parent) {
        View inflated = null;
        LayoutInflater inflater = LayoutInflater.from(FullTimeApp.instance());
        TeamDetailCell cell = cells.get(position);

        // Header, Competition and PastMatch rows reuse convertView when given and refill it.
        // NextMatch, LiveMatch and Summary rows build a new holder view on every call and ignore
        // convertView.
        switch (cell.type) {

            case Header:
                inflated = convertView != null ? convertView : inflater.inflate(R.layout.list_item_header_team, null);
                setupHeaderCell(inflated, cell);
                break;

            case Competition:
                inflated = convertView != null ? convertView : inflater.inflate(R.layout.list_item_match_competition, null);
                setupCompetitionCell(inflated, cell);
                break;

            case PastMatch:
                inflated = convertView != null ? convertView : inflater.inflate(R.layout.list_item_past_matches, null);
                setupPrevMatchCell(inflated, cell);
                break;

            case NextMatch:
                CellHolder holder = new NextMatchCellHolder(inflater, cell.card.match);
                inflated = holder.getView();
                break;

            case LiveMatch:
                // Live matches are drawn with the same holder as upcoming matches.
                holder = new NextMatchCellHolder(inflater, cell.card.match);
                inflated = holder.getView();
                break;

            case Summary:
                // The summary holder gets the follow condition, the current team and the league
                // ranking; its follow button forwards to the fragment.
                holder = new SummaryCellHolder(inflater, showFollowCondition, team, league);
                ((SummaryCellHolder)holder).setOnFollowPressedListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        origin.follow();
                    }
                });
                inflated = holder.getView();

                inflated.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Records the summary row's height in headerSize whenever its layout
                        // changes.
                        headerSize = view.getHeight();
                    }
                });

                // Kept so that hideFollow can reach the summary holder later; it is set only once
                // row 0 has been drawn.
                cell.viewHolder = holder;
                break;

            default:
                break;

        }

        return inflated;
    }

    @Override
    public Object getItem(int position) {
        return position >= getContentCount() ? null : cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0, in line with hasStableIds returning false.
        return 0;
    }

    public void setupHeaderCell(View convertView, TeamDetailCell cell) {
        TextView tvLabel = (TextView) convertView.findViewById(R.id.list_item_header_team_title);
        View viewExtra = convertView.findViewById(R.id.list_item_header_team_extra);

        // The extra view is always hidden in these headers.
        viewExtra.setVisibility(View.GONE);

        // Tints the header lines drawable with the team's color, so team must be non-null when a
        // header is drawn.
        convertView.setBackgroundDrawable(Colors.recolorDrawable(R.drawable.lines_top_bottom, Colors.fromString(team.color)));
        switch (cell.header_kind) {

            case Competition:
                tvLabel.setText(R.string.all_competitions);
                break;

            case NextMatch:
                tvLabel.setText(R.string.next_matches);
                break;

            case PastMatch:
                tvLabel.setText(R.string.last_matches);
                break;

            case LiveMatch:
                tvLabel.setText(R.string.live_games);
                break;

            default:
                break;

        }
    }

    public void setupCompetitionCell(View convertView, TeamDetailCell cell) {
        TextView title, teams, result, round;
        AnimatedNetworkImage competitionImage;
        String title_value, team_value, result_value, round_value;

        title = (TextView) convertView.findViewById(R.id.ft_list_competition_name);
        competitionImage = (AnimatedNetworkImage) convertView.findViewById(R.id.ft_list_competition_image);
        teams = (TextView) convertView.findViewById(R.id.ft_list_competition_teams);
        result = (TextView) convertView.findViewById(R.id.ft_list_competition_hour);
        round = (TextView) convertView.findViewById(R.id.ft_list_competition_round);
        // These start empty so that a recycled view is cleared when the match or its parts are
        // missing.
        team_value = "";
        result_value = "";
        round_value = "";

        if (cell.competitionMatchRanking.matchCard.match != null) {
            Match match = cell.competitionMatchRanking.matchCard.match;

            if (match.playedAt != null) {
                // The date is added only when playedAt is set, formatted with the match's own
                // short pattern.
                SimpleDateFormat serverDateFormat = new SimpleDateFormat(match.getShortDateStringFormat());
                result_value += serverDateFormat.format(match.getMatchDateCalendar().getTime());
            }

            String rounds_text = FullTimeApp.instance().getResources().getString(R.string.round_format);
            // Leagues show the round number through the round_format resource; other competitions
            // show the phase name when a phase exists, else nothing.
            if (!cell.competitionMatchRanking.competition.isLeague) {
                if(match.phase != null){
                    round_value += match.phase.name;
                }
            } else {
                round_value += String.format(rounds_text, match.round);
            }

            if (match.awayTeam != null && match.homeTeam != null) {
                // Both teams are needed; the text reads "Home vs Away" using each team's common
                // name with fallback.
                team_value += String.format("%s vs %s", match.homeTeam.getCommonNameWithFallback(), match.awayTeam.getCommonNameWithFallback());
            }
        }

        title_value = cell.competitionMatchRanking.competition.name;

        title.setText(title_value);
        teams.setText(team_value);
        result.setText(result_value);
        round.setText(round_value);

        competitionImage.setImageUrl(cell.competitionMatchRanking.competition.getImageUrl(), FullTimeApp.instance().getImageLoader());
    }

    public void setupPrevMatchCell(View convertView, TeamDetailCell cell) {
        Match match = cell.card.match;
        TextView firstTeamName, secondTeamName, result;
        AnimatedNetworkImage firstTeamImage, secondTeamImage;

        firstTeamName = (TextView) convertView.findViewById(R.id.list_item_match_team_name_1);
        secondTeamName = (TextView) convertView.findViewById(R.id.list_item_match_team_name_2);
        result = (TextView) convertView.findViewById(R.id.list_item_match_result);
        firstTeamImage = (AnimatedNetworkImage) convertView.findViewById(R.id.list_item_match_team_image_1);
        secondTeamImage = (AnimatedNetworkImage) convertView.findViewById(R.id.list_item_match_team_image_2);

        // Both team images get placeholder 1 before their URLs are set.
        PlaceHolders.setPlaceHolder(firstTeamImage, 1);
        PlaceHolders.setPlaceHolder(secondTeamImage, 1);

        // The score is shown home first, so 2 and 1 gives "2 - 1".
        result.setText(String.format("%d - %d", match.homeTeamScore, match.awayTeamScore));
        if (match.homeTeam != null) {
            firstTeamName.setText(match.homeTeam.getCommonNameWithFallback());
            firstTeamImage.setImageUrl(match.homeTeam.getImageUrl(), FullTimeApp.instance().getImageLoader());
        }
        else {
            // A missing team shows "?" and gets a null image URL.
            firstTeamName.setText("?");
            firstTeamImage.setImageUrl(null, FullTimeApp.instance().getImageLoader());
        }

        if (match.awayTeam != null) {
            secondTeamName.setText(match.awayTeam.getCommonNameWithFallback());
            secondTeamImage.setImageUrl(match.awayTeam.getImageUrl(), FullTimeApp.instance().getImageLoader());
        }
        else {
            secondTeamName.setText("?");
            secondTeamImage.setImageUrl(null, FullTimeApp.instance().getImageLoader());
        }
    }

    /**
     * Handles a tap. Positions past the cells are ignored and header and summary rows do nothing.
     * Competition rows open the competition by identifier, and live, next and past match rows open
     * the match by their card identifier.
     */
    public void OnClickListenerAction(int position_clicked) {
        if(position_clicked < cells.size()){
            TeamDetailCell cell = cells.get(position_clicked);
            switch (cell.type) {
                case Header:
                case Summary:
                    break;
                case Competition:
                    origin.showCompetition(cell.competitionMatchRanking.competition.identifier);
                    break;
                default:
                    origin.showMatch(cell.card.identifier);
                    break;

            }
        }
    }

    /**
     * Replaces all rows in this order: summary, live, competitions, next, past. Each section and
     * its header are added only when its list is non-empty, and all lists must be non-null. next
     * is sorted ascending and previous descending in place, so the caller's lists are reordered.
     * Example: 1 live card, 2 competitions, 0 next and 3 past cards give 1 + 2 + 3 + 0 + 4 = 10
     * cells.
     */
    public void update(Team newTeam, List<Card> previous,
                       List<Card> next, List<Card> live,
                       List<TeamResponse.CompetitionMatchRanking> competitions) {
        TeamDetailCell newCell;
        team = newTeam;
        cells = new LinkedList<>();
        cells.add(TeamDetailCell.newSummaryCell(newTeam));

        //add live matches!
        if(live.size() > 0){
            newCell = TeamDetailCell.newLiveMatchHeader();
            cells.add(newCell);
            for(Card card : live){
                newCell = TeamDetailCell.newLiveMatchCell(card);
                cells.add(newCell);
            }
        }
        //add competition
        if(competitions.size() > 0){
            newCell = TeamDetailCell.newCompetitionHeader();
            cells.add(newCell);
            for(TeamResponse.CompetitionMatchRanking competition: competitions){
                // When several competitions are leagues the last one wins; when none is, league
                // keeps its earlier value.
                if(competition.competition.isLeague){
                    league = competition;
                }
                newCell = TeamDetailCell.newCompetitionCell(competition);
                cells.add(newCell);
            }
        }

        Collections.sort(next, new Comparator.AscendingOrderMatchCardComparator());
        //add next matches
        if(next.size() > 0){
            newCell = TeamDetailCell.newNextMatchHeader();
            cells.add(newCell);
            for(Card card : next){
                newCell = TeamDetailCell.newNextMatchCell(card);
                cells.add(newCell);
            }
        }
        //add previous matches
        Collections.sort(previous, new Comparator.DescendingOrderMatchCardComparator());
        if(previous.size() > 0){
            newCell = TeamDetailCell.newPastMatchesHeader();
            cells.add(newCell);
            for(Card card : previous){
                newCell = TeamDetailCell.newPastMatchCell(card);
                cells.add(newCell);
            }
        }

        // A successful update clears any earlier error before redrawing.
        this.error = false;
        this.notifyDataSetChanged();
    }

    public void setError(boolean error) {
        this.error = error;
        notifyDataSetChanged();
    }

    /**
     * Hides the follow button on the summary holder. The summary row must have been drawn since
     * the last update, because update creates a new summary cell without a holder.
     */
    public void hideFollow(){
        ((SummaryCellHolder) cells.get(0).viewHolder).hideFollow();
    }

    /**
     * One row of the list. type selects the layout and which of header_kind,
     * competitionMatchRanking, card or team is filled; each factory method sets a matching pair.
     */
    private static class TeamDetailCell{
        public enum HeaderType{
            NextMatch, LiveMatch, PastMatch, Competition
        }

        public enum CellType {
            /**
             * value serves as the Android view type, so values must stay distinct and within 0 to
             * 5.
             */
            Summary(0), Header(1), NextMatch(2), LiveMatch(3), PastMatch(4), Competition(5);
            public int value;
            CellType(int valueUpdate){
                value = valueUpdate;
            }
        }

        public CellType type;
        public HeaderType header_kind;
        public TeamResponse.CompetitionMatchRanking competitionMatchRanking;
        public Card card;
        public Team team;
        /**
         * Holder of the built view; only the Summary case sets it.
         */
        public CellHolder viewHolder;

        private TeamDetailCell(TeamResponse.CompetitionMatchRanking competition){
            this.competitionMatchRanking = competition;
            type = CellType.Competition;
        }

        private TeamDetailCell(Card card, CellType match_type){
            this.card = card;
            type = match_type;
        }

        private TeamDetailCell(Team team){
            this.team = team;
            type = CellType.Summary;
        }

        private TeamDetailCell(HeaderType headerType){
            type = CellType.Header;
            header_kind = headerType;
        }

        public static TeamDetailCell newCompetitionHeader(){
            return new TeamDetailCell(HeaderType.Competition);
        }

        public static TeamDetailCell newLiveMatchHeader() {
            return new TeamDetailCell(HeaderType.LiveMatch);
        }

        public static TeamDetailCell newPastMatchesHeader(){
            return new TeamDetailCell(HeaderType.PastMatch);
        }

        public static TeamDetailCell newNextMatchHeader(){
            return new TeamDetailCell(HeaderType.NextMatch);
        }

        public static TeamDetailCell newCompetitionCell(TeamResponse.CompetitionMatchRanking competition){
            return new TeamDetailCell(competition);
        }

        public static TeamDetailCell newNextMatchCell(Card match){
            return new TeamDetailCell(match, CellType.NextMatch);
        }

        public static TeamDetailCell newPastMatchCell(Card match){
            return new TeamDetailCell(match, CellType.PastMatch);
        }

        public static TeamDetailCell newLiveMatchCell(Card match){
            return new TeamDetailCell(match, CellType.LiveMatch);
        }

        public static TeamDetailCell newSummaryCell(Team team){
            return new TeamDetailCell(team);
        }
    }

    private static class PreviousMatchCellHolder {
        public AnimatedNetworkImage first_team_img;
        public AnimatedNetworkImage second_team_img;
        public TextView first_team_name;
        public TextView second_team_name;
        public TextView result;
    }
}
