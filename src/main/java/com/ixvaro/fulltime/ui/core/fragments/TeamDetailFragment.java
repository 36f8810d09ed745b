/*
 * Shows one team's matches and competitions in a pinned-section list, with an overlay that
 * confirms a follow. onCreate turns the ID in the arguments into a Team, onCreateView binds the
 * views and wires the adapter and header, and each onResume fetches the team details again, stores
 * them and feeds them to the adapter. follow sends a follow request, and on success the overlay
 * appears and fades out after a delay. The isOverlaying flag, shared by follow, the touch listener
 * and the fade, decides whether the overlay still needs hiding.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.model.ActiveAndroidTransaction;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.responses.TeamResponse;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.core.adapters.TeamDetailListAdapter;
import com.ixvaro.fulltime.ui.core.utils.FullTimeDrawerFragment;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;
import com.hb.views.PinnedSectionListView;

import org.json.JSONObject;

/**
 * Display team competitions
 */
public class TeamDetailFragment extends FullTimeDrawerFragment {

    /**
     * Argument key that newInstanceWithTeam writes and onCreate reads.
     */
    private static final String KEY_TEAM = "team_id";

    public static final String FTTag = "TeamDetailFragment";
    private TeamDetailListAdapter adapter;
    private Team team;
    /**
     * Set by follow when the request is queued and cleared by a follow error or by
     * dismissOverlayingIfNeeded; while it is false, touches on the overlay are not consumed.
     */
    private boolean isOverlaying;


