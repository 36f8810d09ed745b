/*
 * Shows cards in a pull-to-refresh list, filtered by a spinner choice of all teams, top timeline,
 * one of the user's teams or one of the user's competitions. A spinner pick or a pull goes through
 * loadTimelineAtPosition, which maps the spinner index to a timeline type (0 all teams, 1 top, 2
 * team, 3 competition, -1 super) and an identifier, then to a request method. requestTimeline
 * shows locally stored cards when needed and sends a network request whose callbacks feed pages
 * into TimelineAdapter. The adapter asks for further pages through shouldLoadMoreCards.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.Ads;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.networking.request_factories.TimelineRequestFactory;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.networking.types.FullTimeRequest;
import com.ixvaro.fulltime.ui.core.activities.CardDetailActivity;
import com.ixvaro.fulltime.ui.core.adapters.MyTeamsSpinnerAdapter;
import com.ixvaro.fulltime.ui.core.adapters.TimelineAdapter;
import com.ixvaro.fulltime.ui.core.interfaces.FTTimelineAdapterCallbacks;
import com.ixvaro.fulltime.ui.core.interfaces.TimelineFragmentCallbacks;
import com.ixvaro.fulltime.ui.core.utils.FTMenuUtilities;
import com.ixvaro.fulltime.ui.core.utils.FTStyle;
import com.ixvaro.fulltime.ui.core.utils.FullTimeDrawerFragment;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.google.android.gms.ads.AdView;

import java.util.LinkedList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class TimelineFragment extends FullTimeDrawerFragment implements FTTimelineAdapterCallbacks,TimelineFragmentCallbacks{

    public static final String FTTag = "FTTimelineFragment";
    /**
     * Read once by the next onResume to restore the list scroll, then reset to 0. Being static, it
     * is shared by every instance.
     */
    public static int selectedPosition = 0;
    @Bind(R.id.ad_view) AdView adView;
    @Bind(R.id.timeline_list_view) ListView mListView;
    private AdapterView.OnItemSelectedListener mMenuSelectListener;
    /**
     * Spinner index of the timeline now shown. It is -1 before the team list exists, so the first
     * selection always loads, and a repeat of the same index is skipped unless forced.
     */
    private int mSpinnerSelectedPosition;
    private TimelineAdapter mTimelineAdapter;
    private PullToRefreshLayout mPullToRefreshLayout;
    private List<Team> mTeamList;
    private List<Competition> mCompetitionList;
    private FullTimeRequest timelineRequest;
    /**
     * Set by the first successful response. From then on, requestTeam, requestCompetition and
     * requestTopTimeline skip their page-1 analytics and adapter swap.
     */
    boolean loaded=false;

    public TimelineFragment() {}

    /**
     * Identifier of the selected team or competition; 0 when the selection is not of that kind.
     */
    private long teamId;
    private long competitionId;

    public static TimelineFragment create(){
        TimelineFragment fragment = new TimelineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getFragmentTag(){
        return TimelineFragment.class.getName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_timeline, container, false);
        // Must run before onResume, which calls adView and mListView without null checks.
        ButterKnife.bind(this, root);
        // The pull-to-refresh layout is looked up by hand because it has no binding.
        mPullToRefreshLayout = (PullToRefreshLayout) root.findViewById(R.id.ptr_layout);
        FullTimeApp.getTracker().setScreenName(TimelineFragment.class.getName());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
        // Copied before the reset so the restore below still sees it.
        int position = selectedPosition;
        selectedPosition = 0;
        setupPTR();
        FTStyle.setupPullToRefreshText(mPullToRefreshLayout);
        mFTDrawerCallbacks.onFragmentCreateView(91,this);
        // Reattaches an adapter that outlived its view and scrolls to min(saved position, item
        // count). For example, position 30 with 12 items selects 12, and position 5 selects 5.
        if(mListView != null && mListView.getAdapter()==null && mTimelineAdapter != null){
            mListView.setAdapter(mTimelineAdapter);
            int size=mListView.getCount();
            if(position<size)
                size = position;
            mListView.setSelection(size);
        }
        if(mTimelineAdapter != null)
            mTimelineAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        adView.pause();
    }

    @Override
    public void onDestroy() {
        // Unlike onPause, this checks adView for null.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void setRefreshing(boolean refreshing){
        // Any exception from the layout is swallowed, so a refresh-state change never breaks a
        // request callback.
        if(mPullToRefreshLayout != null)
            try {
                mPullToRefreshLayout.setRefreshing(refreshing);
            }catch (Exception e){}
    }

    /**
     * Runs on every onResume so the layout is rebuilt for the current activity; nothing happens
     * while detached.
     */
    private void setupPTR(){
        if(getActivity() != null)
            ActionBarPullToRefresh.from(getActivity())
                    .allChildrenArePullable()
                    .options(Options.create().refreshOnUp(true).minimize(2000).build())
                    .listener(new OnRefreshListener() {
                        @Override
                        public void onRefreshStarted(View view) {
                            // Forced, so pulling reloads even though the spinner position has not
                            // changed.
                            loadTimelineAtPosition(mSpinnerSelectedPosition,true);
                        }
                    })
                    .setup(mPullToRefreshLayout);
    }

    /**
     * Rebuilds both lists from the authenticated user on each call, creates the spinner adapter
     * from them, and replaces the selection listener. With no user, it uses empty lists and logs
     * out.
     */
    private MyTeamsSpinnerAdapter getTeamsMenuAdapter(){
        // With no list loaded yet, -1 guarantees that the spinner's first selection differs from
        // the stored one.
        if(mTeamList == null)
            mSpinnerSelectedPosition = -1;

        if(AuthenticatedUser.get()==null){
            mTeamList = new LinkedList<>();
            mCompetitionList = new LinkedList<>();

            FullTimeApp.instance().logout(true);
        }else {
            mTeamList = AuthenticatedUser.get().getUserTeams();
            mCompetitionList = AuthenticatedUser.get().getUserCompetitions();
        }
        MyTeamsSpinnerAdapter spinnerAdapter = new MyTeamsSpinnerAdapter(ftActivity, mTeamList,mCompetitionList);
        mMenuSelectListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadTimelineAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        /* Spinner Adapter Index Position:
         * All Teams Position    0
         * Top Timeline Position 1
         * Teams Range           1 + teams count
         * Competitions Range    1 + teamsCount to + 1 + teamsCount + CompetitionsRange
         */
        return spinnerAdapter;
    }

    /**
     * A non-forced load is a no-op redraw when the position is unchanged.
     */
    private void loadTimelineAtPosition(int position){
        loadTimelineAtPosition(position,false);
    }

    /**
     * Index layout: 0 all teams, 1 top, then teams, then competitions. With 2 teams and 3
     * competitions, position 5 gives index 4, then 3 after the top slot, and 3 minus 2 teams gives
     * competition 1.
     */
    private void loadTimelineAtPosition(int position,boolean force){
        if(!force && position == mSpinnerSelectedPosition){
            if(mTimelineAdapter != null)
                mTimelineAdapter.notifyDataSetChanged();
        }else if (position == 0) {//All Teams
            teamId = 0;
            competitionId = 0;
            requestAllTeams(1);
            mSpinnerSelectedPosition = position;
        } else {//Subtracting First Option (AllTeams)
            int index = position - 1;
            if (index == 0) {//Top Timeline
                teamId = 0;
                competitionId = 0;
                requestTopTimeline(1);
                mSpinnerSelectedPosition = position;
            } else {//Subtracting Top Timeline
                // With no teams, competitions start right after the top slot. For example,
                // position 2 gives index 1, then 0, which is the first competition.
                if (mTeamList.size() > 0) {
                    index--;//Subtracting Top Timeline
                    if (index >= mTeamList.size()) {//Competitions
                        int competitionIndex = index - mTeamList.size();//Subtraction the range of teams
                        teamId = 0;
                        competitionId = mCompetitionList.get(competitionIndex).identifier;
                        Analytics.Timeline.filter_option_selected(Competition.Query.find(competitionId));
                        requestCompetition(competitionId,1);
                    } else {//Teams
                        teamId = mTeamList.get(index).identifier;
                        Analytics.Timeline.filter_option_selected(Team.Query.find(teamId));
                        competitionId = 0;
                        requestTeam(teamId,1);
                    }
                } else {
                    index--;//from 1 to 0 after previous subtraction
                    teamId = 0;
                    competitionId = mCompetitionList.get(index).identifier;
                    Analytics.Timeline.filter_option_selected(Competition.Query.find(competitionId));
                    requestCompetition(competitionId,1);
                }
                // Recorded after the request starts, for both teams and competitions.
                mSpinnerSelectedPosition = position;
            }

        }
    }

    private void setTeamCardsAdapter(long teamId){
        // Type codes here match the request switch: 2 team, 3 competition, 0 all teams, 1 top. The
        // last two use -1 as the identifier.
        mTimelineAdapter = new TimelineAdapter(this,2,teamId);
        mListView.setAdapter(mTimelineAdapter);
    }

    private void setCompetitionCardsAdapter(long competitionId){
        mTimelineAdapter=new TimelineAdapter(this,3,competitionId);
        mListView.setAdapter(mTimelineAdapter);
    }

    private void setOverallCardsAdapter(){
        mTimelineAdapter = new TimelineAdapter(this,0,-1L);
        mListView.setAdapter(mTimelineAdapter);
    }

    private void setTopNewsCardsAdapter(){
        mTimelineAdapter = new TimelineAdapter(this,1,-1L);
        mListView.setAdapter(mTimelineAdapter);
    }

    /**
     * An ad is set up only for page 2 or later, and only while the ad view still has zero height.
     */
    private void setupAdView(int page){
        if(page>=2 && adView.getLayoutParams().height == 0)
            Ads.setupAdView(adView);
    }

    void requestSuperTimeline(int page) {
        setupAdView(page);
        requestTimeline(-1, page);
    }


    void requestAllTeams(int page){
        // Without a user, the refresh indicator is stopped and no request is sent.
        if(AuthenticatedUser.get() == null)
            setRefreshing(false);
        else {
            setupAdView(page);
            if (page == 1)
                Analytics.Timeline.timeline_loaded();
            requestTimeline(0, page);
        }
    }

    void requestTeam(long teamId,int page){
        // Before any success, the first page logs analytics and installs a fresh team adapter
        // before the request goes out.
        if(page==1 && !loaded){
            Analytics.Timeline.timeline_loaded(Team.Query.find(teamId));
            setTeamCardsAdapter(teamId);
        }
        setupAdView(page);
        requestTimeline(2, teamId,page);
    }

    void requestCompetition(long competitionId,int page){
        if(page==1 && !loaded) {
            Analytics.Timeline.timeline_loaded(Competition.Query.find(competitionId));
            setCompetitionCardsAdapter(competitionId);
        }
        setupAdView(page);
        requestTimeline(3, competitionId,page);
    }

    void requestTopTimeline(int page) {
        if (page == 1 && !loaded) {
            Analytics.Timeline.top_timeline_loaded();
            setTopNewsCardsAdapter();
        }
        setupAdView(page);
        requestTimeline(1, page);
    }

    @Override
    public Boolean inflateTimelineMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.ft_teams_menu, menu);
        FTMenuUtilities.SetUpTeamsSpinnerMenu(ftActivity, getTeamsMenuAdapter(), menu, mMenuSelectListener, mSpinnerSelectedPosition);
        return true;
    }

    @Override
    public void shouldLoadMoreCards(int selectedType,int page, long identifier) {
        Analytics.Timeline.timeline_scrolled_down();
        switch (selectedType){
            case 0://All Teams
                requestAllTeams(page);
                break;
            case 1://Top Timeline
                requestTopTimeline(page);
                break;
            case 2://Team
                requestTeam(identifier, page);
                break;
            case 3://Competition
                requestCompetition(identifier, page);
                break;
            case -1://Super Timeline
                requestSuperTimeline(page);
                break;
            default:
                requestAllTeams(page);
                break;
        }
    }

    /**
     * The position indexes the adapter's current card list. The detail screen receives that list
     * together with the type, page and identifier, so it can page on its own.
     */
    @OnItemClick(R.id.timeline_list_view) void showItemDetails(int position){
        Analytics.Timeline.article_clicked(mTimelineAdapter.getCards().get(position));
        CardDetailActivity.Initializer.startActivity(getActivity(),mTimelineAdapter.getSelectedType(),position,mTimelineAdapter.mPage,mTimelineAdapter.getCards(),mTimelineAdapter.getSelectedIdentifier());
    }

    /**
     * Each request gets its own callbacks, which capture the type and identifier it was made for.
     */
    private RequestCalls<Pair<List<Card>,Integer>> requestCallbacks(final int timelineType,final long identifier, final int page){
        return new RequestCalls<Pair<List<Card>, Integer>>() {
            @Override
            public void onRequestStart() {
                setRefreshing(true);
            }
            @Override
            public void onSuccess(Pair<List<Card>, Integer> response) {
                // Only handle responses that match the adapter's current selection
                if(mTimelineAdapter == null || mTimelineAdapter.isSameType(timelineType, identifier)){
                    // The page comes from the response, not from the captured page.
                    int loadedPage = response.second;
                    FTLogger.logException("page"+loadedPage);
                    // Covers a response arriving when no adapter exists yet: one is built for the
                    // captured type.
                    if(mTimelineAdapter == null){
                        mTimelineAdapter = new TimelineAdapter(TimelineFragment.this,timelineType,identifier);
                        mListView.setAdapter(mTimelineAdapter);
                    }
                    loaded = true;
                    // A first page resets the adapter's filter before the cards are added, then
                    // scrolls to the top.
                    if(loadedPage == 1)
                        mTimelineAdapter.setFilter(timelineType,identifier);

                    mTimelineAdapter.finishedLoadMoreElements(response.first,loadedPage);

                    if(loadedPage==1) {
                        mListView.setSelection(0);
                    }
                    setRefreshing(false);
                }
            }
            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                // Runs on completion, matched or not, so the indicator and any dialog are always
                // cleared.
                setRefreshing(false);
                CustomDialogBuilder.dismissDialog();
            }
            @Override
            public void onGenericError() {
                super.onGenericError();
                // Skipped when the fragment is detached, because building the toast needs an
                // activity.
                if(getActivity() != null)
                    FTLogger.showToast(getActivity(), getString(R.string.error));
            }
        };
    }

    private void requestTimeline(int what,int page){
        requestTimeline(what,-1L,page);
    }

    private void requestTimeline(int what,long identifier,int page){
        // An earlier request still held is cancelled before it is replaced, so its callbacks are
        // not expected to land.
        if(timelineRequest != null)
            timelineRequest.cancel();
        // Local cards are shown when no adapter exists, or when page 1 is asked for a different
        // type or identifier. Later pages keep the existing list.
        if(mTimelineAdapter == null || (page == 1 && !mTimelineAdapter.isSameType(what,identifier)))
            setPreloadedTimeline(what,identifier);
        timelineRequest = TimelineRequestFactory.requestTimeline(what, identifier, page, requestCallbacks(what, identifier, page));
        setRefreshing(true);
    }

    /**
     * Replaces the adapter with one seeded from locally stored cards for the given type, so the
     * list has content while the network request runs. Unknown types get an empty list.
     */
    public void setPreloadedTimeline(int timelineType,long identifier){
        List<Card> contentElements;
        switch(timelineType) {
            case 0://All Teams
                contentElements = Card.Query.all(false);
                break;
            case 1://Top Timeline
                contentElements = Card.Query.hot();
                break;
            case 2://Team
                contentElements = Card.Query.byTeam(identifier);
                break;
            case 3://Competition
                contentElements = Card.Query.byCompetition(identifier);
                break;
            case -1://Super Timeline
                // The super timeline queries every card with the flag set to true; the all-teams
                // case above passes false.
                contentElements = Card.Query.all(true);
                break;
            default:
                contentElements = new LinkedList<>();
                break;
        }
        mTimelineAdapter = new TimelineAdapter(this,timelineType,identifier);
        mListView.setAdapter(mTimelineAdapter);
        mTimelineAdapter.setDummyElements(contentElements);
    }

}
