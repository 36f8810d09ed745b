/*
 * Shows five slots for the followables a user picked during onboarding and fills each slot with
 * its team or competition image. On confirmation it sends those choices to the server and then
 * opens the main drawer screen. The host activity, when it implements PickedTeamsDataSource,
 * supplies the picks as (position, item) pairs. onResume re-reads them, resets all five slots to
 * the empty look, and then draws the picked ones over them. Tapping slot 0 pops back, slots 1 to 4
 * open PickFollowableFragment for that position, and skip registers the follows before restarting
 * the task at DrawerActivity.
 */
package com.ixvaro.fulltime.ui.landing.fragments;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.networking.GlobalNetQueue;
import com.ixvaro.fulltime.networking.listeners.DefaultErrorListener;
import com.ixvaro.fulltime.networking.listeners.SuccessListener;
import com.ixvaro.fulltime.networking.parser.responses.UserWithTeamsResponse;
import com.ixvaro.fulltime.networking.requests.RequestBuilder;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.generic.FullTimeFragment;
import com.ixvaro.fulltime.ui.landing.interfaces.PickedTeamsDataSource;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ConfirmTeams extends FullTimeFragment {

    public static final String FTTAG = "ConfirmTeams";
    /**
     * Slots 0 to 4, selected by getLayoutForPosition. Each holds team_image, team_cross and
     * team_image_text children that the setupFollowable overloads toggle.
     */
    @Bind(R.id.setup_team_0)
    FrameLayout team0;
    @Bind(R.id.setup_team_1)
    FrameLayout team1;
    @Bind(R.id.setup_team_2)
    FrameLayout team2;
    @Bind(R.id.setup_team_3)
    FrameLayout team3;
    @Bind(R.id.setup_team_4)
    FrameLayout team4;
    @Bind(R.id.setup_skip)
    Button skip;

    /**
     * Set in onAttach only when the activity implements PickedTeamsDataSource; otherwise it stays
     * null.
     */
    PickedTeamsDataSource dataSource;

    /**
     * Snapshots taken in onResume. Each pair is (slot position, item), and a position outside 0 to
     * 4 maps to no slot.
     */
    private List<Pair<Integer, Competition>> selectedCompetitions;
    private List<Pair<Integer, Team>> selectedTeams;

    /**
     * Lets the skip button colour fade play at most once per fragment instance, although onResume
     * runs on every return.
     */
    private boolean animated = false;

    @Override
    public String getFragmentTag() {
        return FTTAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params declared on the root in XML are not
        // resolved against container.
        View rootView = inflater.inflate(R.layout.fragment_picked_teams, null);
        // Binding fills team0 to team4 and skip and hooks up the click handlers. Every later
        // method relies on these fields.
        ButterKnife.bind(this, rootView);
        FullTimeApp.getTracker().setScreenName(ConfirmTeams.class.getName());
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PickedTeamsDataSource) dataSource = (PickedTeamsDataSource) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Picks are fetched again on every resume, so changes made in PickFollowableFragment show
        // when the user comes back.
        selectedCompetitions = dataSource.getSelectedCompetitionsInPosition();
        selectedTeams = dataSource.getSelectedTeamsInPosition();

        // All five slots are reset first, otherwise a slot whose pick was removed would keep its
        // old image and cross.
        setupDefaultViews();
        setupSelectedTeams();

        //Animate color
        if (!animated &&
            dataSource != null &&
            dataSource.getSelectedCompetitionsInPosition() != null &&
            dataSource.getSelectedTeamsInPosition() != null &&
            dataSource.getSelectedTeamsInPosition().size() + dataSource.getSelectedCompetitionsInPosition().size() >=
            5) {

            // Runs only when teams plus competitions reach at least 5. For example, 3 teams and 2
            // competitions give 5 and start the fade, while 3 and 1 give 4 and skip it.
            Integer colorFrom = getResources().getColor(R.color.text_secondary_dark_transparent);
            Integer colorTo = getResources().getColor(R.color.pull_to_refresh_color_dark);
            // ArgbEvaluator interpolates each colour channel separately, so the background fades
            // smoothly instead of passing through unrelated integer values.
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    skip.setBackgroundColor((Integer) animator.getAnimatedValue());
                }
            });
            // End and cancel both replace the animated flat colour with the green_bttn drawable,
            // so the button finishes in the same state even if the fade is cut short.
            colorAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onAnimationEnd(Animator animation) {
                    skip.setBackgroundResource(R.drawable.green_bttn);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onAnimationCancel(Animator animation) {
                    skip.setBackgroundResource(R.drawable.green_bttn);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // Set before start, so another onResume while the fade is running does not launch a
            // second one.
            animated = true;
            colorAnimation.start();
        }
    }

    private void setupDefaultViews() {

        // The inclusive bound covers positions 0 through 4, all five slots.
        for (int i = 0; i <= 4; i++) {
            setupFollowable(getLayoutForPosition(i));
        }
    }

    private void setupSelectedTeams() {

        // Competitions are drawn before teams. If both lists name the same position, the team's
        // placeholder and image overwrite the competition's.
        if (selectedCompetitions != null) {
            for (Pair<Integer, Competition> competitionPair : selectedCompetitions) {
                setupFollowable(getLayoutForPosition(competitionPair.first), null, competitionPair.second);
            }
        }

        if (selectedTeams != null) {
            for (Pair<Integer, Team> teamPair : selectedTeams) {
                setupFollowable(getLayoutForPosition(teamPair.first), teamPair.second, null);
            }
        }
    }

    /**
     * Empty-slot look: shows team_image_text and hides team_cross. A null URL makes
     * NetworkImageView drop any loaded image and show the default circle.
     */
    public void setupFollowable(FrameLayout selectedFollowable) {

        NetworkImageView selectedFollowableImage = (NetworkImageView) selectedFollowable.findViewById(R.id.team_image);
        ExtendedTextView pick_next_text_view = (ExtendedTextView) selectedFollowable.findViewById(R.id.team_cross);
        ExtendedTextView pick_next_image_view = (ExtendedTextView) selectedFollowable.findViewById(R.id.team_image_text);
        pick_next_image_view.setVisibility(View.VISIBLE);
        pick_next_text_view.setVisibility(View.GONE);
        selectedFollowableImage.setDefaultImageResId(R.drawable.circle_shape_filled);
        selectedFollowableImage.setErrorImageResId(R.drawable.circle_shape_filled);
        selectedFollowableImage.setImageUrl(null, FullTimeApp.imageLoader());
    }

    /**
     * Filled-slot look for whichever of team or competition is non-null. With both null nothing
     * changes, and the slot keeps the empty look from setupDefaultViews. The placeholder is set
     * before the URL so that it shows while the image loads.
     */
    public void setupFollowable(FrameLayout selectedFollowable, Team team, Competition competition) {

        NetworkImageView selectedFollowableImage = (NetworkImageView) selectedFollowable.findViewById(R.id.team_image);
        ExtendedTextView pick_next_text_view = (ExtendedTextView) selectedFollowable.findViewById(R.id.team_cross);
        ExtendedTextView pick_next_image_view = (ExtendedTextView) selectedFollowable.findViewById(R.id.team_image_text);

        if (team != null) {
            PlaceHolders.setPlaceHolder(selectedFollowableImage, 2);
            selectedFollowableImage.setImageUrl(team.getBigImageUrl(), FullTimeApp.imageLoader());
            pick_next_text_view.setVisibility(View.VISIBLE);
            pick_next_image_view.setVisibility(View.GONE);
        }

        if (competition != null) {
            PlaceHolders.setPlaceHolder(selectedFollowableImage, 4);
            selectedFollowableImage.setImageUrl(competition.getBigImageURL(), FullTimeApp.imageLoader());
            pick_next_text_view.setVisibility(View.VISIBLE);
            pick_next_image_view.setVisibility(View.GONE);
        }
    }

    /**
     * Maps 0 to 4 onto team0 to team4; any other value returns null.
     */
    private FrameLayout getLayoutForPosition(int position) {

        FrameLayout containerToUpdate;

        switch (position) {
            case 0:
                containerToUpdate = this.team0;
                break;

            case 1:
                containerToUpdate = this.team1;
                break;

            case 2:
                containerToUpdate = this.team2;
                break;

            case 3:
                containerToUpdate = this.team3;
                break;

            case 4:
                containerToUpdate = this.team4;
                break;

            default:
                containerToUpdate = null;
                break;
        }
        return containerToUpdate;
    }

    /**
     * Collects the identifier of each picked team in list order. It reads the data source directly
     * rather than the onResume snapshot, and a null list gives an empty result.
     */
    private List<Long> getUserTeams() {

        List<Long> userTeams = new LinkedList<>();

        List<Pair<Integer, Team>> selectedTeams = dataSource.getSelectedTeamsInPosition();

        if (selectedTeams != null) {
            for (Pair<Integer, Team> selectedTeamInPosition : selectedTeams) {
                userTeams.add(selectedTeamInPosition.second.identifier);
            }
        }

        return userTeams;
    }

    /**
     * Same as getUserTeams, but for competition identifiers.
     */
    private List<Long> getUserCompetitions() {

        List<Long> userCompetitions = new LinkedList<>();

        List<Pair<Integer, Competition>> selectedCompetitions = dataSource.getSelectedCompetitionsInPosition();

        if (selectedCompetitions != null) {
            for (Pair<Integer, Competition> selectedCompetitionInPostion : selectedCompetitions) {
                userCompetitions.add(selectedCompetitionInPostion.second.identifier);
            }
        }

        return userCompetitions;
    }

    /**
     * Shows a progress dialog and posts the team and competition ids in one request. The dialog is
     * dismissed on each outcome: after navigation on success, or in either error path.
     */
    @OnClick(R.id.setup_skip)
    void goToTimeline() {

        CustomDialogBuilder.showProgressDialog(ftActivity, FullTimeApp.instance().getString(R.string.registering_teams_and_competitions));

        // Built first so the success listener can run it once the stored user data has been
        // updated.
        final Callbacks.Generic finishedRegisteringUser = new Callbacks.Generic() {

            @Override
            public void callback() {

                //send analytics
                Analytics.OnBoarding.onboarding_concluded();

                Analytics.identifyUserAndGetToken(getActivity());

                //start timeline activity
                Intent intent = new Intent(ftActivity, DrawerActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the current task, so DrawerActivity
                // becomes its root and back does not return to onboarding.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ftActivity.startActivity(intent);

                //hide progress dialog
                CustomDialogBuilder.dismissDialog();
            }
        };

        SuccessListener successListener = new SuccessListener() {

            @Override
            public void onResponse(JSONObject response) {

                // User data is refreshed from the parsed response before navigating, so
                // DrawerActivity starts with the newly registered follows.
                AuthenticatedUser.updateUserWithTeamsCompetitionsResponse(UserWithTeamsResponse.parseObject(response));
                finishedRegisteringUser.callback();
            }

            // Handles an error carried inside a JSON response. Only the dialog is dismissed, and
            // the user stays on this screen and can tap skip again.
            @Override
            public void onErrorResponse(JSONObject response) {
                CustomDialogBuilder.dismissDialog();
            }
        };

        DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The inherited Volley error handling runs first, then the dialog is dismissed.
                super.onErrorResponse(volleyError);
                CustomDialogBuilder.dismissDialog();
            }
        };

        // Both id lists are built at click time, so the request reflects the picks as they stand
        // at that moment.
        GlobalNetQueue.execute(RequestBuilder.Utils.registerUserFollowing(getUserTeams(), getUserCompetitions(), null, successListener, errorListener));
    }

    @OnClick(R.id.setup_team_0_click)
    void clickItem0() {
        // Slot 0 goes back through popFragmentIfRequired instead of opening a picker.
        ftActivity.popFragmentIfRequired();
    }

    @OnClick(R.id.setup_team_1_click)
    void clickItem1() {
        showFragmentForPosition(1);
    }

    @OnClick(R.id.setup_team_2_click)
    void clickItem2() {
        showFragmentForPosition(2);
    }

    @OnClick(R.id.setup_team_3_click)
    void clickItem3() {
        showFragmentForPosition(3);
    }

    @OnClick(R.id.setup_team_4_click)
    void clickItem4() {
        showFragmentForPosition(4);
    }

    /**
     * Passes false and the tapped slot position to newInstance and shows the resulting picker
     * through the host activity.
     */
    private void showFragmentForPosition(int position) {
        ftActivity.showFragment(PickFollowableFragment.newInstance(false, position));
    }
}