    /**
     * These four fields are filled by ButterKnife.bind in onCreateView and are null before it.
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
     * Passes the ID through the arguments bundle, which Android keeps when it recreates the
     * fragment, rather than through a constructor.
     */
    public static TeamDetailFragment newInstanceWithTeam(long teamId) {
        TeamDetailFragment fragment = new TeamDetailFragment();
        Bundle args = new Bundle();
        args.putLong(KEY_TEAM, teamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getFragmentTag() {
        return FTTag;
    }

    @Override
    public void onCreate(Bundle zSavedInstanceState) {
        super.onCreate(zSavedInstanceState);
        if (getArguments() != null) {
            isOverlaying = false;
            // When the key is absent the lookup gets -1L.
            team = Team.Query.findOrCreate(Long.valueOf(getArguments().getLong(KEY_TEAM, -1L)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater zInflater, ViewGroup zContainer, Bundle zSavedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = zInflater.inflate(R.layout.fragment_team_competition, zContainer, false);
        ButterKnife.bind(this, view);

        if (team != null) {
            view_follow_container.setVisibility(View.GONE);
            // The adapter belongs to the fragment, not the view, so when the view is rebuilt the
            // existing adapter and its loaded rows are reused rather than refetched from scratch.
            if (adapter == null) {
                adapter = new TeamDetailListAdapter(this, team);
            }
            view_list.setAdapter(adapter);
            view_list.setShadowVisible(false);

            view_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Row clicks are passed to the adapter by position; the adapter decides what
                    // each row does.
                    adapter.OnClickListenerAction(position);
                }
            });

            if (team.getCommonNameWithFallback() != null) {
                view_follow_club.setText(team.getCommonNameWithFallback());
            }
            if (team.color != null) {
                view_follow_club.setTextColor(Colors.fromString(team.color));
            }

            // The placeholder is set first so the image shows something when there is no URL or
            // while the image loads.
            PlaceHolders.setPlaceHolder(view_follow_img, 2);
            if (team.getBigImageUrl() != null) {
                view_follow_img.setImageUrl(team.getBigImageUrl(), FullTimeApp.instance().getImageLoader());
            }

            // Returns the result of dismissOverlayingIfNeeded, so a touch is consumed only when it
            // actually hid the overlay and otherwise falls through.
            view_follow_container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return dismissOverlayingIfNeeded();
                }
            });
            FullTimeApp.getTracker().setScreenName(TeamDetailFragment.class.getName());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // A progress dialog appears when the adapter holds exactly one row or no adapter
            // exists yet; the details are requested on every resume either way.
            if (adapter.getCount() == 1 && getActivity() != null) {
                CustomDialogBuilder.showProgressDialog(getActivity());
            }
            view_list.setAdapter(adapter);
        } else {
            CustomDialogBuilder.showProgressDialog(getActivity());
        }
        requestTeamDetails(team.identifier);
        mFTDrawerCallbacks.onFragmentCreateView(-111, this);
    }

    /**
     * Sends the team request with the user's token. A success JSON is parsed and saved inside
     * setTransaction, whose result goes to onSuccess; an error JSON, a failed transaction or a
     * network error all put the adapter into its error state.
     */
    private void requestTeamDetails(final Long teamID) {

        final SuccessListener listener = new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject zResponse) {
                CustomDialogBuilder.dismissDialog();
                // The response can arrive after the fragment is detached, when getActivity is
                // null, so the toast is skipped then.
                if (getActivity() != null) {
                    FTLogger.showToast(getActivity(), getString(R.string.error));
                }
                adapter.setError(true);
            }

            @Override
            public void onResponse(final JSONObject zResponse) {
                new ActiveAndroidTransaction<TeamResponse>(ftActivity) {
                    @Override
                    public TeamResponse setTransaction() {
                        TeamResponse response = TeamResponse.fromJSON(zResponse);
                        // Saving the linked records inside the transaction means the adapter is
                        // only updated once the response has been stored.
                        response.saveLinked();
                        return response;
                    }

                    @Override
                    public void onSuccess(TeamResponse teamResponses) {
                        CustomDialogBuilder.dismissDialog();
                        if (teamResponses != null) {
                            // Replaces the adapter's data with the team and its last, next and
                            // live matches and its competitions, all taken from one response.
                            adapter.update(teamResponses.team, teamResponses.last_matches,teamResponses.next_matches, teamResponses.live_matches, teamResponses.competitions);
                        } else {
                            FTLogger.showToast(getActivity(), getString(R.string.error));
                        }
                    }

                    @Override
                    public void onError() {
                        adapter.setError(true);
                        CustomDialogBuilder.dismissDialog();
                        if (getActivity() != null) {
                            FTLogger.showToast(getActivity(), getString(R.string.error));
                        }
                    }
                }.execute(); // End active android transaction
            }
        };
        GlobalNetQueue.execute(RequestBuilder.Team.get(teamID, AuthenticatedUser.getToken(), listener, new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError zError) {
                adapter.setError(true);
                super.onErrorResponse(zError);
            }
        }));
    }

    /**
     * Shows the follow overlay, then after 2500 ms on the main thread fades it from opaque to
     * transparent over 500 ms. setFillAfter keeps it transparent at the end, and the end callback
     * hides it and resets isOverlaying.
     */
    private void showFollowingMsg() {
        view_follow_container.setVisibility(View.VISIBLE);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
                fadeOut.setFillAfter(true);
                fadeOut.setDuration(500);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismissOverlayingIfNeeded();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // If a touch already set the overlay to GONE during the delay, the fade is
                // skipped.
                if (view_follow_container.getVisibility() != View.GONE) {
                    adapter.hideFollow();
                    view_follow_container.startAnimation(fadeOut);
                }
            }
        }, 2500);
    }

    /**
     * The progress dialog opens before the request, and the analytics event is logged as soon as
     * the button is pressed, whatever the result.
     */
    public void follow() {
        CustomDialogBuilder.showProgressDialog(getActivity());

        final SuccessListener listener = new SuccessListener() {
            @Override
            public void onErrorResponse(JSONObject zResponse) {
                CustomDialogBuilder.dismissDialog();
                // On a rejected follow the flag is cleared, because the overlay was never shown.
                isOverlaying = false;
                CustomDialogBuilder.showMessage(getActivity(), "Couldn't follow team", "Error").show();
            }

            @Override
            public void onResponse(final JSONObject zResponse) {
                // The team is added to the signed-in user's followed teams locally before the
                // overlay appears; the drawer menu is refreshed only when the host is a
                // DrawerActivity.
                AuthenticatedUser.addTeam(AuthenticatedUser.get(), team);
                CustomDialogBuilder.dismissDialog();
                showFollowingMsg();
                if (getActivity() instanceof DrawerActivity) {
                    ((DrawerActivity) getActivity()).refreshMenu();
                }
            }
        };
        GlobalNetQueue.execute(RequestBuilder.Team.follow(Long.valueOf(team.identifier), AuthenticatedUser.getToken(), listener, new DefaultErrorListener() {
        }));
        Analytics.TeamScreen.team_follow_pressed(team);
        // The flag is set right after queueing, before any response arrives; the overlay itself
        // stays hidden until the success callback.
        isOverlaying = true;
    }

    /**
     * A View shows on top of the list that has to be dismissed
     *
     * @return if overlaying
     */
    public boolean dismissOverlayingIfNeeded() {
        // Called from both the overlay touch and the end of the fade; the flag makes the second
        // call a no-op that returns false.
        if (isOverlaying) {
            adapter.hideFollow();
            view_follow_container.setVisibility(View.GONE);
            isOverlaying = false;
            return true;
        }
        return false;
    }

    /**
     * Logs the press, then opens the match stream through the drawer activity.
     */
    public void showMatch(long zMatchId) {
        Analytics.TeamScreen.team_match_pressed();
        mDrawerActivity.showFragment(LiveMatchStreamFragment.newInstanceWithCard(zMatchId));
    }

    /**
     * Logs the press, then opens that competition's detail through the drawer activity.
     */
    public void showCompetition(long zCompetitionId) {
        Analytics.TeamScreen.team_league_pressed();
        mDrawerActivity.showFragment(CompetitionDetailFragment.create(zCompetitionId));
    }
}
