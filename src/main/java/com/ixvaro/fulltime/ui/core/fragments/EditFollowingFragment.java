/*
 * Lets the signed-in user edit the teams and competitions they follow, with a ViewSwitcher
 * flipping between their current selection list and a sticky-header grid picker. The picker's data
 * is fetched once from the network, and each team and competition is saved through Team.save or
 * Competition.save. The selection lives in three fields, userMainTeam, userTeams and
 * userCompetitions, loaded from AuthenticatedUser. Follows and unfollows change those fields only
 * after the server confirms, then rebuild the list and write the fields back to AuthenticatedUser.
 * Each list rebuild, and each onPause, sends the whole selection in a registerUserFollowing
 * request that cancels the previous one.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Locations;
import com.ixvaro.fulltime.helpers.utils.Widget;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.annotation.JSONAnnotationParser;
import com.ixvaro.fulltime.networking.parser.responses.CompetitionWithTeams;
import com.ixvaro.fulltime.networking.parser.responses.OnBoardingResponse;
import com.ixvaro.fulltime.networking.parser.responses.UserWithTeamsResponse;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.networking.types.FullTimeRequest;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.core.adapters.EditFollowingAdapter;
import com.ixvaro.fulltime.ui.core.drawerMenu.GenericDrawerFragmentCallbacks;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.landing.adapters.FollowableAdapter;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class EditFollowingFragment extends FullTimeFragment {

    public static final String TAG = "EditFollowingFragment";
    private List<Competition> userCompetitions;
    /**
     * Followed teams other than userMainTeam; updateMySelectionAdapter removes the main team after
     * loading, and promoteTeam swaps entries with it.
     */
    private List<Team> userTeams;
    @Bind(R.id.following_list) ListView myItemsListView;
    @Bind(R.id.following_grid) StickyGridHeadersGridView pickerGridView;
    /**
     * One pair per competition group from the picker response: the group name and its saved teams,
     * in response order.
     */
    private List<Pair<String, LinkedList<Team>>> teamsInCompetitions;
    private List<Competition> competitions;
    /**
     * Set when the picker data request starts, and cleared when parsing succeeds or the retries
     * run out; while set, the picker shows a progress dialog instead of an adapter.
     */
    private boolean isLoading;
    private FollowableAdapter followablePickerAdapter;
    private Team userMainTeam;
    /**
     * Counts retries after failed picker loads; it is not reset, so across the fragment's life at
     * most three retries follow the first request.
     */
    private int atempt = 0;
    @Bind(R.id.following_view_switcher) ViewSwitcher viewSwitcher;
    @Bind(R.id.following_add_followable_frame) FrameLayout addFolloableBttn;
    @Bind(R.id.followable_filter) EditText filter;

    private static final int delayToSearch = 500;

    Timer timer;

    /**
     * True while the picker is shown, after switchSwitcher has flipped away from the list; a back
     * press flips back while it is set.
     */
    private boolean isNext;

    /**
     * The latest registerUserFollowing request, kept so the next one can cancel it before being
     * queued.
     */
    private FullTimeRequest request;

    /**
     * Records whether the last registration sent from updateMySelectionAdapter failed; success
     * clears it.
     */
    private boolean requestFailed;

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Always hides the keyboard; returns true after flipping back to the list when the picker is
     * open, and false otherwise so the caller handles the back press.
     */
    public boolean backPressHandled() {
        Widget.hideKeyboard(getActivity(),filter);
        if (isNext) {
            switchSwitcher();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_edit_following, container, false);
        // Binding here fills the view fields before onResume uses filter, myItemsListView and the
        // add button.
        ButterKnife.bind(this, v);
        FullTimeApp.getTracker().setScreenName(EditFollowingFragment.class.getName());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Widget.setupDismissEditText(getActivity(), filter);
        if (ftActivity instanceof GenericDrawerFragmentCallbacks) {
            ((GenericDrawerFragmentCallbacks) ftActivity).onFragmentCreateView(96, this);
        }
        // Fetches only until both lists exist; after a failed load they stay null, so the next
        // resume tries again.
        if (teamsInCompetitions == null || competitions == null) {
            requestTeamsAndCompetitions();
        }
        updateMySelectionAdapter();
        setupSearch();
    }

    @Override
    public void onPause() {
        Widget.setupDismissEditText(getActivity(), filter);
        Widget.hideKeyboard(getActivity(),filter);

        // Refreshes the drawer menu so it reflects any edits made on this screen.
        if (getActivity() instanceof DrawerActivity) {
            ((DrawerActivity) getActivity()).refreshMenu();
            getActivity().invalidateOptionsMenu();
        }

        // On success the server's reply is parsed and stored as the user's teams and competitions.
        SuccessListener registerListener = new SuccessListener() {
            @Override
            public void onResponse(final JSONObject response) {
                UserWithTeamsResponse obj = UserWithTeamsResponse.parseObject(response);
                AuthenticatedUser.updateUserWithTeamsCompetitionsResponse(obj);
            }
        };

        // Cancelling first leaves only the newest full selection in flight.
        if (request != null) {
            request.cancel();
        }
        request = RequestBuilder.Utils.registerUserFollowing(userMainTeam, userTeams, userCompetitions, null, registerListener, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // The error dialog needs a live activity, which may be gone by the time the reply
                // arrives after the pause.
                if (getActivity() != null) {
                    CustomDialogBuilder.showMessage(getActivity(), FullTimeApp.getResString(R.string.error), FullTimeApp.getResString(R.string.error_changes_some_changes_may_not_take_effect));
                }
            }
        });
        GlobalNetQueue.execute(request);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending search task so it cannot run after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    public void setupPickerAdapter() {
        if (isLoading) {
            CustomDialogBuilder.showProgressDialog(getActivity());
        } else {
            CustomDialogBuilder.dismissDialog();
            // Both lists are passed as already selected; note that this constructor takes
            // competition ids before team ids, while updateDisabledItems takes team ids first.
            followablePickerAdapter = new FollowableAdapter(teamsInCompetitions, competitions, getSelectedCompetitionIds(), getSelectedTeamIds());
            pickerGridView.setAdapter(followablePickerAdapter);
        }
    }

    /**
     * Puts the main team first, then the other followed teams; for example, main 7 and others [3,
     * 9] give [7, 3, 9]. userMainTeam must be non-null.
     */
    private List<Long> getSelectedTeamIds() {
        List<Long> list = new LinkedList<>();
        list.add(userMainTeam.identifier);
        if (userTeams != null && userTeams.size() > 0) {
            for (Team team : userTeams) {
                list.add(team.identifier);
            }
        }
        return list;
    }

    /**
     * Returns an empty list when userCompetitions has not been loaded.
     */
    private List<Long> getSelectedCompetitionIds() {
        List<Long> list = new LinkedList<>();
        if (userCompetitions != null) {
            for (Competition competition : userCompetitions) {
                list.add(competition.identifier);
            }
        }
        return list;
    }

    public void requestTeamsAndCompetitions() {
        isLoading = true;
        SuccessListener teamsListener = new SuccessListener() {
            @Override
            public void onResponse(final JSONObject response) {
                // Parsing and saving happen in setTransaction, whose result is handed to
                // onSuccess; a parse failure is only printed, returns null and leaves both picker
                // lists unchanged.
                new ActiveAndroidTransaction<OnBoardingResponse>(getActivity()) {
                    @Override
                    public OnBoardingResponse setTransaction() {
                        OnBoardingResponse onboardingResponse = null;
                        try {
                            onboardingResponse = JSONAnnotationParser.parse(response, OnBoardingResponse.class);
                            setCompetitions(onboardingResponse);
                            setTeamsInCompetitions(onboardingResponse);
                        } catch (JSONAnnotationParser.JSONParserException e) {
                            e.printStackTrace();
                        }
                        return onboardingResponse;
                    }

                    @Override
                    public void onSuccess(final OnBoardingResponse response) {
                        super.onSuccess(response);
                        // Cleared before setupPickerAdapter so that it builds the adapter rather
                        // than showing progress again.
                        isLoading = false;
                        setupPickerAdapter();
                        CustomDialogBuilder.dismissDialog();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // The qualified call reaches the fragment's retry logic rather than the
                        // transaction's own onError.
                        EditFollowingFragment.this.onError();
                    }
                }.execute();
            }
        };

        DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                onError();
            }
        };

        FullTimeRequest teamsAndCompetitions = RequestBuilder.Utils.teamsAndCompetitions(Locations.getUerLocation(), teamsListener, errorListener);
        GlobalNetQueue.execute(teamsAndCompetitions);
    }

    /**
     * Shows a toast on every failure, then retries or gives up. For example, with atempt at 2 it
     * becomes 3 and requests again; the next failure stops the retries and clears isLoading.
     */
    private void onError() {
        FTLogger.showToast(FullTimeApp.instance(), ftActivity.getString(R.string.message_something_went_wrong));
        if (atempt < 3) {
            atempt++;
            requestTeamsAndCompetitions();
        } else {
            isLoading = false;
        }
        CustomDialogBuilder.dismissDialog();
    }

    /**
     * Always replaces competitions with a fresh list, empty when the response has none, holding
     * the instances returned by Competition.save.
     */
    private void setCompetitions(final OnBoardingResponse onboardingResponse) {
        if (onboardingResponse.competitions == null || onboardingResponse.competitions.isEmpty()) {
            competitions = new LinkedList<>();
        } else {
            competitions = new LinkedList<>();
            for (Competition competition : onboardingResponse.competitions) {
                competitions.add(Competition.save(competition));
            }
        }
    }

    /**
     * Uses leagues when it is non-empty, otherwise competitionsWithTeams when non-empty, otherwise
     * nothing; if both are filled, leagues wins. Each group's teams list must be non-null.
     */
    private void setTeamsInCompetitions(final OnBoardingResponse onboardingResponse) {
        List<CompetitionWithTeams> competitionsWithTeams = new LinkedList<>();
        competitionsWithTeams = onboardingResponse.competitionsWithTeams == null || onboardingResponse.competitionsWithTeams.isEmpty() ? competitionsWithTeams : onboardingResponse.competitionsWithTeams;
        competitionsWithTeams = onboardingResponse.leagues == null || onboardingResponse.leagues.isEmpty() ? competitionsWithTeams : onboardingResponse.leagues;
        List<Pair<String, LinkedList<Team>>> teamsInCompetitions = new LinkedList<>();
        for (CompetitionWithTeams competitionWithTeam : competitionsWithTeams) {
            String competitionName = competitionWithTeam.name;
            LinkedList<Team> teams = new LinkedList<>();
            for (Team team : competitionWithTeam.teams) {
                teams.add(Team.save(team));
            }
            teamsInCompetitions.add(new Pair<>(competitionName, teams));
        }
        // The field is assigned only once the whole list is built.
        this.teamsInCompetitions = teamsInCompetitions;

    }

    /**
     * Ignores null or an already followed competition, which needs userCompetitions loaded. With
     * no signed-in user nothing is sent; otherwise the local list changes only when the follow
     * succeeds.
     */
    private void userPickedCompetition(final Competition competition) {
        if (competition == null || userCompetitions.contains(competition)) {
            return;
        }

        AuthenticatedUser user = AuthenticatedUser.get();
        if (user != null) {
            CustomDialogBuilder.showProgressDialog(getActivity(), getString(R.string.saving));
            GlobalNetQueue.enqueue(RequestBuilder.Competition.follow(competition.identifier, user.token, new SuccessListener() {
                @Override
                public void onResponse(final JSONObject response) {
                    userCompetitions.add(competition);
                    // Rebuilding the list also sends the full selection to the server again.
                    updateMySelectionAdapter();
                    updateSavedUser();
                    Analytics.SettingsEditFollow.editor_add(competition);
                    CustomDialogBuilder.dismissDialog();
                }
            }, new DefaultErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialogBuilder.dismissDialog();
                    if (getActivity() != null) {
                        FTLogger.showToast(getActivity(), getString(R.string.error));
                    }
                }
            }));
        }
    }

    /**
     * Same flow as userPickedCompetition for teams; the duplicate check looks only at userTeams.
     */
    private void userPickedTeam(final Team team) {
        if (team == null || userTeams.contains(team)) {
            return;
        }

        AuthenticatedUser user = AuthenticatedUser.get();
        if (user != null) {
            CustomDialogBuilder.showProgressDialog(getActivity(), getString(R.string.saving));
            GlobalNetQueue.enqueue(RequestBuilder.Team.follow(team.identifier, user.token, new SuccessListener() {
                @Override
                public void onResponse(final JSONObject response) {
                    userTeams.add(team);
                    updateMySelectionAdapter();
                    updateSavedUser();
                    CustomDialogBuilder.dismissDialog();
                    Analytics.SettingsEditFollow.editor_add(team);
                }
            }, new DefaultErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialogBuilder.dismissDialog();
                    if (getActivity() != null) {
                        FTLogger.showToast(getActivity(), getString(R.string.error));
                    }
                }
            }));
        }
    }

    /**
     * Reloads from AuthenticatedUser only when one of the three fields is null; otherwise the
     * in-memory selection wins. It then rebuilds the list, updates the add button and registers
     * the selection.
     */
    private void updateMySelectionAdapter() {
        if (userMainTeam == null || userTeams == null || userCompetitions == null) {
            AuthenticatedUser user = AuthenticatedUser.get();
            if (user == null) {
                FTLogger.showDebugToast(getActivity(), getString(R.string.error));
                return;
            }
            userMainTeam = user.getUserMainTeam();
            userTeams = user.getUserTeams();
            // Removed so the main team appears once, as the main team, and never among the others.
            userTeams.remove(userMainTeam);
            userCompetitions = user.getUserCompetitions();
        }
        EditFollowingAdapter adapter = new EditFollowingAdapter(userMainTeam, userTeams, userCompetitions, this);
        myItemsListView.setAdapter(adapter);
        setupAddMoreButton();
        SuccessListener registerListener = new SuccessListener() {
            @Override
            public void onResponse(final JSONObject response) {
                updateSavedUser();
                requestFailed = false;
                if (getActivity() instanceof DrawerActivity) {
                    ((DrawerActivity) getActivity()).refreshMenu();
                    getActivity().invalidateOptionsMenu();
                }
            }
        };

        if (request != null) {
            request.cancel();
        }
        request = RequestBuilder.Utils.registerUserFollowing(userMainTeam, userTeams, userCompetitions, null, registerListener, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                requestFailed = true;
            }
        });
        GlobalNetQueue.execute(request);
    }

    /**
     * Counts the main team plus every followed team and competition, and hides the button at the
     * limit. For example, with a limit of 5, two teams and two competitions give 1 + 2 + 2 = 5, so
     * the button is hidden.
     */
    private void setupAddMoreButton() {
        int fs = 1;
        if (userTeams != null)
            fs += userTeams.size();
        if (userCompetitions != null)
            fs += userCompetitions.size();
        if (fs >= AuthenticatedUser.get().getMaxTeamsNumber()) {
            addFolloableBttn.setVisibility(View.GONE);
            return;
        }
        addFolloableBttn.setVisibility(View.VISIBLE);
    }

    /**
     * Flips the switcher even while data is still loading, with a progress dialog over it.
     */
    @OnClick(R.id.following_add_followable_frame)
    void goToPickerView() {
        if (isLoading && getActivity() != null) {
            CustomDialogBuilder.showProgressDialog(getActivity());
        }
        switchSwitcher();
    }

    /**
     * Refreshes disabled items before showing the picker, so anything followed since the adapter
     * was built appears disabled.
     */
    private void switchSwitcher() {
        if (!isNext) {
            isNext = true;
            if (followablePickerAdapter != null) {
                followablePickerAdapter.updateDisabledItems(getSelectedTeamIds(), getSelectedCompetitionIds());
            }
            // A ViewSwitcher has two children and its indices wrap, so showPrevious and showNext
            // each move to the other child.
            viewSwitcher.showPrevious();
        } else {
            isNext = false;
            viewSwitcher.showNext();
        }
    }

    /**
     * Dispatches on the item type, flips back to the list and rebuilds the picker. Follow requests
     * finish later, so the ids used here still reflect the selection before this pick;
     * switchSwitcher refreshes them when the picker next opens.
     */
    @OnItemClick(R.id.following_grid)
    void onFollowablePicked(final int position, final long id) {
        if (followablePickerAdapter.isCompetition(position)) {
            userPickedCompetition(followablePickerAdapter.getCompetition(position));
        } else {
            userPickedTeam(followablePickerAdapter.getTeam(position));
        }

        switchSwitcher();
        followablePickerAdapter = new FollowableAdapter(teamsInCompetitions, competitions, getSelectedCompetitionIds(), getSelectedTeamIds());
        pickerGridView.setAdapter(followablePickerAdapter);
        followablePickerAdapter.updateDisabledItems(getSelectedTeamIds(), getSelectedCompetitionIds());
    }

    public static EditFollowingFragment create() {
        EditFollowingFragment f = new EditFollowingFragment();
        f.setArguments(new Bundle());
        return f;
    }

    /**
     * After the unfollow succeeds, the first other team becomes the main team, so userTeams must
     * be non-empty. For example, main A with others [B, C] becomes main B with others [C].
     */
    public void deletedMainTeam(final Team team) {
        AuthenticatedUser user = AuthenticatedUser.get();
        if (user != null) {
            CustomDialogBuilder.showProgressDialog(getActivity(), getString(R.string.saving));
            GlobalNetQueue.enqueue(RequestBuilder.Team.unfollow(team.identifier, user.token, new SuccessListener() {
                @Override
                public void onResponse(final JSONObject response) {
                    Team mainTeam = userTeams.get(0);
                    userMainTeam = mainTeam;
                    userTeams.remove(mainTeam);
                    updateMySelectionAdapter();
                    updateSavedUser();
                    CustomDialogBuilder.dismissDialog();
                    Analytics.SettingsEditFollow.editor_remove(team);

                }
            }, new DefaultErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialogBuilder.dismissDialog();
                    if (getActivity() != null) {
                        FTLogger.showToast(getActivity(), getString(R.string.error));
                    }
                }
            }));
        }
    }

    public void deletedTeam(final Team team) {
        AuthenticatedUser user = AuthenticatedUser.get();
        if (user != null) {
            CustomDialogBuilder.showProgressDialog(getActivity(), getString(R.string.saving));
            GlobalNetQueue.enqueue(RequestBuilder.Team.unfollow(team.identifier, user.token, new SuccessListener() {
                @Override
                public void onResponse(final JSONObject response) {
                    userTeams.remove(team);
                    updateMySelectionAdapter();
                    updateSavedUser();
                    CustomDialogBuilder.dismissDialog();
                    Analytics.SettingsEditFollow.editor_remove(team);
                }
            }, new DefaultErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialogBuilder.dismissDialog();
                    if (getActivity() != null) {
                        FTLogger.showToast(getActivity(), getString(R.string.error));
                    }
                }
            }));
        }
    }

    /**
     * Changes only local state and sends no follow request; the old main team moves to the end of
     * userTeams. For example, main A with others [B, C], promoting C, gives main C with others [B,
     * A]. The rebuild then registers the new order with the server.
     */
    public void promoteTeam(final Team team) {
        userTeams.remove(team);
        userTeams.add(userMainTeam);
        userMainTeam = team;
        updateSavedUser();
        updateMySelectionAdapter();
    }

    public void deletedCompetition(final Competition competition) {
        AuthenticatedUser user = AuthenticatedUser.get();
        if (user != null) {
            CustomDialogBuilder.showProgressDialog(getActivity(), getString(R.string.saving));
            GlobalNetQueue.enqueue(RequestBuilder.Competition.unfollow(competition.identifier, user.token, new SuccessListener() {
                @Override
                public void onResponse(final JSONObject response) {
                    userCompetitions.remove(competition);
                    updateMySelectionAdapter();
                    updateSavedUser();
                    CustomDialogBuilder.dismissDialog();
                    Analytics.SettingsEditFollow.editor_remove(competition);
                }
            }, new DefaultErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    CustomDialogBuilder.dismissDialog();
                    if (getActivity() != null) {
                        FTLogger.showToast(getActivity(), getString(R.string.error));
                    }
                }
            }));
        }
    }

    /**
     * Debounces typing: each change cancels the pending task and schedules a new one 500 ms later,
     * so only the last change in a burst filters. Filtering runs on the Timer's thread, and the
     * grid is refreshed on the UI thread.
     */
    public void setupSearch() {
        filter.addTextChangedListener(new TextWatcher() {

            // The last text that was filtered, so trimmed text equal to it is skipped; for
            // example, "ab " after "ab" does nothing.
            private String previousString;

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if (timer != null) {
                    // A cancelled Timer cannot schedule again, so each change needs a new one.
                    timer.cancel();
                    timer = new Timer();
                } else {
                    timer = new Timer();
                }
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (followablePickerAdapter != null) {
                            String text = s.toString().trim();
                            if (previousString == null || !previousString.equals(text)) {
                                previousString = text;
                                // Text that is empty after trimming restores the unfiltered list.
                                if (text.length() == 0) {
                                    followablePickerAdapter.resetFilter();
                                } else {
                                    followablePickerAdapter.filterObjectsAndUpdate(text, pickerGridView);
                                }
                                // Once the fragment is detached there is no activity, and the grid
                                // is left as it is.
                                final Activity a = getActivity();
                                if (a != null) {
                                    a.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pickerGridView.invalidateViews();
                                            pickerGridView.setAdapter(followablePickerAdapter);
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
        });
    }

    /**
     * Writes all three selection fields back only while a user is signed in; synchronized because
     * it is called from several response callbacks.
     */
    private synchronized void updateSavedUser() {
        if (AuthenticatedUser.get() != null) {
            AuthenticatedUser.setUserMainTeam(userMainTeam, true);
            AuthenticatedUser.setUserTeamIDsWithTeams(userTeams, true);
            AuthenticatedUser.setUserCompetitionIDsWithCompetition(userCompetitions, true);
        }
    }

}
