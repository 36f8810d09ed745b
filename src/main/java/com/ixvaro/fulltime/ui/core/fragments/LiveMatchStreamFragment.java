/*
 * Shows one football match as a scrolling event stream under a header and a status bar, and lets
 * the user share a card or a score prediction into a chat group. onResume resolves the card and
 * match from the arguments through local queries, renders any cached data, then calls
 * requestMatchDetails; each successful response re-renders and, for a live match, arms a 30-second
 * AsyncTask that requests again, so polling continues until onPause cancels it. A ViewSwitcher
 * flips between the event list and a chat-groups list, with isShowingGroups tracking the visible
 * side for the options menu and back navigation. The menu spinner sets eventFilterType, and
 * setupScreen reapplies it through setupAdapter.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.Ads;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Measurement;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.extensions.MatchEventExtension;
import com.ixvaro.fulltime.model.xmpp.FTXMPPGroup;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.core.adapters.ChatGroupsAdapter;
import com.ixvaro.fulltime.ui.core.adapters.EmptyLiveMatchAdapter;
import com.ixvaro.fulltime.ui.core.adapters.LiveMatchStreamAdapter;
import com.ixvaro.fulltime.ui.core.adapters.PairSpinnerAdapter;
import com.ixvaro.fulltime.ui.core.interfaces.FTShareCallbacks;
import com.ixvaro.fulltime.ui.core.partial_views.LiveMatchStatusView;
import com.ixvaro.fulltime.ui.core.partial_views.LiveMatchStreamHeader;
import com.ixvaro.fulltime.ui.core.utils.FullTimeDrawerFragment;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.utils.Share;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.application.ObservableListView;
import com.google.android.gms.ads.AdView;

import java.util.LinkedList;
import java.util.List;

public class LiveMatchStreamFragment extends FullTimeDrawerFragment implements FTShareCallbacks {
    public static final String FTTag = "LiveMacthStreamFragment";
    /**
     * Pixel heights computed once, when the class loads, from 180 and 45 through
     * Measurement.getPXs; their sum is given to the stream adapter as its header size.
     */
    public static final int HEADER_SIZE = Measurement.getPXs(180);
    public static final int STATUS_SIZE = Measurement.getPXs(45);
    public static final int TOTAL_HEADER_SIZE = HEADER_SIZE + STATUS_SIZE;
    @Bind(R.id.ft_live_match_list) ObservableListView mListView;
    @Bind(R.id.ft_item_detail_base) ViewSwitcher view_switcher;
    @Bind(R.id.sharing_groups_list) ListView view_list_share_groups;
    @Bind(R.id.ad_view) AdView adView;
    @Bind(R.id.live_match_header_view) View headerView;
    @Bind(R.id.live_match_status_view) View matchStatusView;
    private LiveMatchStreamAdapter mAdapter;
    private LiveMatchStreamHeader mHeader;
    private LiveMatchStatusView mStatusView;
    /**
     * Set from the arguments; -1 means the fragment was opened through the other factory.
     */
    private long matchId;
    private Match mMatch;
    private Card mCard;
    private long cardId;
    /**
     * True while the switcher shows the groups list; it hides the filter menu and makes
     * goBackToLiveStream switch back.
     */
    private boolean isShowingGroups = false;
    private ChatGroupsAdapter groupsAdapter;
    /**
     * Set by shareCard or sharePredicion just before the groups list appears; onItemClicked reads
     * it and needs it non-null.
     */
    private Card shareCard;
    /**
     * Makes the next setEventsFilter rebuild even if the filter value is unchanged; cleared once a
     * rebuild has happened.
     */
    private boolean forceLoad = true;
    /**
     * Filter code taken from the second value of the getMenuItems pairs (0, 2 or 4); -1 until the
     * spinner picks one.
     */
    private int eventFilterType = -1;
    private Spinner spinner;
    private SpinnerAdapter adapter;
    /**
     * Keeps the ad request to one per fragment instance once the list has been scrolled past row
     * 3.
     */
    private boolean requestedAd;
    /**
     * Event count of the last response that rebuilt the list, used to skip rebuilds when nothing
     * changed.
     */
    private int loadedEvents;
    /**
     * Spinner row index, kept so a recreated menu reselects it; -1 means no choice yet.
     */
    private int eventFilterPosition = -1;
    /**
     * Stays false until a details response succeeds, and blocks showAds until then.
     */
    private boolean requestFinished = false;
    /**
     * The pending delayed refresh, kept so cancelTimer can stop it.
     */
    private AsyncTask refreshMatch;

    /**
     * Match id -1 makes onResume find the card first and take its match.
     */
    public static LiveMatchStreamFragment newInstanceWithCard(long cardId) {
        LiveMatchStreamFragment fragment = new LiveMatchStreamFragment();
        Bundle args = new Bundle();
        args.putLong(Keys.MATCH_ID, -1);
        args.putLong(Keys.CARD_ID, cardId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Card id -1 makes onResume look the match up by id and then look for its card.
     */
    public static LiveMatchStreamFragment newInstanceWithMatch(long matchId) {
        LiveMatchStreamFragment fragment = new LiveMatchStreamFragment();
        Bundle args = new Bundle();
        args.putLong(Keys.MATCH_ID, matchId);
        args.putLong(Keys.CARD_ID, -1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only share state and filter are saved; card and match are looked up again in onResume
        // from the arguments.
        outState.putBoolean(Keys.SHARE_STATUS, isShowingGroups);
        outState.putInt(Keys.SELECTED_FILTER_POSITION, eventFilterPosition);
        outState.putInt(Keys.SELECTED_FILTER_TYPE, eventFilterType);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            isShowingGroups = savedInstanceState.getBoolean(Keys.SHARE_STATUS, false);
            // Defaults equal the fields' initial values, so a bundle without these keys leaves the
            // fragment as if new.
            eventFilterPosition = savedInstanceState.getInt(Keys.SELECTED_FILTER_POSITION, -1);
            eventFilterType = savedInstanceState.getInt(Keys.SELECTED_FILTER_TYPE, -1);
        }
        // Forces the next spinner selection to rebuild the list, even when it matches the restored
        // filter type.
        forceLoad = true;
    }

    @Override
    public String getFragmentTag() {
        return FTTag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay 0, not -1, so onResume would query for id 0.
        if (getArguments() != null) {
            matchId = getArguments().getLong(Keys.MATCH_ID);
            cardId = getArguments().getLong(Keys.CARD_ID);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_match_stream, container, false);
        ButterKnife.bind(this, view);
        FullTimeApp.getTracker().setScreenName(LiveMatchStreamFragment.class.getName());
        return view;
    }

    /**
     * All screen setup lives here rather than in onCreateView, so it runs again every time the
     * fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        mFTDrawerCallbacks.onFragmentCreateView(-111, this);

        adView.resume();
        mHeader = new LiveMatchStreamHeader(headerView, getActivity());
        // The group list is rebuilt from the local store on each resume.
        groupsAdapter = new ChatGroupsAdapter(FTXMPPGroup.Query.getAll(false));
        view_list_share_groups.setAdapter(groupsAdapter);
        // A card found by id wins: its match becomes mMatch, and the match-id branch below is
        // skipped.
        if (cardId != -1) {
            mCard = Card.Query.find(cardId);
            if (mCard != null) {
                mMatch = mCard.match;
            }
        }
        // Example: matchId 42 with no cached card gives mMatch from Match.Query and mCard null, so
        // this falls to a blocking request.
        if (matchId != -1 && (mCard == null)) {
            if (mMatch == null) {
                mMatch = Match.Query.find(matchId);
            }
            if (mMatch != null) {
                mCard = Card.Query.findByMatch(mMatch.getId());
            }
            if (mCard != null) {
                // Replaces mMatch with the card's own match object, so later updates touch the one
                // the card holds.
                mMatch = mCard.match;
            }
        }
        // Cached card and match are drawn at once; a request then refreshes them.
        if (mCard != null && mMatch != null) {
            mStatusView = new LiveMatchStatusView(mCard, this, matchStatusView);
            setupScreen();
            // Coming back while the groups side was showing only resets the flag and sends no
            // request.
            if (isShowingGroups) {
                isShowingGroups = false;
            } else {
                // The loading dialog shows only when there is nothing to display: no events, or
                // for an upcoming match no bet stats. Example: an upcoming match with stats
                // refreshes silently.
                boolean shouldForce = mMatch.events() == null || mMatch.events().size() == 0;
                if (mMatch.isUpcomingMatch()) {
                    shouldForce = mMatch.matchBetStats == null;
                }
                requestMatchDetails(shouldForce);
            }
        } else {
            requestMatchDetails(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adView.pause();
        // Stops polling while paused; onResume starts a new request, and a successful one arms the
        // timer again.
        cancelTimer();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Returns early when the match has no events, so the empty-adapter branch below only runs when
     * events exist but the filter drops all of them.
     */
    private void setupAdapter(Match match) {
        if (match == null || match.eventsCount() == 0) {
            return;
        }
        if (mHeader == null) {
            mHeader = new LiveMatchStreamHeader(headerView, getActivity());
        }
        mHeader.measure(headerView);
        List<Card> newEvents = MatchEventExtension.filerEvents(match.events(), eventFilterType);
        mMatch = match;
        if (getActivity() != null && newEvents.size() > 0) {
            // Example: 12 events before and 12 now keeps the current adapter and scroll place; 13
            // builds a new adapter and scrolls to the top.
            if ((mListView.getAdapter() == null || mAdapter == null || mAdapter.getEventsCount() != newEvents.size())) {
                forceLoad = false;
                mAdapter = new LiveMatchStreamAdapter(newEvents, this, mListView);
                mAdapter.setHeaderSize(TOTAL_HEADER_SIZE);
                mListView.setAdapter(mAdapter);
                mListView.setClickable(true);
                mListView.smoothScrollToPosition(0);
                mHeader.viewDidScroll(0);
            }
        }
        // Example: a finished match whose events hold no goals, under the GOALS filter, shows the
        // empty adapter with a share-prediction callback.
        if (newEvents.size() == 0) {
            mAdapter = null;
            mListView.setAdapter(new EmptyLiveMatchAdapter(mMatch, getActivity(), new Callbacks.MatchBet() {
                @Override
                public void onShareBet(int matchScoreHome, int matchScoreAway) {
                    sharePredicion(matchScoreHome, matchScoreAway);
                }
            }));
            mListView.smoothScrollToPosition(0);
            mHeader.viewDidScroll(0);
        }
        if (getActivity() != null) {
            // The menu depends on mMatch's state through getMenuItems, so it is rebuilt whenever
            // the match is replaced.
            getActivity().invalidateOptionsMenu();
        }
        // Replaced on each call; the first scroll past row 3 asks for the ad once, and every
        // scroll moves the header.
        mListView.setOnScrollChangeListener(new Callbacks.Parametrized<Integer>() {
            @Override
            public void callback(Integer scrollY) {
                if (adView != null && mListView.getFirstVisiblePosition() > 3 && !requestedAd) {
                    requestedAd = true;

                    showAds();
                }
                if (mHeader != null) {
                    mHeader.viewDidScroll(scrollY);
                }
            }
        });
        if (mListView != null && mListView.getCount() > 0) {
            mHeader.measure(headerView);
            mListView.invalidate();
        }
        // Closes a progress dialog left open by requestMatchDetails.
        CustomDialogBuilder.dismissDialog();
    }

    /**
     * Draws header and status first, then fills the list only when the match has events.
     */
    private void setupScreen() {
        setupMatchView();
        if (mMatch.events() != null && mMatch.events().size() > 0) {
            setupAdapter(mMatch);
        }
    }

    private void setupMatchView() {
        mHeader.measure(headerView);
        mHeader.updateWithMatch(mMatch);
        if (mMatch != null) {
            if (mCard != null) {
                mStatusView.updateView(mCard, this);
            }
            // An upcoming match that already has events takes the finished branch.
            if (mMatch.isLiveMatch()) {
                setupLiveMatch();
            } else if (mMatch.isUpcomingMatch() && mMatch.events().size() == 0) {
                setupUpcomingMatch();
            } else {
                setupFinishedMatch();
            }
        }
    }

    /**
     * Called from the scroll listener and setupUpcomingMatch; does nothing before the first
     * successful response.
     */
    private void showAds() {
        if (requestFinished) {
            Ads.setupAdView(adView);
        }
    }

    private void setupUpcomingMatch() {
        mHeader.setupUpcomingMatch();
        if (mStatusView != null) {
            mStatusView.setupUpcomingMatch();
        }
        showAds();
        EmptyLiveMatchAdapter adapter;
        // Reuses an empty adapter already set by updating its values; otherwise makes one whose
        // share callback opens the groups list.
        if (mListView.getAdapter() != null && (mListView.getAdapter() instanceof EmptyLiveMatchAdapter)) {
            adapter = (EmptyLiveMatchAdapter) mListView.getAdapter();
            if (mMatch != null) {
                adapter.upDateValues(mMatch);
            }
        } else {
            adapter = new EmptyLiveMatchAdapter(mMatch, getActivity(), new Callbacks.MatchBet() {
                @Override
                public void onShareBet(int matchScoreHome, int matchScoreAway) {
                    sharePredicion(matchScoreHome, matchScoreAway);
                }
            });
        }
        mHeader.measure(headerView);
        mListView.setAdapter(adapter);
        // Rows of the empty adapter are not events, so list clicks and the selector highlight are
        // turned off.
        mListView.setClickable(false);
        mListView.setSelector(R.color.transparent);
    }

    private void setupLiveMatch() {
        mHeader.setupLiveMatch();
        if (mStatusView != null) {
            mStatusView.setupLiveMatch();
        }
        mListView.setClickable(true);
    }

    private void setupFinishedMatch() {
        mHeader.setupFinishedMatch();
        mListView.setClickable(true);
        if (mStatusView != null) {
            mStatusView.setupFinishedMatch();
        }
    }

    private boolean matchContainsUserTeam() {
        // True when either team's identifier is among the user's team ids; a null team is skipped.
        List<Long> userTeamIDs = AuthenticatedUser.get().getUserTeamIDs();
        return (mMatch.homeTeam != null && userTeamIDs.contains(mMatch.homeTeam.identifier)
                || (mMatch.awayTeam) != null && userTeamIDs.contains(mMatch.awayTeam.identifier));
    }

    /**
     * Cancels any pending task first so at most one refresh waits. Only live matches are polled;
     * the task sleeps 30000 ms off the main thread, then requests without a dialog. Each
     * successful response calls setTimer again, so refreshes repeat about every 30 seconds plus
     * request time.
     */
    private void setTimer() {
        cancelTimer();
        if (mMatch != null && mMatch.isLiveMatch()) {
            refreshMatch = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(30000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Skips the request if the fragment has lost its activity or the task was
                    // cancelled.
                    if (getActivity() != null && !isCancelled()) {
                        requestMatchDetails(false);
                    }
                }
            }.execute();
        }
    }

    private void cancelTimer() {
        if (refreshMatch != null) {
            // Passing true interrupts the sleep in doInBackground.
            refreshMatch.cancel(true);
        }
    }

    /**
     * Returns true only when it switched from the groups list back to the stream; returns false
     * when the stream is already showing.
     */
    public boolean goBackToLiveStream() {
        boolean result = false;
        if (isShowingGroups) {
            isShowingGroups = false;
            getActivity().invalidateOptionsMenu();
            // Animations are the reverse of the share transition, so the stream slides back in
            // from the left.
            view_switcher.setInAnimation(getActivity(), R.anim.view_transition_in_left);
            view_switcher.setOutAnimation(getActivity(), R.anim.view_transition_out_right);
            view_switcher.showNext();
            result = true;
        }
        return result;
    }

    /**
     * Needs mCard non-null. Loads the card by mCard's identifier, writes the chosen scores into
     * its match, and marks it as a prediction share before the groups list appears.
     */
    private void sharePredicion(int matchScoreHome, int matchScoreAway) {
        view_switcher.setInAnimation(getActivity(), R.anim.view_transition_in_right);
        view_switcher.setOutAnimation(getActivity(), R.anim.view_transition_out_left);
        view_switcher.showPrevious();
        isShowingGroups = true;
        shareCard = Card.Query.find(mCard.identifier);
        shareCard.match.homeTeamScore = matchScoreHome;
        shareCard.match.awayTeamScore = matchScoreAway;
        shareCard.match.isPredictionShare = true;
        getActivity().invalidateOptionsMenu();
    }

    private void shareCard(Card card) {
        view_switcher.setInAnimation(getActivity(), R.anim.view_transition_in_right);
        view_switcher.setOutAnimation(getActivity(), R.anim.view_transition_out_left);
        view_switcher.showPrevious();
        isShowingGroups = true;
        shareCard = Card.Query.find(card.identifier);
        // Cards with no match are shared as they are; otherwise the prediction flag is cleared so
        // a plain match share is sent.
        if (shareCard.match != null) {
            shareCard.match.isPredictionShare = false;
        }
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void shareToGroup(Card card) {
        shareCard(card);
    }

    @Override
    public void shareToAll(Card card) {
        // Hands the card straight to Share.shareCard, without going through the groups list.
        Share.shareCard(Card.Query.find(card.identifier), ftActivity);
    }

    @OnItemClick(R.id.sharing_groups_list)
    public void onItemClicked(int position, long id) {
        // A card can carry both an event and a match, in which case both analytics calls are made.
        if (shareCard.matchEvent != null) {
            Analytics.MatchDetails.single_game_event_shared_to_group(shareCard);
        }
        if (shareCard.match != null) {
            Analytics.MatchDetails.single_game_shared_to_(shareCard);
        }
        // The groups list row id is passed as the chat room id together with the card to share.
        ftActivity.showFragment(ChatRoomFragment.newInstance(id, shareCard.identifier));
    }

    @OnItemClick(R.id.ft_live_match_list)
    public void eventListItemClick(int position, long id) {
        // Clicks on the empty adapter are ignored; otherwise the stream adapter handles the row at
        // that position.
        if (!(mListView.getAdapter() instanceof EmptyLiveMatchAdapter)) {
            mAdapter.clickPosition(position);
        }
    }

    /**
     * showLoading decides whether a progress dialog appears; polling calls pass false.
     */
    private void requestMatchDetails(final boolean showLoading) {
        RequestCalls request = new RequestCalls<Card>() {
            @Override
            public void onRequestStart() {
                if (showLoading) {
                    CustomDialogBuilder.showProgressDialog(getActivity());
                }
            }

            @Override
            public void onSuccess(Card card) {
                if (!showLoading) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Marks success before anything else, so showAds can run from here on.
                requestFinished = true;
                mStatusView = new LiveMatchStatusView(card, LiveMatchStreamFragment.this, matchStatusView);
                setTimer();
                // The count is taken only when parsedEvents is non-null; otherwise it stays 0.
                int i = 0;
                if (card != null && card.match != null) {
                    if (card.match.parsedEvents() != null) {
                        i = card.match.events().size();
                    }
                    // The response card and its match replace the cached pair before the views are
                    // redrawn.
                    mCard = card;
                    mMatch = mCard.match;
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                    setupMatchView();
                    // Example: with loadedEvents 5 and a full list, a response with 5 events skips
                    // the rebuild; one with 6 rebuilds and sets loadedEvents to 6.
                    if (i != loadedEvents || mListView == null || mListView.getCount() == 0 || mMatch == null || mMatch.events() == null || mMatch.events().size() <= 0 || mMatch.status != card.match.status) {
                        setupAdapter(mMatch);
                        loadedEvents = i;
                    }
                }
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                // Closes the dialog once the request has finished.
                CustomDialogBuilder.dismissDialog();
            }
        };
        // The cached match's etag is sent along; it is null when no match is cached.
        String etag = mMatch != null ? mMatch.etag : null;
        // Fragments opened from a card have matchId -1, so the cached match's identifier is used;
        // if no match was found either, -1 is sent.
        com.ixvaro.fulltime.networking.request_factories.Match.getMatchDetails(matchId > 0 || mMatch == null ? matchId : mMatch.identifier, etag, request);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The filter menu appears only on the stream side, with the drawer closed, and only for
        // live or finished matches.
        if (!isShowingGroups
                && (!(getActivity() instanceof DrawerActivity) || !((DrawerActivity) getActivity()).isDrawerOpen())) {
            if (getMenuItems().size() == 0) {
                return;
            }
            inflater.inflate(R.menu.competition_fragment_menu, menu);
            MenuItem menuItem = menu.findItem(R.id.competition_menu);
            View filterSpinner = menuItem.getActionView();
            spinner = (Spinner) filterSpinner.findViewById(R.id.category_spinner);
            setupFilterAdapter();
        }
    }

    private void setupFilterAdapter() {
        // Read before the listener is attached, because setting the adapter can fire
        // onItemSelected and overwrite eventFilterPosition.
        int position = eventFilterPosition;
        List<Pair<String, Integer>> items = getMenuItems();
        if (items.size() == 0) {
            return;
        }
        adapter = new PairSpinnerAdapter(items);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                eventFilterPosition = i;
                // The spinner's row id is used as the filter code.
                setEventsFilter((int) l);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
        // A saved choice wins; otherwise live matches start on row 0 (ALL) and finished ones on
        // row 1 (HIGHLIGHTS).
        if (position != -1) {
            spinner.setSelection(position);
        } else {
            if (mMatch.isLiveMatch()) {
                spinner.setSelection(0);
            } else if (mMatch.isFinishedMatch()) {
                spinner.setSelection(1);
            }
        }
    }

    private void setEventsFilter(int filter) {
        // An unchanged filter does nothing unless forceLoad is set; the list and header go back to
        // the top before rebuilding.
        if (forceLoad || filter != eventFilterType) {
            mListView.setSelection(0);
            mHeader.viewDidScroll(0);
            eventFilterType = filter;
            setupScreen();
            forceLoad = false;
        }
    }

    private List<Pair<String, Integer>> getMenuItems() {
        // Upcoming or unknown matches get an empty list, which keeps the filter menu hidden.
        List<Pair<String, Integer>> values = new LinkedList<>();
        if (mMatch != null) {
            if (mMatch.isLiveMatch() || mMatch.isFinishedMatch()) {
                values.add(new Pair<>("ALL", 0));
                values.add(new Pair<>("HIGHLIGHTS", 2));
                values.add(new Pair<>("GOALS", 4));
            }
        }
        return values;
    }

    /**
     * Bundle keys shared by the factory arguments and the saved instance state.
     */
    public static class Keys {
        private static final String MATCH_ID = "match_id";
        private static final String CARD_ID = "card_id";
        private static final String SHARE_STATUS = "share_status";
        private static final String SELECTED_FILTER_POSITION = "selected_filter_position";
        private static final String SELECTED_FILTER_TYPE = "selected_filter_type";
    }
}
