/*
 * Shows one competition: a pinned-section match list driven by CompetitionDetailListAdapter, a
 * follow confirmation overlay, and an action-bar spinner that filters the list by phase. onCreate
 * resolves the competition from the id argument, and onCreateView binds the views. onResume builds
 * the adapter, wires the list and the overlay, then starts a competition-details request and a
 * league-matches request. A successful details response replaces the competition and invalidates
 * the options menu, so onCreateOptionsMenu rebuilds the spinner from getSpinnerItems. The adapter
 * asks for further match pages through a callback that isRequestingMatches limits to one at a
 * time, and follow() drives the overlay through isOverlaying.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.Phase;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.responses.CompetitionMatchesResponse;
import com.ixvaro.fulltime.networking.request_factories.CompetitionRequestFactory;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.networking.requests.response.RequestCalls;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.core.adapters.CompetitionDetailListAdapter;
import com.ixvaro.fulltime.ui.core.adapters.CompetitionFragmentSpinnerAdapter;
import com.ixvaro.fulltime.ui.core.utils.FullTimeDrawerFragment;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;
import com.hb.views.PinnedSectionListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class CompetitionDetailFragment extends FullTimeDrawerFragment {

    /**
     * Returned by getFragmentTag and used in the inflate error log.
     */
    public static final String TAG = "CompetitionDetailFragment";

    /**
     * Bundle key for the competition id; create writes it and onCreate reads it.
     */
    private static final String KEY_COMPETITION = "competition_id";

    /**
     * The four bound fields are package-private so the generated binder can assign them. They stay
     * null until ButterKnife.bind runs in onCreateView, and again after unbind.
     */
    @Bind(R.id.fragment_team_list_competitions_matches)
    PinnedSectionListView view_list;
    @Bind(R.id.partial_team_follow_container)
    View view_follow_container;
    @Bind(R.id.partial_team_follow_image)
    AnimatedNetworkImage view_follow_img;
    @Bind(R.id.partial_team_follow_name)
    TextView view_follow_club;

    /**
     * Rebuilt on every onResume around the competition held at that moment.
     */
    private CompetitionDetailListAdapter adapter;
    /**
     * Set in onCreate, then replaced by the response of each successful details request.
     */
    private Competition competition;
    /**
     * Spinner position chosen by the user; -1 means no choice yet, which lets onCreateOptionsMenu
     * pick a default. It is reset to -1 whenever new competition details arrive.
     */
    private int selectedPosition = -1;
    /**
     * True while a matches request is in flight; the adapter's page requests are ignored while it
     * is set.
     */
    private boolean isRequestingMatches;
    /**
     * Set by follow() and cleared by dismissOverlayingIfNeeded; it decides whether a touch on the
     * overlay is consumed.
     */
    private boolean isOverlaying;

    /**
     * Stores only the id; the Competition itself is resolved later, in onCreate.
     */
    public static CompetitionDetailFragment create(long competitionID) {
        CompetitionDetailFragment frag = new CompetitionDetailFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_COMPETITION, competitionID);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the competition stays null.
        if (getArguments() != null) {
            isOverlaying = false;
            // A missing key yields -1, which is passed to findOrCreate unchanged.
            long leagueID = getArguments().getLong(KEY_COMPETITION, -1);
            competition = Competition.Query.findOrCreate(leagueID);
        }

        // Needed so that onCreateOptionsMenu is called to build the phase spinner.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // If inflation fails, an empty View is returned and ButterKnife.bind is skipped, so the
        // bound fields stay null.
        try {
            view = inflater.inflate(R.layout.fragment_team_competition, container, false);
        } catch (InflateException e) {
            FTLogger.logException("Error inflating class  -> " + TAG);
            return new View(FullTimeApp.instance());
        }
        FullTimeApp.getTracker().setScreenName(CompetitionDetailFragment.class.getName());
        ButterKnife.bind(this, view);

        if (competition == null)
            return view;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        mFTDrawerCallbacks.onFragmentCreateView(-111, this);
        // The follow overlay starts hidden on every resume.
        view_follow_container.setVisibility(View.GONE);

        adapter = new CompetitionDetailListAdapter(this, competition);
        // The adapter sends a Pair of (spinner code, offset). An offset of 0 means a full reload
        // behind a progress dialog. Otherwise code 111 pages finished matches and 110 pages
        // upcoming ones. For example, (111, 20) calls requestLeagueFinishedMatches(20), and (110,
        // 0) calls requestLeagueMatches(). Other codes with a non-zero offset request nothing.
        adapter.setMatchRequestsCallback(new Callbacks.Parametrized<Pair<Integer, Integer>>() {
            @Override public void callback(Pair<Integer, Integer> request) {

                // Drops the page request while another is in flight. The flag is cleared by
                // leagueMatchesCallback on success or error.
                if (isRequestingMatches) return;

                if (request.second==0) {
                    if (mDrawerActivity !=null) CustomDialogBuilder.showProgressDialog(mDrawerActivity);
                    requestLeagueMatches();
                }
                else {

                    // 111: finished matches, 110: upcoming matches
                    if (request.first == 111)
                        requestLeagueFinishedMatches(request.second);

                    if (request.first == 110)
                        requestLeagueUpcomingMatches(request.second);

                }

            }
        });

        view_list.setShadowVisible(false);
        // List clicks are forwarded to the adapter by position, which decides what the row opens.
        view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.OnClickListenerAction(position);
            }
        });
        view_list.setAdapter(adapter);

        // Name and colour are applied only when present; the colour string is converted by
        // Colors.fromString.
        if (competition.name != null) view_follow_club.setText(competition.name);
        if (competition.color != null) view_follow_club.setTextColor(Colors.fromString(competition.color));
        view_follow_img.setImageUrl(competition.getBigImageURL(), FullTimeApp.imageLoader());
        // The touch is consumed only while the overlay is active; otherwise it returns false and
        // the touch passes on.
        view_follow_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return dismissOverlayingIfNeeded();
            }
        });

        // The details and matches requests run independently, and either may finish first.
        requestCompetitionDetails(competition.identifier);
        requestLeagueMatches();

    }

    /**
     * Loads the full competition and keeps the adapter's loading and error flags in step with the
     * request lifecycle. Each end state clears loading: parser start, finish, success and both
     * error paths. The two error paths also set the error flag so the adapter can show it.
     */
    private void requestCompetitionDetails(Long competitionID) {
        RequestCalls<Competition> callback = new RequestCalls<Competition>() {
            @Override
            public void onRequestStart() {
                adapter.setLoading(true);
                // A blocking progress dialog is shown only when there is nothing to display yet,
                // such as a competition with zero phases, and only while an activity is attached.
                if (getActivity()!=null && (competition ==null || adapter ==null || competition.phases().size()==0))
                    CustomDialogBuilder.showProgressDialog(getActivity());
            }

            @Override
            public void onSuccess(Competition response) {
                adapter.setLoading(false);
                adapter.setError(false);
                // The new competition replaces the old one; the filter is reset before update so
                // the list starts unfiltered.
                competition = response;
                adapter.resetFilter();
                adapter.update(competition);
                // Clearing the selection before invalidateOptionsMenu lets the rebuilt spinner
                // choose its default phase again.
                selectedPosition = -1;
                if (getActivity()!=null) getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onRequestFinished() {
                adapter.setLoading(false);
                super.onRequestFinished();
            }

            @Override
            public void onGenericError() {
                adapter.setLoading(false);
                adapter.setError(true);
                super.onGenericError();
            }

            @Override
            public void onParserStarted() {
                adapter.setLoading(false);
            }

            @Override
            public void onErrorWithMessage(String message) {
                adapter.setLoading(false);
                adapter.setError(true);
                super.onErrorWithMessage(message);
            }
        };
        CompetitionRequestFactory.getCompetition(competitionID, callback);
    }

    /**
     * Shows the follow overlay, and after 1500 ms fades it from opaque to transparent over 500 ms.
     * setFillAfter keeps it transparent until onAnimationEnd hides it through
     * dismissOverlayingIfNeeded.
     */
    private void showFollowingMsg() {
        view_follow_container.setVisibility(View.VISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        final Animation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setFillAfter(true);
                        animation.setDuration(500);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) { }

                            @Override public void onAnimationEnd(Animation animation) {
                                dismissOverlayingIfNeeded();
                            }

                            @Override public void onAnimationRepeat(Animation animation) { }
                        });

                        // If the overlay was already hidden within the 1.5 s, for example by a
                        // touch, no fade is started.
                        if (view_follow_container.getVisibility() != View.GONE) {
                            adapter.hideFollow();
                            view_follow_container.startAnimation(animation);
                        }
                    }
                }, 1500
        );
    }

    /**
     * Shows a progress dialog and queues a follow request for the current competition with the
     * user's token. On success it records the follow locally, shows the overlay, refreshes the
     * drawer menu and closes the dialog. A network error closes the dialog and shows a toast, and
     * an error response shows a message dialog.
     */
    public void follow() {
        CustomDialogBuilder.showProgressDialog(getActivity());

        SuccessListener successListener = new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject error) {
                // Show dialog because we haven't followed the competition and this dialog
                // gives feedback about it.
                CustomDialogBuilder.showMessage(getActivity(), "Couldn't follow competition", "Error").show();
            }

            @Override
            public void onResponse(JSONObject response) {
                // The followed competition is added to the signed-in user before the drawer menu
                // is refreshed, so the refreshed menu can include it.
                AuthenticatedUser.addCompetition(AuthenticatedUser.get(), competition);
                showFollowingMsg();
                if (getActivity() instanceof DrawerActivity) ((DrawerActivity) getActivity()).refreshMenu();
                CustomDialogBuilder.dismissDialog();
            }
        };

        Analytics.CompetitionScreen.league_follow_pressed(competition);
        GlobalNetQueue.execute(RequestBuilder.Competition.follow(competition.identifier, AuthenticatedUser.getToken(), successListener, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                CustomDialogBuilder.dismissDialog();
                FTLogger.showToast(getActivity(), getString(R.string.error));
            }
        }));

        // Set right after the request is queued, not when the response arrives.
        isOverlaying = true;
    }

    /**
     * Returns true if intercepted and dismissed overlay or false if does nothing
     */
    public boolean dismissOverlayingIfNeeded() {
        // Without an active overlay it returns false and leaves the views untouched.
        if (!isOverlaying) return false;
        adapter.hideFollow();
        view_follow_container.setVisibility(View.GONE);
        isOverlaying = false;

        return true;
    }

    /**
     * Logs the tap to analytics, then opens the team's detail screen through the hosting activity.
     */
    public void showTeam(long teamId) {
        Analytics.CompetitionScreen.league_team_pressed();
        ftActivity.showFragment(TeamDetailFragment.newInstanceWithTeam(teamId));
    }

    /**
     * Logs the tap to analytics, then opens the live match screen through the hosting activity.
     */
    public void showMatch(long matchID) {
        Analytics.CompetitionScreen.league_match_pressed();
        ftActivity.showFragment(LiveMatchStreamFragment.newInstanceWithMatch(matchID));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No spinner is added while the drawer is open, and none is added when there are no phase
        // entries.
        if (getActivity() instanceof DrawerActivity && ((DrawerActivity) getActivity()).isDrawerOpen())
            return;
        final List<Pair<String, Long>> spinnerList = getSpinnerItems();
        if (spinnerList.size() == 0) return;

        AdapterView.OnItemSelectedListener sportList = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The spinner adapter's item id, cast to int, becomes the list filter; this is a
                // phase type value or 111/110.
                if (adapter != null) adapter.setFilter((int) id);
                selectedPosition = position;
            }

            @Override public void onNothingSelected(AdapterView<?> parentView) { }
        };

        //Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.competition_fragment_menu, menu);

        CompetitionFragmentSpinnerAdapter mSpinnerAdapter = new CompetitionFragmentSpinnerAdapter(spinnerList);
        MenuItem item = menu.findItem(R.id.competition_menu);
        item.setActionView(R.layout.ft_teams_menu_item);
        Spinner categorySpinner = (Spinner) item.getActionView().findViewById(R.id.category_spinner);
        categorySpinner.setAdapter(mSpinnerAdapter);

        categorySpinner.setOnItemSelectedListener(sportList);

        // Make sure we do an auto selection if there is nothing else selected (eg, we just entered
        // the competition)
        if (selectedPosition < 0 && !competition.isLeague)
            // By default select the last phase
            selectedPosition = spinnerList.size()-1;
        // Only a negative position counts as unselected, so a chosen first entry is kept across
        // menu rebuilds. setSelection fires onItemSelected, which sets the filter again.
        categorySpinner.setSelection(selectedPosition);


        // The filter is set here from the spinner's current item as well as in onItemSelected.
        // With a single entry, any earlier filter is cleared and the list refreshed first.
        if (adapter != null) {
            // With a single phase, clear any filter first
            if (spinnerList.size() == 1) {
                adapter.resetFilter();
                adapter.notifyDataSetChanged();
            }

            // Set Filter when user navigates between phases
            adapter.setFilter((int) categorySpinner.getSelectedItemId());
        }
    }

    /**
     * Builds the spinner entries as (label, id) pairs. It first collects distinct phase types:
     * Last32, RoundOf16 and Finals count only when one of their matches has both teams, Qualifying
     * and Playoff are skipped, and every other type counts. The types are then sorted by value()
     * and mapped to labels. Ranking expands to three entries: ranking, finished (111) and upcoming
     * (110). Example: Group, Qualifying, and a RoundOf16 with one two-team match give two entries,
     * ordered by their values.
     */
    private List<Pair<String, Long>> getSpinnerItems() {
        // To ensure each Phase.Type is displayed only once
        Set<Phase.Type> added = new HashSet<>(5);
        // We will add Pairs of <String,Long> into our list, to be
        // added to the CompetitionFragmentSpinnerAdapter
        List<Pair<String, Long>> result = new LinkedList<>();

        if (competition!=null) {
            List<Phase> phases = competition.phases();
            // Null or empty phases give an empty list, and onCreateOptionsMenu then adds no
            // spinner.
            if (phases == null) return result;
            if (phases.size()==0) return result;

            for (Phase phase:phases) {
                List<Match> matches = phase.matches();

                switch (phase.getType()) {
                    case Last32:
                        // The inner break leaves the match loop after the first two-team match;
                        // the outer break leaves the switch.
                        if (matches != null && matches.size() != 0)
                            for (Match m:matches)
                                if (m.hasBothTeams()) {
                                    added.add(phase.getType());
                                    break;
                                }
                        break;
                    case RoundOf16:
                        if (matches != null && matches.size() != 0)
                            for (Match m:matches)
                                if (m.hasBothTeams()) {
                                    added.add(phase.getType());
                                    break;
                                }
                        break;
                    case Finals:
                        if (matches != null && matches.size() != 0)
                            for (Match m:matches)
                                if (m.hasBothTeams()) {
                                    added.add(Phase.Type.Finals);
                                    break;
                                }
                        break;
                    case Qualifying:
                        // continue moves to the next phase, so these types never enter the set.
                        continue;
                    case Playoff:
                        continue;
                    default:
                        added.add(phase.getType());
                        break;
                }
            }

            // Sort phase types by ascending value
            List<Phase.Type> addedInAscOrder = new LinkedList<>(added);
            Collections.sort(addedInAscOrder, new Comparator<Phase.Type>() {
                @Override
                public int compare(Phase.Type lhs, Phase.Type rhs) {
                    // Orders types by ascending value(); equal values compare as 0.
                    return lhs.value() > rhs.value() ? 1 : (lhs.value() < rhs.value() ) ? -1 : 0;
                }
            });

            for (Phase.Type phaseType:addedInAscOrder) {
                String categoryString;
                switch (phaseType) {
                    // A type without a case here gets no entry, even if it was collected above.
                    case Last32:
                        categoryString = FullTimeApp.instance().getString(R.string.roundOf32);
                        result.add(new Pair<>(categoryString, Phase.Type.Last32.value()));
                        break;
                    case RoundOf16:
                        categoryString = FullTimeApp.instance().getString(R.string.roundOf16);
                        result.add(new Pair<>(categoryString, Phase.Type.RoundOf16.value()));
                        break;
                    case Finals:
                        categoryString = FullTimeApp.instance().getString(R.string.finals);
                        result.add(new Pair<>(categoryString, Phase.Type.Finals.value()));
                        break;
                    case Group:
                        categoryString = FullTimeApp.instance().getString(R.string.groups);
                        result.add(new Pair<>(categoryString, Phase.Type.Group.value()));
                        break;
                    case Rounds:
                        categoryString = FullTimeApp.instance().getString(R.string.qualifying_rounds);
                        result.add(new Pair<>(categoryString, Phase.Type.Rounds.value()));
                        break;
                    case Ranking:
                        String ranking = FullTimeApp.instance().getString(R.string.ranking);
                        String upcoming = FullTimeApp.instance().getString(R.string.upcoming);
                        String finished = FullTimeApp.instance().getString(R.string.finished);

                        result.add(new Pair<>(ranking, Phase.Type.Ranking.value()));
                        // These ids match the codes the adapter's page callback checks in
                        // onResume.
                        result.add(new Pair<>(finished, (long) 111)); // arbitrary codes for finished and
                        result.add(new Pair<>(upcoming, (long) 110)); // upcoming matches
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Full reload of the league's matches. The flag is set before the call so page requests from
     * the adapter are dropped until it completes.
     */
    private void requestLeagueMatches() {
        // Set before the call so paging requests from the adapter are ignored until this one
        // completes.
        isRequestingMatches = true;
        CompetitionRequestFactory.getLeagueMatches(competition.identifier, leagueMatchesCallback());
    }

    /**
     * @param offset offset for leagues
     */
    private void requestLeagueUpcomingMatches(int offset) {
        // The offset is passed to the factory unchanged; the flag blocks other page requests until
        // this one ends.
        isRequestingMatches = true;
        CompetitionRequestFactory.getLeagueUpcomingMatches(competition.identifier, offset, leagueMatchesCallback());
    }

    /**
     * @param offset offset for leagues
     */
    private void requestLeagueFinishedMatches(int offset) {
        isRequestingMatches = true;
        CompetitionRequestFactory.getLeagueFinishedMatches(competition.identifier, offset, leagueMatchesCallback());
    }

    /**
     * A fresh callback is created for each request. onRequestStart sets the flag, and success or
     * either error path clears it, so paging resumes after any outcome.
     */
    private RequestCalls<CompetitionMatchesResponse> leagueMatchesCallback() {
        return new RequestCalls<CompetitionMatchesResponse>() {
            @Override
            public void onRequestStart() {
                isRequestingMatches = true;
            }

            @Override
            public void onSuccess(CompetitionMatchesResponse response) {
                // The matches go to the adapter before the flag is cleared.
                finishedLoadingLeagueMatches(response.matches);
                isRequestingMatches = false;
            }

            @Override
            public void onGenericError() {
                isRequestingMatches = false;
                super.onGenericError();
            }

            @Override
            public void onErrorWithMessage(String message) {
                isRequestingMatches = false;
                super.onErrorWithMessage(message);
            }
        };
    }

    /**
     * Clears the flag and hands the page to the adapter only if one exists.
     */
    private void finishedLoadingLeagueMatches(List<Match> matches) {
        isRequestingMatches = false;
        if (adapter != null) adapter.finishedLoadingMatches(matches);
    }

    /**
     * Identifies this fragment by the same TAG used in logging.
     */
    @Override
    public String getFragmentTag() {
        return TAG;
    }

}
