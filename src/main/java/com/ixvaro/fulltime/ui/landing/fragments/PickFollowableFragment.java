/*
 * Shows a sticky-header grid of teams, or of teams and competitions, that the user narrows by
 * typing and taps to pick from. The factory arguments choose teams-only mode and a position value.
 * onResume takes the data source and the picker from the host activity, loads data through a
 * callback into a FollowableAdapter and attaches a debounced filter watcher. onPause removes that
 * watcher, so one is attached at a time. Each pick goes to the activity with the position
 * argument.
 */
package com.ixvaro.fulltime.ui.landing.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Widget;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.landing.adapters.FollowableAdapter;
import com.ixvaro.fulltime.ui.landing.interfaces.FollowablePickerInterface;
import com.ixvaro.fulltime.ui.landing.interfaces.GetTeamsAndCompetitionsCallback;
import com.ixvaro.fulltime.ui.landing.interfaces.GetTeamsCallback;
import com.ixvaro.fulltime.ui.landing.interfaces.TeamsAndCompetitionsProvider;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickFollowableFragment extends FullTimeFragment {

    /**
     * Returned by getFragmentTag.
     */
    public static final String FTTAG = "PickFollowableFragment";
    private static final String KEY_TEAMS_ONLY = "teams_only";
    private static final String KEY_POSITION = "position";
    /**
     * Debounce window in milliseconds: each keystroke schedules the search this far ahead, and
     * another keystroke inside the window restarts it.
     */
    private static final int delayToSearch = 50; /* MS */

    //UI
    @Bind(R.id.followable_grid)
    StickyGridHeadersGridView grid;
    @Bind(R.id.followable_title)
    ExtendedTextView title;
    @Bind(R.id.followable_filter)
    EditText filter;
    //Data
    FollowableAdapter followableAdapter;
    /**
     * Both are taken from the host activity in onResume, not onAttach, so they are refreshed on
     * every resume.
     */
    FollowablePickerInterface pickerInterface;
    TeamsAndCompetitionsProvider dataSource;
    /**
     * Read from the arguments in onCreateView; chooses both the title text and which provider
     * method loads the data.
     */
    boolean teamsOnly;
    /**
     * Holds the pending debounce task; replaced on each keystroke and cancelled in onDestroy.
     */
    Timer timer;
    TextWatcher filterWatcher;
    /**
     * Sent back with every pick; 0 when the arguments carry no KEY_POSITION, as with the first two
     * factories.
     */
    int position = 0;


    /********************************************************************
     * CONSTRUCTORS
     ********************************************************************/
    public static PickFollowableFragment newInstance() {
        PickFollowableFragment fragment = new PickFollowableFragment();
        Bundle args = new Bundle();
        // Same arguments as newInstance(false); no position is stored, so the fragment reads 0.
        args.putBoolean(KEY_TEAMS_ONLY, false);

        fragment.setArguments(args);
        return fragment;
    }

    public static PickFollowableFragment newInstance(boolean teamsOnly) {
        PickFollowableFragment fragment = new PickFollowableFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_TEAMS_ONLY, teamsOnly);

        fragment.setArguments(args);
        return fragment;
    }

    public static PickFollowableFragment newInstance(boolean teamsOnly, int position) {
        PickFollowableFragment fragment = new PickFollowableFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_TEAMS_ONLY, teamsOnly);
        args.putInt(KEY_POSITION, position);

        fragment.setArguments(args);
        return fragment;
    }

    /********************************************************************
     * LIFE-CYCLE
     ********************************************************************/
    @Override
    public String getFragmentTag() {
        return FTTAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_followable, container, false);

        ButterKnife.bind(this, view);

        // Arguments are read again on each view creation; getInt falls back to 0 when the key is
        // missing.
        this.teamsOnly = getArguments().getBoolean(KEY_TEAMS_ONLY);
        this.position = getArguments().getInt(KEY_POSITION, 0);

        filter.clearFocus();

        // Reports this class's fully qualified name as the screen name to the app's tracker.
        FullTimeApp.getTracker().setScreenName(PickFollowableFragment.class.getName());

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        FragmentActivity activity = getActivity();
        if (activity instanceof TeamsAndCompetitionsProvider) { // Are they implementing the data source?
            this.dataSource = (TeamsAndCompetitionsProvider) activity;
        }

        if (activity instanceof FollowablePickerInterface) { // Are they implementing the picker interface?
            this.pickerInterface = (FollowablePickerInterface) activity;
        }

        // The title and the data load run on every resume, so returning to the fragment rebuilds
        // the adapter from fresh data.
        Widget.setupDismissEditText(getActivity(), filter);

        filter.clearFocus();

        if (teamsOnly) {
            this.title.setText(R.string.pick_your_main_team);
        } else {
            this.title.setText(R.string.pick_a_team_or_competition);
        }

        //Kick-off the data
        if (teamsOnly) {
            // Teams-only mode asks for team groups alone, so the adapter is built without
            // competitions; the grid gets an adapter only inside succesCallback.
            dataSource.getTeams(new GetTeamsCallback() {
                @Override
                public void succesCallback(List<Pair<String, LinkedList<Team>>> teams) {
                    // The ids already picked are read from the activity at callback time and
                    // handed to the adapter with the data.
                    followableAdapter = new FollowableAdapter(teams, pickerInterface.getPickedCompetitionIds(), pickerInterface.getPickedTeamIds());
                    grid.setAdapter(followableAdapter);
                }

                @Override
                public void errorCallback() {

                }
            });
        } else {
            dataSource.getTeamsAndCompetitions(new GetTeamsAndCompetitionsCallback() {
                @Override
                public void succesCallback(Pair<List<Competition>, List<Pair<String, LinkedList<Team>>>> databaseData) {
                    // first holds the competitions and second the grouped teams, while the adapter
                    // takes teams before competitions.
                    followableAdapter = new FollowableAdapter(databaseData.second, databaseData.first, pickerInterface.getPickedCompetitionIds(), pickerInterface.getPickedTeamIds());
                    grid.setAdapter(followableAdapter);
                }

                @Override
                public void errorCallback() {

                }
            });
        }

        // The Timer's background thread only debounces. Filtering and the grid refresh are posted
        // to the UI thread.
        filterWatcher = new TextWatcher() {

            // Last trimmed text that was searched. Because it lives in the watcher, each resume
            // starts again from null. Typing 'ars' and then 'ars ' trims to the same text, so only
            // one search runs.
            private String previousString;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Cancelling drops the pending task, so of three keystrokes 20 ms apart only the
                // last one searches. A cancelled Timer can't schedule again, hence the new one.
                if (timer != null) {
                    timer.cancel();
                    timer = new Timer();
                } else {
                    timer = new Timer();
                }

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        // If the data callback hasn't fired yet, the adapter is null and the
                        // keystroke is ignored without touching previousString.
                        if (followableAdapter != null && grid != null && s != null) {
                            final String text = s.toString().trim();

                            if (previousString == null || !previousString.equals(text)) {
                                previousString = text;

                                Activity activity = getActivity();

                                // Logged once per distinct trimmed text, before the activity
                                // check, so it is counted even when the update is later dropped.
                                Analytics.OnBoarding.search_for_team_used();

                                // A fragment no longer attached has no activity, and the grid
                                // update is skipped.
                                if (activity != null) {

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Empty text, including text of only spaces, restores
                                            // the full list instead of filtering on an empty
                                            // string.
                                            if (text.length() == 0) {
                                                followableAdapter.resetFilter();
                                            } else {
                                                followableAdapter.filterObjectsAndUpdate(text, grid);
                                            }

                                            // Setting the same adapter again makes the grid
                                            // rebuild its rows from the filtered data.
                                            grid.invalidateViews();
                                            grid.setAdapter(followableAdapter);

                                        }
                                    });
                                }
                            }
                        }
                    }
                }, delayToSearch);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        filter.addTextChangedListener(filterWatcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes what onResume set up: the dismiss handling, the keyboard and the watcher, so the
        // next resume's watcher is the only one attached.
        Widget.removeDismissEditText(getActivity());
        Widget.hideKeyboard(getActivity(), filter);
        filter.removeTextChangedListener(filterWatcher);
    }

    @Override
    public void onDestroy() {
        // A task scheduled just before destruction would otherwise still run; cancelling also lets
        // the Timer's thread end.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /********************************************************************
     * ON CLICKS
     ********************************************************************/
    @OnItemClick(R.id.followable_grid)
    void onClick(int position) {
        // The filter reset this triggers runs only after the debounce, as a later UI-thread task.
        // So position below still indexes the list the user tapped.
        filter.setText("");

        // The adapter decides by row index whether this is a competition or a team. The activity
        // receives that object with the fragment's position argument, not the tapped index.
        if (followableAdapter.isCompetition(position)) {
            pickerInterface.pickCompetition(followableAdapter.getCompetition(position), this.position);
        } else {
            pickerInterface.pickTeam(followableAdapter.getTeam(position), this.position);
        }
    }
}
