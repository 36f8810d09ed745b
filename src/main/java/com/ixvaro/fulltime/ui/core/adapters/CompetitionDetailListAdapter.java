/*
 * Builds the rows of a pinned-section list for one competition: a summary row first, then,
 * depending on the current filter, live/upcoming/finished match lists grouped by round, a league
 * ranking table, group tables, or knockout matches with two-legged ties paired. update rebuilds
 * the CompetitionDetailCell list from the competition and from the match lists gathered so far,
 * and getContentView turns each cell into a row according to its type. Near the end of a match
 * list, getContentView asks requestMatchesCallback for more matches. finishedLoadingMatches sorts
 * each reply into live, finished and upcoming lists, then either rebuilds or records that nothing
 * more is coming for that filter. setFilter and update call each other; the filter field is stored
 * before update runs, so the nested call only notifies.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.helpers.utils.Comparator;
import com.ixvaro.fulltime.helpers.utils.Measurement;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.Phase;
import com.ixvaro.fulltime.model.core.Ranking;
import com.ixvaro.fulltime.ui.cells.CellHolder;
import com.ixvaro.fulltime.ui.cells.EmptyViewCell;
import com.ixvaro.fulltime.ui.cells.NextMatchCellHolder;
import com.ixvaro.fulltime.ui.cells.PreviousMatchCellHolder;
import com.ixvaro.fulltime.ui.cells.SummaryCellHolder;
import com.ixvaro.fulltime.ui.core.fragments.CompetitionDetailFragment;
import com.ixvaro.fulltime.ui.generic.NoContentBaseAdapter;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.google.common.base.Strings;
import com.hb.views.PinnedSectionListView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CompetitionDetailListAdapter extends NoContentBaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Filter value meaning no specific filter; update(Competition) passes it, and resetFilter
     * writes the same -1.
     */
    public static final int RESET = -1;
    /**
     * Fragment that carries out follow, show-match and show-team actions started from rows.
     */
    private CompetitionDetailFragment origin;
    private Competition competition;
    /**
     * Checked on each summary render: the follow button is offered only when the signed-in user
     * does not already have this competition and can still follow more.
     */
    private SummaryCellHolder.FollowCondition showFollowCondition;
    /**
     * error and loading only change the text chosen by noItemsMessage.
     */
    private boolean error;
    private boolean loading;

    /**
     * The three match lists stay null until the first finishedLoadingMatches call creates them;
     * update checks each for null before use. Pages of matches accumulate in them across loads.
     */
    private List<Match> liveMatches;
    private List<Match> finishedMatches;//filter == 111
    private List<Match> upcomingMatches;//filter == 110
    /**
     * Holds a Values code, a Phase.Type value or RESET, and selects which branch update builds.
     */
    private int filter;

    /**
     * first is the filter the record belongs to, second whether more may be loaded. It becomes
     * null on a filter change; every assignment here stores false, which stops further requests
     * for that filter.
     */
    private Pair<Integer,Boolean> shouldLoadMoreMatchesForType;
    /**
     * Receives (filter, number of matches of that kind already held), so the count works as the
     * offset of the next page.
     */
    private Callbacks.Parametrized<Pair<Integer,Integer>> requestMatchesCallback;

    /**
     * Row model; index 0 is the summary cell, because the constructor and update add it first, and
     * haveNoItems and hideFollow rely on that.
     */
    private List<CompetitionDetailCell> cells;

    public CompetitionDetailListAdapter(CompetitionDetailFragment frag, Competition comp) {
        this.origin = frag;
        this.competition = comp;
        this.showFollowCondition = new SummaryCellHolder.FollowCondition() {
            @Override
            public boolean shouldShowFollow() {
                AuthenticatedUser currentUser = AuthenticatedUser.get();
                return !currentUser.userHasCompetition(competition) && currentUser.canHaveMoreFollowable();
            }
        };

        // Until update runs, only the summary row exists, so haveNoItems reports true.
        cells = new LinkedList<>();
        cells.add(CompetitionDetailCell.newSummaryCell(comp));
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable, which matches getItemId returning 0 for every row.
        return false;
    }


    @Override
    public int getViewTypeCount() {
        // One view type per CellType; the enum values run from 0 to 8, so each stays below this
        // count, as Adapter requires.
        return CompetitionDetailCell.CellType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the cells belong to rows the base adapter adds; -1 is AdapterView's
        // ignore type, so those views are never recycled into typed rows.
        return position >= cells.size() ? -1 : cells.get(position).type.value;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only the three header kinds stick to the top while scrolling; match, ranking and divider
        // rows scroll away.
        return viewType == CompetitionDetailCell.CellType.HeaderGroupPhase.value ||
                viewType == CompetitionDetailCell.CellType.HeaderRegular.value ||
                viewType == CompetitionDetailCell.CellType.HeaderRanking.value;
    }

    public void setError(boolean err) {
        this.error = err;
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }


    @Override
    protected String noItemsMessage() {
        // Loading takes precedence and shows no text, then error; otherwise the loading string is
        // shown. For example, loading=false and error=true gives the error string.
        return loading ? "" : error ? FullTimeApp.getResString(R.string.error) : FullTimeApp.getResString(R.string._loading);
    }

    @Override
    protected int getContentCount() {
        return cells.size();
    }

    @Override
    protected View getContentView(int position, View row, ViewGroup root) {
        // Load-more trigger: only the last two positions (getCount()=10 fires on 8 and 9), only on
        // a finished or upcoming filter, and not when the stored record for this same filter says
        // no more.
        if(position > getCount() - 3
                && (filter == Values.FINISHED_MATCHES_FILTER || filter == Values.UPCOMING_MATCHES_FILTER)
        &&
          (shouldLoadMoreMatchesForType == null || filter != shouldLoadMoreMatchesForType.first || shouldLoadMoreMatchesForType.second)){
            if(requestMatchesCallback != null){
                // matchesPassed is the size of the list for the active filter, or 0 while that
                // list has not been created; the callback gets it with the filter as (filter,
                // offset).
                int matchesPassed = filter == Values.FINISHED_MATCHES_FILTER ? finishedMatches == null ? 0 : finishedMatches.size() : 0;
                matchesPassed = filter == Values.UPCOMING_MATCHES_FILTER ? finishedMatches == null ? 0 : upcomingMatches.size() : matchesPassed;
                requestMatchesCallback.callback(new Pair<>(filter,matchesPassed));
            }
        }

        final LayoutInflater inflater = LayoutInflater.from(FullTimeApp.instance());

        CompetitionDetailCell cell = cells.get(position);
        switch (cell.type) {
            case Summary:  {
                // The summary holder is created once per cell and kept on it, so each bind returns
                // the same view; a rebuild by update makes a new summary cell and hence a new
                // holder.
                if (cell.viewHolder == null) {
                    cell.viewHolder = new SummaryCellHolder(inflater, this.showFollowCondition, cell.competition);
                }
                row = cell.viewHolder.getView();

                setupSummaryCell((SummaryCellHolder) cell.viewHolder, cell);
                break;
            }
            case HeaderRanking: {
                // Header rows are inflated anew on every bind instead of reusing row, so a tinted
                // background never carries over to another header.
                row = inflater.inflate(R.layout.list_item_header_rank_points, null);

                setupHeaderRanking(row);
                break;
            }
            case HeaderGroupPhase: {
                row = inflater.inflate(R.layout.list_item_header_rank_points, null);

                setupHeaderGroup(row, cell);
                break;
            }
            case HeaderRegular: {
                row = inflater.inflate(R.layout.list_item_header_team, null);

                setupHeader(row, cell);
                break;
            }
            case Ranking: {
                // Ranking rows reuse the recycled view; view-type matching ensures it came from
                // the same layout, and setupRankCell overwrites every field it shows.
                if (row == null) {
                    row = inflater.inflate(R.layout.list_item_rank_entry, null);
                }

                setupRankCell(row, cell);
                break;
            }
            case Match: {
                // Upcoming matches get the next-match holder, which is also given teams and date;
                // all others get the previous-match holder built from the match alone. Neither
                // reuses row.
                if (cell.match.isUpcomingMatch()) {
                    NextMatchCellHolder holder = new NextMatchCellHolder(inflater, cell.match);
                    row = holder.getView();

                    setupFutureMatchCell(holder, cell);
                } else {
                    PreviousMatchCellHolder holder = new PreviousMatchCellHolder(inflater, cell.match);
                    row = holder.getView();
                }

                break;
            }
            case EmptyCell:
                row = EmptyViewCell.generateEmptyViewCell(this, position, root, cell.message);
                break;
            case DividerMatch:
                // The divider view is built in code: a fixed-height vertical layout holding one
                // centred label. The label stays blank when the message is empty, as it is when no
                // aggregate winner is known.
                ExtendedTextView text;
                LinearLayout linearLayout = new LinearLayout(FullTimeApp.instance());
                row = linearLayout;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, Measurement.getPXs(60));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setLayoutParams(params);
                text = new ExtendedTextView(FullTimeApp.instance());
                final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Measurement.getPXs(40));
                params1.setMargins(Measurement.getPXs(30), Measurement.getPXs(10), Measurement.getPXs(10), Measurement.getPXs(30));
                text.setRobotoFont(1);

                text.setVisibility(TextView.VISIBLE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                text.setLayoutParams(params1);
                text.setTextColor(Colors.fromResource(R.color.text_primary_dark));
                text.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                if(!Strings.isNullOrEmpty(cell.message)){
                    text.setText(cell.message);
                }
                linearLayout.addView(text);
                break;
        }

        return row;
    }

    @Override
    protected boolean haveNoItems() {
        // A count of 1 means only the summary row: before the first update, or after an update
        // whose filter matched no section.
        return getContentCount() == 1;
    }

    @Override
    protected int getEmptyItemsCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the cells return null rather than throwing.
        return position >= getContentCount() ? null : this.cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void setupSummaryCell(SummaryCellHolder holder, CompetitionDetailCell cell) {
        // The follow press is handed to the fragment; removing the button afterwards goes through
        // hideFollow.
        holder.setOnFollowPressedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                origin.follow();
            }
        });
    }

    private void setupHeaderRanking(View v) {
        TextView text = (TextView) v.findViewById(R.id.header_rank_points_title);
        // Without a competition colour the header keeps its layout background; otherwise the lines
        // drawable is tinted with that colour.
        if(competition.color != null){
            v.setBackgroundDrawable(Colors.recolorDrawable(R.drawable.lines_top_bottom, Colors.fromString(competition.color)));
        }
        text.setText(R.string.ranking);
    }

    private void setupHeaderGroup(View v, CompetitionDetailCell cell) {
        TextView text = (TextView) v.findViewById(R.id.header_rank_points_title);
        if(competition.color != null){
            v.setBackgroundDrawable(Colors.recolorDrawable(R.drawable.lines_top_bottom, Colors.fromString(competition.color)));
        }
        text.setText(cell.message);
    }

    private void setupHeader(View v, CompetitionDetailCell cell) {
        // The extra view in the team header is hidden so only the title shows.
        v.findViewById(R.id.list_item_header_team_extra).setVisibility(View.GONE);
        TextView text = (TextView) v.findViewById(R.id.list_item_header_team_title);
        if(competition.color != null) {
            v.setBackgroundDrawable(Colors.recolorDrawable(R.drawable.lines_top_bottom, Colors.fromString(competition.color)));
        }
        text.setText(cell.message);
    }

    private void setupRankCell(View v, CompetitionDetailCell cell) {
        TextView position = (TextView) v.findViewById(R.id.rank_entry_position);
        AnimatedNetworkImage clubLogo = (AnimatedNetworkImage) v.findViewById(R.id.rank_entry_img);
        TextView clubName = (TextView) v.findViewById(R.id.rank_entry_club);
        TextView gamesCount = (TextView) v.findViewById(R.id.rank_entry_games_count);
        TextView points = (TextView) v.findViewById(R.id.rank_entry_points);

        // Numbers are concatenated with "" so setText gets a CharSequence; passing the int itself
        // would select setText(int resId).
        position.setText("" + cell.ranking.rank);
        // A ranking without a team gets a null image URL and an empty club name.
        clubLogo.setImageUrl(cell.ranking.team!=null?cell.ranking.team.getImageUrl():null, FullTimeApp.imageLoader());
        clubName.setText(cell.ranking.team==null?"":cell.ranking.team.getCommonNameWithFallback());
        gamesCount.setText("" + cell.ranking.numberOfMatches);
        points.setText("" + cell.ranking.points);
    }

    private void setupFutureMatchCell(NextMatchCellHolder holder, CompetitionDetailCell cell) {
        Match match = cell.match;

        holder.setHomeTeam(match.homeTeam);
        holder.setAwayTeam(match.awayTeam);
        holder.setMatchDate(match);
    }

    /**
     * Clicks are resolved by position: Match rows open the match and Ranking rows open the team
     * when one is set. Other row types and positions past the cells do nothing.
     */
    public void OnClickListenerAction(int position_clicked) {
        if (this.cells == null || position_clicked >= this.cells.size()) {
            return;
        }

        CompetitionDetailCell cell = this.cells.get(position_clicked);
        switch (cell.type) {
            case Match: {
                origin.showMatch(cell.match.identifier);
                break;
            }
            case Ranking: {
                if (cell.ranking.team != null) {
                    origin.showTeam(cell.ranking.team.identifier);
                }
                break;
            }
        }
    }

    public void update(Competition competition) {
        update(competition, RESET);
    }
        /**
         * Rebuilds the cells from scratch for the given filter. The new list replaces cells at
         * once and is filled in place, and the views are refreshed at the end through setFilter.
         */
        public void update(Competition competition,int filter){
        this.competition = competition;
        List<CompetitionDetailCell> newcells = new LinkedList<>();
        this.cells = newcells;
        newcells.add(CompetitionDetailCell.newSummaryCell(this.competition));
        List<Phase> phases = competition.phases();
        List<Ranking> rankings;
        boolean worldCup = competition.isWorldCup();

        // Upcoming view: live matches first under one header, then upcoming matches in ascending
        // order, with a round header whenever the round changes. Rounds 3,3,4 give "Round 3", two
        // matches, "Round 4", one match; a round that reappears later in sort order gets a second
        // header.
        if(competition.isLeague && filter == Values.UPCOMING_MATCHES_FILTER){
            if(liveMatches != null && !liveMatches.isEmpty()){
                // Sorting works in place on the adapter's own list, so its order persists between
                // rebuilds.
                Collections.sort(liveMatches, new Comparator.AscendingOrderMatchComparator());
                newcells.add(CompetitionDetailCell.newTableHeader(FullTimeApp.getResString(R.string.live_games)));
                for(Match match : liveMatches){
                    newcells.add(CompetitionDetailCell.newMatchCell(match));
                }
            }
            if(upcomingMatches != null && !upcomingMatches.isEmpty()){
                Collections.sort(upcomingMatches, new Comparator.AscendingOrderMatchComparator());
                int addedRound = upcomingMatches.get(0).round;
                newcells.add(CompetitionDetailCell.newTableHeaderForRound(addedRound));
                for(Match match : upcomingMatches){
                    if(match.round != addedRound){
                        addedRound = match.round;
                        newcells.add(CompetitionDetailCell.newTableHeaderForRound(addedRound));
                    }
                    newcells.add(CompetitionDetailCell.newMatchCell(match));
                }
            }
            if((upcomingMatches == null || upcomingMatches.isEmpty()) && (liveMatches == null || liveMatches.isEmpty())){
                newcells.add(CompetitionDetailCell.newEmptyCell(FullTimeApp.getResString(R.string.no_sceduled_matches)));
            }
        } else if(competition.isLeague && filter == Values.FINISHED_MATCHES_FILTER){
            // Finished view uses the same layout as the upcoming one, but in descending order, so
            // the latest round comes first.
            if(liveMatches != null && !liveMatches.isEmpty()){
                Collections.sort(liveMatches, new Comparator.AscendingOrderMatchComparator());
                newcells.add(CompetitionDetailCell.newTableHeader(FullTimeApp.getResString(R.string.live_games)));
                for(Match match : liveMatches){
                    newcells.add(CompetitionDetailCell.newMatchCell(match));
                }
            }
            if(finishedMatches != null && !finishedMatches.isEmpty()){
                Collections.sort(finishedMatches, new Comparator.DescendingOrderMatchComparator());
                int addedRound = finishedMatches.get(0).round;
                newcells.add(CompetitionDetailCell.newTableHeaderForRound(addedRound));
                for(Match match : finishedMatches){
                    if(match.round != addedRound){
                        addedRound = match.round;
                        newcells.add(CompetitionDetailCell.newTableHeaderForRound(addedRound));
                    }
                    newcells.add(CompetitionDetailCell.newMatchCell(match));
                }
            }
            if((finishedMatches == null || finishedMatches.isEmpty()) && (liveMatches == null || liveMatches.isEmpty())){
                newcells.add(CompetitionDetailCell.newEmptyCell("NO UPCOMMING MATCHES"));
            }
        }else if (competition.isLeague && phases.size() > 0 && !worldCup && filter == Phase.Type.Ranking.value()) {
            // League case - only one phase; show all rankings
            newcells.add(CompetitionDetailCell.newRankingTableHeader());

            // Taken only for a league that is not a world cup, has at least one phase and uses the
            // Ranking filter; the first phase's rankings are shown in their natural sort order.
            rankings = phases.get(0).rankings();
            Collections.sort(rankings);

            for (final Ranking ranking : rankings) {
                newcells.add(CompetitionDetailCell.newClubRankingCell(ranking));
            }
        } else {
            // Other cases: group tables and knockout phases
            Collections.sort(phases);
            // Phases are sorted in place; each phase adds a group table or a knockout section only
            // when its type corresponds to the filter.
            for (final Phase phase : phases) {
                Phase.Type type = phase.getType();
                // A group phase adds its table only when hasTable is set.
                if (type == Phase.Type.Group && phase.hasTable && filter == Phase.Type.Group.value()) {
                    newcells.add(CompetitionDetailCell.newGroupTableHeader(phase.name));

                    rankings = phase.rankings();
                    Collections.sort(rankings);
                    for (final Ranking ranking : rankings) {
                        newcells.add(CompetitionDetailCell.newClubRankingCell(ranking));
                    }
                }
                // && binds tighter than ||, so each line pairs one phase type with its own filter
                // value.
                if (type == Phase.Type.Finals && filter == Phase.Type.Finals.value() ||
                        type == Phase.Type.RoundOf16 && filter == Phase.Type.RoundOf16.value() ||
                        type == Phase.Type.Rounds && filter == Phase.Type.Rounds.value() ||
                        type == Phase.Type.Last32 && filter == Phase.Type.Last32.value()) {
                    newcells.add(CompetitionDetailCell.newTableHeader(phase.name));
                    // A copy is used because getGroupedMatchesForPhase removes matches from the
                    // list it receives.
                    List<Match> matchList = new LinkedList<>();
                    matchList.addAll(phase.matches());
                    Comparator.DescendingOrderMatchComparator comparator = new Comparator.DescendingOrderMatchComparator();
                    // Descending unless the last match in the phase's order is upcoming. A list
                    // ending in a fixture not yet played is sorted ascending; an empty list takes
                    // the descending comparator.
                    Collections.sort(matchList, matchList.isEmpty() || !matchList.get(matchList.size() - 1).isUpcomingMatch() ?
                            comparator : new Comparator.AscendingOrderMatchComparator());
                    // size is taken after the header was added, so size - 1 is the header's index.
                    int size = newcells.size();
                    newcells.addAll(getGroupedMatchesForPhase(matchList));
                    // no matches for this phase: drop its header
                    if(newcells.size() == size){
                        newcells.remove(size - 1);
                    }
                }
            }
        }
        // With an unchanged filter this only notifies. With a new filter, setFilter stores it and,
        // when the competition has matches, calls update again, which rebuilds the same cells and
        // then reaches the unchanged path.
        setFilter(filter);
        notifyDataSetChanged();

    }

    /**
     * Pairs two-legged ties by repeatedly taking a second leg and then its first leg out of the
     * list. For [A, B(first leg A), D(first leg missing)]: D is taken and shown alone; then B is
     * taken, A is found, and A, B and a divider follow. Result: D, A, B, divider.
     */
    public List<CompetitionDetailCell> getGroupedMatchesForPhase(List<Match> unsortedMatches) {
        List<CompetitionDetailCell> orderedCells = new LinkedList<>();
        // With no second leg at all, every match becomes a single row in the order given.
        Pair<List<Match>,Match> secondLegWithMatches = getMatchWithFirstLegIdentifier(unsortedMatches);
        if(secondLegWithMatches == null){
            return getOnLegMatchesCellList(unsortedMatches);
        }

        List<Match> sortableUnorderedMatches = secondLegWithMatches.first;
        Match secondLegMatch = secondLegWithMatches.second;
        do{
            Pair<List<Match>,Match> firstLegWithoutMatches = getFirstRound(sortableUnorderedMatches, secondLegMatch.firstLegIdentifier);
            if(firstLegWithoutMatches != null){
                Match firstTMatch = firstLegWithoutMatches.second;
                addMatchCellIfAny(orderedCells, firstTMatch);
                addMatchCellIfAny(orderedCells, secondLegMatch);
                //get aggregate winner of the two legs

                String crtMessage = "";

                // Winner text is set only when aggregateWinnerIdentifier is positive and equals
                // the home or away team of the first leg; otherwise the divider gets an empty
                // message.
                if(secondLegMatch.aggregateWinnerIdentifier > 0){
                    if(firstTMatch.homeTeam.identifier == secondLegMatch.aggregateWinnerIdentifier){
                        crtMessage = FullTimeApp.instance().getString(R.string.winner, firstTMatch.homeTeam.getCommonNameWithFallback());
                    }
                    else if(firstTMatch.awayTeam.identifier == secondLegMatch.aggregateWinnerIdentifier){
                        crtMessage = FullTimeApp.instance().getString(R.string.winner, firstTMatch.awayTeam.getCommonNameWithFallback());
                    }
                }
                orderedCells.add(CompetitionDetailCell.newMatchDividerHeader(crtMessage));
                // After a pair, the next second leg is looked up in the list with both legs
                // removed; when none is left, the cells built so far are returned.
                secondLegWithMatches = getMatchWithFirstLegIdentifier(firstLegWithoutMatches.first);
                if(secondLegWithMatches == null){
                    return orderedCells;
                }
                sortableUnorderedMatches = secondLegWithMatches.first;
                secondLegMatch = secondLegWithMatches.second;
            }
            else{
                // When the first leg is not in the list, the second leg is shown alone with no
                // divider.
                addMatchCellIfAny(orderedCells, secondLegMatch);

                secondLegWithMatches = getMatchWithFirstLegIdentifier(sortableUnorderedMatches);
                if(secondLegWithMatches == null){
                    // No second legs remain, so the matches still in the list are appended as
                    // single rows.
                    orderedCells.addAll(getOnLegMatchesCellList(sortableUnorderedMatches));
                    return orderedCells;
                }
                sortableUnorderedMatches = secondLegWithMatches.first;
                secondLegMatch = secondLegWithMatches.second;
            }
        }while(!sortableUnorderedMatches.isEmpty());
        // The last second leg taken out has no first leg left to pair with.
        addMatchCellIfAny(orderedCells, secondLegMatch);

        return orderedCells;
    }

    public CompetitionDetailCell getMatchCellFromMatchOrNull(Match match){
        // Only matches with both teams set get a row; addMatchCellIfAny skips the rest.
        return match.hasBothTeams() ? CompetitionDetailCell.newMatchCell(match) : null;
    }

    private void addMatchCellIfAny(List<CompetitionDetailCell> target, Match match){
        CompetitionDetailCell cell = getMatchCellFromMatchOrNull(match);
        if(cell != null){
            target.add(cell);
        }
    }

    public List<CompetitionDetailCell> getOnLegMatchesCellList(List<Match> matches){
        List<CompetitionDetailCell> cells = new LinkedList<>();
        for(Match match : matches){
            addMatchCellIfAny(cells, match);
        }
        return cells;
    }

    /**
     * Scans the whole list, so the last match with a positive firstLegIdentifier wins. [A,
     * B(fl=5), C(fl=7)] yields C and leaves [A, B]. The removal changes the caller's list, which
     * is returned in the pair; without a match it gives null and leaves the list untouched.
     */
    public Pair<List<Match>,Match> getMatchWithFirstLegIdentifier(List<Match> matchList){
        Pair<List<Match>,Match> pair;
        int enforcedPosition = -1;
        for(int index = 0; index < matchList.size(); index ++){
            if(matchList.get(index).firstLegIdentifier > 0){
                enforcedPosition = index;
            }
        }
        if(enforcedPosition == -1){
            pair = null;
        }
        else{
            Match match = matchList.get(enforcedPosition);
            matchList.remove(enforcedPosition);
            pair = new Pair<>(matchList,match);
        }
        return pair;
    }

    /**
     * Finds the match whose identifier equals the given first-leg id and removes it from the given
     * list in place; gives null and leaves the list unchanged when there is none.
     */
    public Pair<List<Match>,Match> getFirstRound(List<Match> mathList, long firstMatchIdentifier){
        Pair<List<Match>,Match> pair;
        int position = firstLegPosition(mathList, firstMatchIdentifier);
        if(position < 0){
            pair = null;
        }
        else{
            Match match = mathList.get(position);
            mathList.remove(position);
            pair = new Pair<>(mathList, match);
        }
        return pair;
    }

    /**
     * Linear search returning the first index with that identifier, or -1.
     */
    public int firstLegPosition(List<Match> matches, long identifier){
        for(int index = 0; index < matches.size(); index ++){
            if(matches.get(index).identifier == identifier){
                return index;
            }
        }
        return -1;
    }

    public void hideFollow(){
        // Uses the holder cached when row 0 was last drawn; update replaces cell 0 with a cell
        // whose holder stays null until that row is drawn again.
        SummaryCellHolder holder = (SummaryCellHolder) cells.get(0).viewHolder;
        holder.hideFollow();
    }



    /**
     * One class for every row kind; only the fields its type needs are set: message for headers,
     * empty and divider rows, ranking, match, or competition for the summary. Only the summary
     * caches viewHolder.
     */
    private static class CompetitionDetailCell {
        public CellType type;
        public String message;
        public Competition competition;
        public Ranking ranking;
        public Match match;

        public CellHolder viewHolder;

        /**
         * value is the adapter view type; the values must stay contiguous from 0 because
         * getViewTypeCount counts the constants.
         */
        public enum CellType {
            Summary(0),
            HeaderGroupPhase(1), HeaderRegular(2),
            Match(3), Ranking(4),
            HeaderRanking(5), HeaderMatchListRound(6),
            DividerMatch(7),EmptyCell(8);

            public int value;

            CellType(int value) {
                this.value = value;
            }
        }

        private CompetitionDetailCell(Competition competition) {
            this.competition = competition;
            this.type = CellType.Summary;
        }

        private CompetitionDetailCell(CellType type) {
            this.type = type;
        }

        public CompetitionDetailCell(CellType type, String message) {
            this.type = type;
            this.message = message;
        }

        public CompetitionDetailCell(Ranking ranking) {
            this.type = CellType.Ranking;
            this.ranking = ranking;
        }

        public CompetitionDetailCell(Match match) {
            this.type = CellType.Match;
            this.match = match;
        }

        public static CompetitionDetailCell newSummaryCell(Competition comp) {
            return new CompetitionDetailCell(comp);
        }

        public static CompetitionDetailCell newRankingTableHeader() {
            return new CompetitionDetailCell(CellType.HeaderRanking);
        }

        public static CompetitionDetailCell newGroupTableHeader(String groupName) {
            return new CompetitionDetailCell(CellType.HeaderGroupPhase, groupName);
        }
        public static CompetitionDetailCell newEmptyCell(String message) {
            return new CompetitionDetailCell(CellType.EmptyCell, message);
        }

        public static CompetitionDetailCell newTableHeader(String title) {
            return new CompetitionDetailCell(CellType.HeaderRegular, title);
        }

        public static CompetitionDetailCell newTableHeaderForRound(int round) {
            // A positive round gets the numbered round label; 0 or less falls back to the plain
            // round label.
            return round > 0 ? new CompetitionDetailCell(CellType.HeaderRegular, FullTimeApp.instance()
                    .getString(R.string.round_format, round)) : new CompetitionDetailCell(CellType.HeaderRegular,
                    FullTimeApp.instance().getString(R.string.round));
        }

        public static CompetitionDetailCell newMatchDividerHeader(String winnerText){
            return new CompetitionDetailCell(CellType.DividerMatch, winnerText);
        }

        public static CompetitionDetailCell newClubRankingCell(Ranking ranking) {
            return new CompetitionDetailCell(ranking);
        }

        public static CompetitionDetailCell newMatchCell(Match match) {
            return new CompetitionDetailCell(match);
        }
    }

    /**
     * Filter codes for the upcoming and finished match lists, compared with filter in
     * getContentView, update and finishedLoadingMatches.
     */
    public interface Values{
        public static final int UPCOMING_MATCHES_FILTER = 110;
        public static final int FINISHED_MATCHES_FILTER = 111;
    }

    public void resetFilter() {
        // Same value as RESET, so the next setFilter with any real id counts as a change and
        // rebuilds.
        this.filter = -1;
    }

    public void setFilter(int id) {
        // The same id refreshes views only. A new id clears the load-more record so that filter
        // may request again, and it stores the id before calling update, so update's own setFilter
        // call takes the same-id path. A competition without matches only has the id stored, with
        // no rebuild.
        if(id == filter){
            notifyDataSetInvalidated();
            notifyDataSetChanged();
        }
        else{
            this.shouldLoadMoreMatchesForType = null;
            this.filter = id;
            if(!competition.matches().isEmpty()){
                update(competition, id);
            }
        }
    }

    public void setMatchRequestsCallback(Callbacks.Parametrized<Pair<Integer,Integer>> requestMoreCallback){
        this.requestMatchesCallback = requestMoreCallback;
    }

    /**
     * Handles one page of requested matches for the current filter and always dismisses the dialog
     * at the end.
     */
    public void finishedLoadingMatches(List<Match> matchList){
        checkMatchListsNull();
        // Sizes taken before merging show whether the page added anything for the active list.
        int finishedBefore = finishedMatches.size();
        int upcomingBefore = upcomingMatches.size();
        if(matchList != null){
            handleMatchList(matchList);
        }

        // A null or empty page stops further requests for the current filter.
        if(matchList == null || matchList.isEmpty()){
            shouldLoadMoreMatchesForType = new Pair<>(filter,false);
        }
        else{
            // For example, with the finished filter and 20 finished matches held, a page of 10
            // upcoming matches leaves the count at 20, so requests stop.
            if(filter == Values.FINISHED_MATCHES_FILTER && finishedMatches.size() == finishedBefore){
                shouldLoadMoreMatchesForType = new Pair<>(filter,false);
            }
            else if(filter == Values.UPCOMING_MATCHES_FILTER && upcomingMatches.size() == upcomingBefore){
                shouldLoadMoreMatchesForType = new Pair<>(filter,false);
            }
            else{
                // Otherwise the cells are rebuilt with the current filter; this also happens when
                // the filter is not a match filter.
                update(CompetitionDetailListAdapter.this.competition, filter);
            }
        }
        CustomDialogBuilder.dismissDialog();
    }

    private void handleMatchList(List<Match> matchList){
        for(Match match : matchList){
            // Live is tested first, then finished; any other match counts as upcoming.
            if(match.isLiveMatch()){
                liveMatches.add(match);
            }
            else if(match.isFinishedMatch()){
                finishedMatches.add(match);
            }
            else{
                upcomingMatches.add(match);
            }
        }
    }

    /**
     * Must run before handleMatchList, which appends to all three lists without null checks.
     */
    private void checkMatchListsNull(){
        if(liveMatches == null){
            liveMatches = new LinkedList<>();
        }
        if(upcomingMatches == null){
            upcomingMatches = new LinkedList<>();
        }
        if(finishedMatches == null){
            finishedMatches = new LinkedList<>();
        }
    }
}
