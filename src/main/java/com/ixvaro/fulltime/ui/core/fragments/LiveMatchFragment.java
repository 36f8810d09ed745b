/*
 * Shows the day's matches in one list, filtered by an action-bar spinner into three views: today
 * (0), upcoming (1) and finished (2). onResume makes sure a data holder exists, sets up
 * pull-to-refresh, reattaches any earlier adapter and fetches all matches if the holder is empty.
 * A successful fetch goes to setupMatchLists, which picks the starting filter and calls
 * menuIsFiltered. That method builds a MatchesAdapter over the matching holder list and points
 * pull-to-refresh at that list's request. Upcoming and finished lists page through loadTypedPage,
 * using offsets taken from the holder size, and a per-type lock flag stops paging once a page adds
 * nothing.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.tmpObjects.TodayMatchesResponse;
import com.ixvaro.fulltime.networking.request_factories.Match;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.ui.cells.EmptyViewCell;
import com.ixvaro.fulltime.ui.core.adapters.MatchesAdapter;
import com.ixvaro.fulltime.ui.core.adapters.MatchesFilterSpinnerAdapter;
import com.ixvaro.fulltime.ui.core.interfaces.FTMatchListPagerCallbacks;
import com.ixvaro.fulltime.ui.core.interfaces.LiveMatchCallbacks;
import com.ixvaro.fulltime.ui.core.utils.FTMenuUtilities;
import com.ixvaro.fulltime.ui.core.utils.FullTimeDrawerFragment;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.LinkedList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.Options;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class LiveMatchFragment extends FullTimeDrawerFragment implements FTMatchListPagerCallbacks, LiveMatchCallbacks {

    /**
     * Created lazily once in setupViewFilter and reused each time the menu is inflated, so the
     * spinner keeps the same adapter.
     */
    MatchesFilterSpinnerAdapter mMatchesSpinnerAdapter;
    /**
     * Stays false until the first all-matches response arrives and is never cleared afterwards.
     * While it is false, menuIsFiltered builds the adapter without attaching it, and a repeated
     * pick of the same position returns early.
     */
    boolean shouldSetAdapter;
    @Bind(R.id.matches_list_view)
    ListView matchesListView;

    private Spinner spin;

    public static final String TAG = "FTLiveMatchFragment";
    /**
     * -1 means nothing has been chosen yet, so the first menuIsFiltered call never hits the
     * same-position early return; the pull-to-refresh listener from onResume does nothing for -1.
     */
    private int mSpinnerSelectedPosition = -1;
    /**
     * Created empty in onResume if null, replaced whole on each all-matches success, and grown in
     * place by the upcoming and finished page requests.
     */
    TodayMatchesResponse matchesHolder;
    PullToRefreshLayout mPullToRefreshLayout;
    MatchesAdapter currentAdapter;
    /**
     * Set when a page request brings no new rows; loadTypedPage skips a locked type, and a forced
     * refresh of that type clears its flag.
     */
    boolean isUpcomingMatchesLocked, isFinishedMatchesLocked;
    int goToPosition;

    /**
     * Returns a fresh fragment with an empty arguments bundle.
     */
    public static LiveMatchFragment create() {
        LiveMatchFragment fragment = new LiveMatchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //*******************************//
    //********* Fragment Methods
    //*******************************//

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    //*******************************//
    //********* Lifecycle
    //*******************************//
    private int getPositionForAllMatches() {
        // if there are upcoming matches, but no live matches
        // if there are finished matches, but there are no live matches, AND there are no upcoming matches
        if (matchesHolder.getUpcomingMatches().size() > 0 && matchesHolder.getTodayMatches().isEmpty()) {
            return 1;
        } else if (matchesHolder.getFinishedMatches().size() > 0 && matchesHolder.getTodayMatches().isEmpty()
                && matchesHolder.getUpcomingMatches().isEmpty()) {
            return 2;
        }
        return 0;
    }

    /**
     * Builds the spinner adapter only on the first call, with types 0, 1 and 2 in that order,
     * matching the three rowIds that menuIsFiltered handles.
     */
    private MatchesFilterSpinnerAdapter setupViewFilter() {
        if (mMatchesSpinnerAdapter == null) {
            LinkedList<Integer> types = new LinkedList<Integer>();
            types.addLast(0);
            types.addLast(1);
            types.addLast(2);
            mMatchesSpinnerAdapter = new MatchesFilterSpinnerAdapter(types);
        }
        return mMatchesSpinnerAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reports this fragment to the drawer callbacks before inflating; onResume repeats the
        // same call.
        mFTDrawerCallbacks.onFragmentCreateView(92, this);

        View view = inflater.inflate(R.layout.fragment_matches, container, false);
        // Fills matchesListView; this must run before any code that touches the list.
        ButterKnife.bind(this, view);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);

        FullTimeApp.getTracker().setScreenName(LiveMatchFragment.class.getName());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The holder must not be null, because requestAllMatches calls allEmpty on it and the
        // filter and paging code read its lists.
        if (matchesHolder == null) {
            matchesHolder = new TodayMatchesResponse();
        }

        mFTDrawerCallbacks.onFragmentCreateView(92, this);

        if (getActivity() != null) {
            // This listener chooses the request from the spinner position at the moment of the
            // pull, so it follows later filter changes. menuIsFiltered replaces it with a per-type
            // listener.
            ActionBarPullToRefresh.from(getActivity())
                    .allChildrenArePullable()
                    .options(Options.create()
                                            .refreshOnUp(true)
                                            .minimize(3000)
                                            .build()
                    )
                    .listener(new OnRefreshListener() {
                        @Override
                        public void onRefreshStarted(View view) {
                            // All matches
                            if (mSpinnerSelectedPosition == 0) {
                                requestAllMatches(true);
                            }
                            // upcoming matches
                            else if (mSpinnerSelectedPosition == 1) {
                                requestUpcomingMatches(true);
                            }
                            // finished matches
                            else if (mSpinnerSelectedPosition == 2) {
                                requestFinishedMatches(true);
                            }
                        }
                    })
                    .setup(mPullToRefreshLayout);
        }

        // When the fragment comes back with an adapter from an earlier view, reattach it, bring
        // the spinner back in line with the stored position and restore the click listener.
        if (currentAdapter != null) {

            if (matchesListView.getAdapter() == null) {
                matchesListView.setAdapter(currentAdapter);
            }

            if (spin != null && spin.getSelectedItemPosition() != mSpinnerSelectedPosition) {
                spin.setSelection(mSpinnerSelectedPosition);
            }
            matchesListView.setOnItemClickListener(mMatchSelectListener);

            if (goToPosition > 0 && matchesListView.getCount() < goToPosition) {
                matchesListView.setSelection(goToPosition);
            }

        }
        // Not forced, so the network is hit only when the holder has no matches; resuming with
        // data already loaded does not fetch again.
        requestAllMatches();
    }

    //*******************************//
    //********* Callbacks
    //*******************************//
    @Override
    public boolean inflateLiveMatchMenu(MenuInflater inflater, Menu menu) {
        // Inflates the matches menu and installs the filter spinner at the current position. The
        // spinner is kept in spin so onResume and setupMatchLists can move its selection later.
        inflater.inflate(R.menu.ft_matches_menu, menu);

        MatchesFilterSpinnerAdapter adapter = setupViewFilter();
        if (adapter != null) {
            spin = FTMenuUtilities.SetUpMatchesSpinnerMenu(ftActivity, adapter, menu, mMenuSelectListener, mSpinnerSelectedPosition);
        }
        return true;
    }

    private AdapterView.OnItemSelectedListener mMenuSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner's position and item id are passed separately, so the position sets the
            // stored selection and the id picks which list to show.
            Analytics.MatchList.games_filter_option_selected(position);

            menuIsFiltered(position, (int) id);
            mSpinnerSelectedPosition = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemClickListener mMatchSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Adapter item ids are used as Card identifiers, both for the analytics lookup and for
            // opening the stream screen.
            Card c = Card.Query.find(id);

            Analytics.MatchList.games_pressed(c);

            matchIsSelected(id);
        }
    };

    private void matchIsSelected(long identifier) {
        // Without a drawer activity the tap does nothing.
        if (mDrawerActivity != null) {
            LiveMatchStreamFragment fragment = LiveMatchStreamFragment.newInstanceWithCard(identifier);
            mDrawerActivity.showFragment(fragment);
        }
    }

    //*******************************//
    //********* Helpers
    //*******************************//
    private void menuIsFiltered(int position) {
        // For the starting filter the position also serves as the rowId.
        menuIsFiltered(position, position);
    }

    /**
     * Rebuilds the adapter for the list named by rowId and re-registers pull-to-refresh for that
     * list with a 2000 minimize delay. After the first response shouldSetAdapter stays true, so
     * every call rebuilds and reattaches, even for the same position. For example, an upcoming
     * refresh calls this with the current position and rowId 1.
     */
    private void menuIsFiltered(int position, int rowId) {
        if (getActivity() == null) {
            return;
        }

        if (mSpinnerSelectedPosition == position && !shouldSetAdapter) {
            return;
        }

        mSpinnerSelectedPosition = position;

        // A rowId outside 0 to 2 leaves currentAdapter unchanged, but it is still reattached below
        // if shouldSetAdapter is set.
        switch (rowId) {
            case 0:
                // Today's list is the only one built with type 0 and false for the boolean
                // argument; the upcoming and finished cases pass their own type and true.
                currentAdapter = new MatchesAdapter(
                        getActivity(),
                        this,
                        0,
                        false,
                        matchesHolder.getTodayMatches()
                );
                if (getActivity() != null) {
                    if (getActivity() != null) {
                        ActionBarPullToRefresh.from(getActivity())
                                .allChildrenArePullable()
                                .options(Options.create()
                                                        .refreshOnUp(true)
                                                        .minimize(2000)
                                                        .build()
                                )
                                .listener(new OnRefreshListener() {
                                    @Override
                                    public void onRefreshStarted(View view) {
                                        requestAllMatches(true);
                                    }
                                })
                                .setup(mPullToRefreshLayout);
                    }
                }
                break;
            case 1:
                currentAdapter = new MatchesAdapter(
                        getActivity(),
                        this,
                        1,
                        true,
                        matchesHolder.getUpcomingMatches()
                );

                if (getActivity() != null) {
                    ActionBarPullToRefresh.from(getActivity())
                            .allChildrenArePullable()
                            .options(Options.create()
                                                    .refreshOnUp(true)
                                                    .minimize(2000)
                                                    .build()
                            )
                            .listener(new OnRefreshListener() {
                                @Override
                                public void onRefreshStarted(View view) {
                                    requestUpcomingMatches(true);
                                }
                            })
                            .setup(mPullToRefreshLayout);
                }
                break;
            case 2:
                currentAdapter = new MatchesAdapter(
                        getActivity(),
                        this,
                        2,
                        true,
                        matchesHolder.getFinishedMatches()
                );

                if (getActivity() != null) {
                    ActionBarPullToRefresh.from(getActivity())
                            .allChildrenArePullable()
                            .options(Options.create()
                                                    .refreshOnUp(true)
                                                    .minimize(2000)
                                                    .build()
                            )
                            .listener(new OnRefreshListener() {
                                @Override
                                public void onRefreshStarted(View view) {
                                    requestFinishedMatches(true);
                                }
                            })
                            .setup(mPullToRefreshLayout);
                }
                break;
            default:
                break;
        }
        // The click listener is set again with each new adapter, so taps always resolve against
        // the list currently shown.
        if (shouldSetAdapter) {
            matchesListView.setAdapter(currentAdapter);
            matchesListView.setOnItemClickListener(mMatchSelectListener);
        }
    }

    private void setupMatchLists(TodayMatchesResponse todayMatchHolder) {
        // From here on adapters are attached straight away. The response replaces the holder, so
        // any earlier upcoming or finished pages are dropped.
        shouldSetAdapter = true;
        matchesHolder = todayMatchHolder;

        matchesListView.setEmptyView(EmptyViewCell.generateEmptyViewCell(matchesListView, FullTimeApp.getResString(R.string.no_sceduled_matches)));
        // Because shouldSetAdapter is now true, this call always rebuilds the adapter with the new
        // data, even if the chosen position has not changed.
        menuIsFiltered(getPositionForAllMatches());

        if (spin != null) {
            spin.setSelection(mSpinnerSelectedPosition);
        }
        // Closes the progress dialog that onRequestStart may have opened.
        CustomDialogBuilder.dismissDialog();
    }

    private void requestAllMatches() {
        requestAllMatches(false);
    }

    private void requestAllMatches(boolean forced) {

        // A pull-to-refresh forces the request; otherwise it runs only when the holder has no
        // matches at all.
        if (forced || matchesHolder.allEmpty()) {

            Match.todayMatches(new RequestCalls<TodayMatchesResponse>() {
                @Override
                public void onRequestStart() {

                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.setRefreshing(true);
                    }

                    // The blocking progress dialog appears only over an empty list; a refresh over
                    // existing rows shows just the refresh indicator.
                    if (matchesListView.getCount() == 0) {
                        CustomDialogBuilder.showProgressDialog(getActivity());
                    }
                }

                @Override
                public void onSuccess(TodayMatchesResponse result) {
                    // setupMatchLists also dismisses the progress dialog, so only the refresh
                    // indicator is left to stop here.
                    setupMatchLists(result);

                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onGenericError() {
                    super.onGenericError();

                    if (mPullToRefreshLayout != null) {
                        mPullToRefreshLayout.setRefreshing(false);
                    }
                    // Both the dialog and the refresh indicator are cleared on failure, so the
                    // screen is not left blocked.
                    CustomDialogBuilder.dismissDialog();
                    FTLogger.showDebugToast(getActivity(), "Error requesting all matches");
                }
            });
        }
    }

    private void requestUpcomingMatches() {
        requestUpcomingMatches(false);
    }

    private void requestUpcomingMatches(boolean refreshing) {
        // Paging asks for rows after those already held. For example, 20 upcoming rows give offset
        // 21. A refresh starts again from 0 and clears the lock.
        int offset = matchesHolder.getUpcomingMatches().size() + 1;

        if (refreshing) {
            isUpcomingMatchesLocked = false;
            offset = 0;
        }

        Match.upcomingMatches(offset, new RequestCalls<List<Card>>() {
            @Override
            public void onRequestStart() {
                if (mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(List<Card> upcomingMatches) {
                // A refresh replaces the holder rows and rebuilds the adapter; paging appends to both.
                if (refreshing) {
                    matchesHolder.getUpcomingMatches().clear();
                }
                matchesHolder.getUpcomingMatches().addAll(upcomingMatches);
                // After a refresh, an empty result locks paging. When paging, the type locks if
                // the adapter count did not grow: with 20 rows and an empty page, 20 equals 20.
                // With no adapter yet the holder still grows, but the lock is left as it was.
                if (refreshing && currentAdapter != null) {
                    menuIsFiltered(mSpinnerSelectedPosition, 1);
                    isUpcomingMatchesLocked = upcomingMatches.isEmpty();
                } else if (currentAdapter != null) {
                    int prevCount = currentAdapter.getCount();
                    currentAdapter.finnishedLoadMoreElements(upcomingMatches);
                    isUpcomingMatchesLocked = prevCount == currentAdapter.getCount();
                }
                if (mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onGenericError() {
                if (mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.setRefreshing(false);
                }
                // On failure the lock is left unchanged, so a later page request can try again.
                Log.e("Error", "Error loading more matches");
            }
        });
    }

    private void requestFinishedMatches() {
        requestFinishedMatches(false);
    }

    private void requestFinishedMatches(boolean refresh) {
        // Same offset rule as for upcoming: 15 finished rows give offset 16, and a refresh uses 0
        // and clears the finished lock.
        int offset = matchesHolder.getFinishedMatches().size() + 1;

        if (refresh) {
            isFinishedMatchesLocked = false;
            offset = 0;
        }

        Match.finishedMatches(offset, new RequestCalls<List<Card>>() {
            @Override
            public void onRequestStart() {
                if (mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(List<Card> finishedMatches) {
                if (refresh) {
                    matchesHolder.getFinishedMatches().clear();
                }
                matchesHolder.getFinishedMatches().addAll(finishedMatches);
                // Mirrors the upcoming handler: a refresh rebuilds the adapter with rowId 2 while
                // keeping the spinner position, and paging appends through the adapter and locks
                // once the count stops growing.
                if (refresh && currentAdapter != null) {
                    menuIsFiltered(mSpinnerSelectedPosition, 2);
                    isFinishedMatchesLocked = finishedMatches.isEmpty();
                } else if (currentAdapter != null) {
                    int prevCount = currentAdapter.getCount();
                    currentAdapter.finnishedLoadMoreElements(finishedMatches);
                    isFinishedMatchesLocked = prevCount == currentAdapter.getCount();
                }
                if (mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onGenericError() {
                super.onGenericError();
                if (mPullToRefreshLayout != null) {
                    mPullToRefreshLayout.setRefreshing(false);
                }
                Log.e("ERROR", "error requesting upcoming matches");
            }
        });
    }

    @Override
    public void loadTypedPage(int page, int rowId) {

        if (isTypeLocked(rowId)) {
            return;
        }

        if (rowId == 2) {
            requestFinishedMatches();
        } else if (rowId == 1) {
            requestUpcomingMatches();
        }
    }

    /**
     * Only rowIds 1 and 2 have lock flags; any other rowId, including 0, reports unlocked.
     */
    public boolean isTypeLocked(int rowId) {
        boolean isLoaded = false;
        switch (rowId) {
            case 1:
                isLoaded = isUpcomingMatchesLocked;
                break;
            case 2:
                isLoaded = isFinishedMatchesLocked;
                break;
        }
        return isLoaded;
    }
}
