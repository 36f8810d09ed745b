/*
 * Feeds a sticky-header grid of competitions and teams the user can pick from, dimming and
 * disabling those whose ids are in the disabled maps. Each constructor stores the source lists,
 * builds the disabled maps, then copies the sources into the filtered lists. mergeObjects flattens
 * those into allObjects: competitions first, then each team group in order. Grid positions index
 * into allObjects. Header 0 is the competitions header when any filtered competitions exist,
 * followed by one header per team group, so the per-header methods shift the index by one in that
 * case. filterObjectsAndUpdate narrows the filtered lists by a case-insensitive substring match,
 * and resetFilter restores them.
 */
package com.ixvaro.fulltime.ui.landing.adapters;

import android.database.DataSetObserver;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.crashlytics.android.Crashlytics;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class FollowableAdapter implements StickyGridHeadersBaseAdapter {

    /**
     * These source lists are never changed by filtering; each filter starts again from them.
     */
    List<Competition> competitions;
    /**
     * Each pair is a header title and its teams, and each pair gets one sticky header.
     */
    List<Pair<String, LinkedList<Team>>> teams;
    /**
     * This is rebuilt by mergeObjects whenever the filtered lists change, so positions are only
     * valid against the current filter.
     */
    List<Object> allObjects;
    /**
     * These maps are used as sets, with key and value both the id; only containsKey is read.
     */
    HashMap <Long,Long> disabledTeams;
    HashMap <Long,Long> disabledCompetitions;

    List<Competition> filteredCompetitions;
    List<Pair<String, LinkedList<Team>>> filteredTeams;

    /**
     * Constructors that take disabled lists go through setDisabled. The others start with empty
     * maps, so nothing is disabled.
     */
    public FollowableAdapter(List<Pair<String, LinkedList<Team>>> teams, List<Competition> competitions, List<Long> disabledCompetitions, List<Long> disabledTeams){
        this.competitions = competitions;
        this.teams = teams;
        this.setDisabled (disabledCompetitions,disabledTeams);
        setupDefaultFilter();
    }

    public FollowableAdapter(List<Pair<String, LinkedList<Team>>> teams, List<Long> disabledCompetitions, List<Long> disabledTeams){
        this.competitions = new LinkedList<>();
        this.teams = teams;
        this.setDisabled (disabledCompetitions,disabledTeams);
        setupDefaultFilter();
    }
    
    public FollowableAdapter(List<Pair<String, LinkedList<Team>>> teams, List<Competition> competitions) {
        this.competitions = competitions;
        this.teams = teams;
        this.disabledCompetitions = new HashMap<Long, Long>();
        this.disabledTeams = new HashMap<Long, Long>();
        setupDefaultFilter();
    }

    public FollowableAdapter(List<Pair<String, LinkedList<Team>>> teams) {
        this.competitions = new LinkedList<>();
        this.teams = teams;
        this.disabledCompetitions = new HashMap<Long, Long>();
        this.disabledTeams = new HashMap<Long, Long>();
        setupDefaultFilter();
    }

    /**
     * The signed-in user's own ids replace the passed list. The passed list is used only when the
     * user's list is null or empty, or when no user is signed in. A null argument leaves its map
     * empty.
     */
    private void setDisabled (List <Long> disabledCompetitions, List <Long> disabledTeams){
        this.disabledCompetitions = new HashMap <Long,Long>();
        if (disabledCompetitions != null) {
            // Example: the user's competition list is [7] and the argument is [3] → the map holds
            // 7 only. If the user's list is empty, the map holds 3.
            List<Long> competitionsToCheckAgainst = AuthenticatedUser.get() == null ? null : AuthenticatedUser.get().getUserCompetitionIds();
            if (competitionsToCheckAgainst == null || competitionsToCheckAgainst.size()<=0){
                competitionsToCheckAgainst = disabledCompetitions;
            }
            for (Long compId : competitionsToCheckAgainst)
                this.disabledCompetitions.put(compId, compId);
        }
        this.disabledTeams = new HashMap <Long,Long>();
        if (disabledTeams != null){
            List <Long> teamsToCheckAgainst = AuthenticatedUser.get() == null ? null : AuthenticatedUser.get().getUserTeamIDs();
            if (teamsToCheckAgainst == null || teamsToCheckAgainst.size()<=0){
                teamsToCheckAgainst = disabledTeams;
            }
            for (Long teamId : teamsToCheckAgainst){
                this.disabledTeams.put(teamId, teamId);
            }
        }
    }

    public void updateDisabledItems (List <Long> disabledTeams, List <Long> disabledCompetitions){
        // The user's lists are used only when both are non-empty; otherwise the arguments are
        // passed on. setDisabled may still swap in whichever user list is non-empty. Note that the
        // argument order here is teams first, the reverse of setDisabled.
        if (AuthenticatedUser.get() != null && AuthenticatedUser.get().getUserCompetitionIds().size()>0 && AuthenticatedUser.get().getUserTeamIDs().size()>0){
            setDisabled (AuthenticatedUser.get().getUserCompetitionIds(), AuthenticatedUser.get().getUserTeamIDs());
        } else {
            setDisabled (disabledCompetitions, disabledTeams);
        }
    }

    private void setupDefaultFilter(){
        // ImmutableList.copyOf throws on a null list or a null element, so the sources must not be
        // null.
        this.filteredCompetitions = ImmutableList.copyOf(competitions);
        this.filteredTeams = ImmutableList.copyOf(teams);
        mergeObjects();
    }

    /**
     * Empty team groups add no items, but in the default filter they still count as headers, and
     * getCountForHeader gives them 0.
     */
    private void mergeObjects (){
        List <Object> objects = new LinkedList<>();
        if (!filteredCompetitions.isEmpty()){
            for (Competition competition : filteredCompetitions){
                objects.add(competition);
            }
        }
        if (!filteredTeams.isEmpty()){
            for (Pair <String, LinkedList<Team>> pair : filteredTeams){
                if (!pair.second.isEmpty()){
                    for (Team team : pair.second){
                        objects.add(team);
                    }
                }
            }
        }
        this.allObjects = objects;
    }

    public void resetFilter(){
        this.setupDefaultFilter();
    }

    public void filterObjectsAndUpdate (String filter, StickyGridHeadersGridView gridView){
        if (Strings.isNullOrEmpty(filter)){
            resetFilter();
        } else {
            // An empty or null filter resets instead. Otherwise competitions match on name only,
            // and teams match on name, commonName or shortName.
            String lowercaseFilter = filter.toLowerCase();

            List <Competition> filteredCompetitions = new LinkedList<>();
            for (Competition competition : competitions){
                if (competition.name.toLowerCase().contains(lowercaseFilter)){
                    filteredCompetitions.add(competition);
                }
            }

            List<Pair<String, LinkedList<Team>>> filteredTeams = new LinkedList<>();
            for (Pair<String, LinkedList<Team>> pair : teams) {
                String header = pair.first;
                // Inside the loop, teams names this group's matches and hides the field; the loop
                // header still reads the field.
                LinkedList <Team> teams = new LinkedList<>();
                for (Team team : pair.second) {
                    if (team.name.toLowerCase().contains(lowercaseFilter) || team.commonName.toLowerCase().contains(lowercaseFilter) || team.shortName.toLowerCase().contains(lowercaseFilter)){
                        teams.add(team);
                    }
                }
                // Groups with no match are dropped along with their header. Example: "mad" over
                // A:[Real Madrid, Getafe] and B:[Betis] leaves only A:[Real Madrid].
                if (!teams.isEmpty()){
                    Pair<String, LinkedList<Team>> headeredPair = new Pair<String, LinkedList<Team>>(header, teams);
                    filteredTeams.add(headeredPair);
                }
            }

            // Both fields are replaced only after both lists are built. mergeObjects then rebuilds
            // the positions to match the new headers.
            this.filteredCompetitions = filteredCompetitions;
            this.filteredTeams = filteredTeams;
            mergeObjects();

        }
    }

    public boolean isCompetition (int position){
        boolean isComp = false;
        try {
            // A negative position throws inside get; the exception is logged and the method
            // returns false.
            if (allObjects != null && allObjects.size()>0 && position < allObjects.size()){
                if (allObjects.get(position) instanceof Competition){
                    isComp = true;
                }
            }
        } catch (Exception e){
            Crashlytics.logException(e);
        }
        return isComp;
    }

    public boolean isTeam (int position){
        boolean isTeam = false;
        try {
            if (allObjects != null && allObjects.size()>0 && position < allObjects.size()){
                if (allObjects.get(position) instanceof Team){
                    isTeam = true;
                }
            }
        } catch (Exception e){
            Crashlytics.logException(e);
        }
        return isTeam;
    }

    public Competition getCompetition (int position){
        Competition competition = null;
        // This returns null for an out-of-range position or one holding a team.
        if (position<allObjects.size() && isCompetition(position)){
            competition = (Competition)allObjects.get(position);
        }
        return competition;
    }

    public Team getTeam (int position){
        Team team = null;
        if (position<allObjects.size() && isTeam(position)){
            team = (Team)allObjects.get(position);
        }
        return team;
    }

    /**
     * Example: with 2 competitions and groups A and B, header 0 is the competitions string, 1 is A
     * and 2 is B. With no competitions, header 0 is A. The guard compares against the number of
     * items, not the number of headers.
     */
    public String getTitleForHeader (int headerPosition){
        String title = null;
        if (headerPosition >= allObjects.size()){
            title = null;
        } else {
            if (filteredCompetitions.isEmpty() || headerPosition!=0){
                if (!filteredCompetitions.isEmpty()){
                    headerPosition -=1;
                }
                title = filteredTeams.get(headerPosition).first;
            } else {
                title = FullTimeApp.instance().getString(R.string.competitions);
            }
        }
        return title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowableAdapter.ViewHolder holder;
        // A recycled view is reused only if its tag is this adapter's holder; otherwise a new cell
        // is inflated.
        if(convertView == null || !(convertView.getTag() instanceof ViewHolder)){
            convertView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.grid_item_followable, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder vh = (ViewHolder)convertView.getTag();
        
        if (isCompetition(position)){
        	// Competition and team cells get different placeholder kinds before the image URL
        	// loads.
        	PlaceHolders.setPlaceHolder(vh.networkImageView, 4);
            getViewForCompetition(getCompetition(position), (ViewHolder) convertView.getTag());
            if (disabledCompetitions.containsKey(getCompetition(position).identifier)){
                // Alpha is set in both branches because a recycled cell may still carry the dimmed
                // value from its previous item.
                convertView.setAlpha(0.2f);
            } else {
                convertView.setAlpha(1.0f);
            }
        } else {
        	PlaceHolders.setPlaceHolder(vh.networkImageView, 2);
            Team team = getTeam(position);
            // For a null team the recycled cell keeps its old text and image.
            if (team != null){
                getViewForTeam(team, (ViewHolder) convertView.getTag());
                if (disabledTeams.containsKey(team.identifier)){
                    convertView.setAlpha(0.2f);
                } else {
                    convertView.setAlpha(1.0f);
                }
            }
        }
        return convertView;
    }

    private void getViewForCompetition(Competition competition, ViewHolder holder){
        if (competition != null){
            holder.textView.setText(competition.name);
            holder.networkImageView.setImageUrl(competition.getBigImageURL(), FullTimeApp.imageLoader());
        }
    }

    private void getViewForTeam(Team team, ViewHolder holder){
        if (team != null){
            holder.textView.setText(team.getCommonNameWithFallback());
            holder.networkImageView.setImageUrl(team.getBigImageUrl(), FullTimeApp.imageLoader());
        }
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
        // Header views are reused without any tag check.
        if(convertView==null){
            convertView = LayoutInflater.from(FullTimeApp.instance()).inflate(R.layout.list_item_header_team, null);
        }
        View extraView = convertView.findViewById(R.id.list_item_header_team_extra);
        extraView.setVisibility(View.GONE);

        TextView headerTextView = (TextView)convertView.findViewById(R.id.list_item_header_team_title);
        headerTextView.setText(getTitleForHeader(i));

        return convertView;
    }

    @Override
    public int getCountForHeader(int i) {
        int count=0;
        // Example: with 3 competitions and groups A(4) and B(2), header 0 gives 3, header 1 gives
        // 4 and header 2 gives 2; without competitions, header 0 gives 4.
        if (filteredCompetitions != null && filteredTeams != null) {
            if (filteredCompetitions.isEmpty() || i != 0) {
                if (!filteredCompetitions.isEmpty()) {
                    i--;
                }
                if (i < filteredTeams.size()) {
                    count = filteredTeams.get(i).second.size();
                }
            } else {
                count = filteredCompetitions.size();
            }
        }
        return count;
    }

    @Override
    public int getNumHeaders() {
        // With the same lists this gives 1 + 2 = 3.
        return (filteredCompetitions.isEmpty() ? 0: 1) + filteredTeams.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the grid ask isEnabled for each position, which is where disabled
        // ids block clicks.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled ids and out-of-range positions are not clickable.
        if (position < allObjects.size()){
            if (getCompetition(position) != null || getTeam(position) != null){
                if (isCompetition(position)){
                    return (disabledCompetitions.containsKey(getCompetition(position).identifier)) ? false : true;
                } else if (isTeam(position)){
                    return (disabledTeams.containsKey(getTeam(position).identifier)) ? false : true;
                } else {
                    Crashlytics.log("isnt team or competition, disable cell");
                }
            }
        }
        return false;
    }

    @Override
    public boolean isEmpty() {
        return this.getCount()==0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Do nothing    
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Do nothing   
    }

    @Override
    public int getItemViewType(int pos) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }


    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // Every id is 0, which matches hasStableIds returning false.
        return 0;
    }

    @Override
    public int getCount(){
        return allObjects.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * The holder caches the image and name views and is stored as the cell's tag; getView checks
     * that tag's type before reusing a cell.
     */
    private class ViewHolder{
        NetworkImageView networkImageView;
        ExtendedTextView textView;

        private ViewHolder(View view){
            networkImageView = (NetworkImageView)view.findViewById(R.id.followable_image);
            textView = (ExtendedTextView)view.findViewById(R.id.followable_name);
        }
    }
}
