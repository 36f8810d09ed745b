/*
 * Drives the collapsible header shown above a match stream. It fills the team logos, names,
 * competition, phase, date/time and score from a Match, and shows a follow or highlights button.
 * It turns taps into team navigation, opening highlights or a follow request, and shrinks, scales
 * and fades its views as the content scrolls. The constructor calls measure, which binds every
 * view, so all other methods depend on that binding. The score setters and setupFollowBtn read
 * mMatch, so updateWithMatch must run before them. Scroll input flows from viewDidScroll to
 * updateViewsForScroll, which uses the height, scale and alpha helpers at the bottom.
 */
package com.ixvaro.fulltime.ui.core.partial_views;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.FTLogger;
import com.ixvaro.fulltime.helpers.analytics.Analytics;
import com.ixvaro.fulltime.helpers.utils.Intents;
import com.ixvaro.fulltime.helpers.utils.Measurement;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.helpers.utils.Widget;
import com.ixvaro.fulltime.model.core.AuthenticatedUser;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.ui.core.activities.DrawerActivity;
import com.ixvaro.fulltime.ui.core.fragments.LiveMatchStreamFragment;
import com.ixvaro.fulltime.ui.core.fragments.TeamDetailFragment;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.ui.views.CustomDialogBuilder;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.google.common.base.Strings;

import java.util.List;

public class LiveMatchStreamHeader {

    @Bind(R.id.ft_match_home_team_logo) AnimatedNetworkImage homeTeamLogo;
    @Bind(R.id.ft_match_away_team_logo) AnimatedNetworkImage awayTeamLogo;
    @Bind(R.id.ft_match_home_team_name) ExtendedTextView homeTeamName;
    @Bind(R.id.ft_match_away_team_name) ExtendedTextView awayTeamName;
    @Bind(R.id.ft_match_competition_name) ExtendedTextView competitionName;
    @Bind(R.id.ft_match_phase_name) ExtendedTextView phaseName;
    @Bind(R.id.ft_match_score_label) ExtendedTextView matchScore;
    @Bind(R.id.ft_match_score_label_date) ExtendedTextView matchDateLabel;
    @Bind(R.id.ft_match_score_label_hour) ExtendedTextView matchHourLabel;
    @Bind(R.id.date_divider) ExtendedTextView dateDivider;
    @Bind(R.id.ft_match_track_frame)LinearLayout matchTrackFrame;
    @Bind(R.id.ft_match_track_text)ExtendedTextView matchTrackText;

    @Bind(R.id.ft_match_center_frame)
    View competitionFrame;
    @Bind(R.id.ft_match_track_date_frame)
    View dateFrame;
    /**
     * This is the header's full height and the start point for all shrinking. It is set from
     * maxHeightView by setViewValues.
     */
    public int viewHeight;
    /**
     * This is the smallest height the header collapses to. maxScrollDistance is derived from it.
     */
    final int minHeight = Measurement.getPXs(63);
    final int maxHeightView = LiveMatchStreamFragment.HEADER_SIZE;
    final int maxHeightLogos = Measurement.getPXs(130);
    final int minHeightLogos = Measurement.getPXs(45);

    int currentHeight;
    /**
     * A change of shrink direction only takes effect once the height has moved by at least this
     * many pixels.
     */
    int minScalePX = 3;
    /**
     * Raw scroll offsets are divided by this, so the header shrinks one pixel for every three
     * scrolled.
     */
    double scalingFactor = 3;
    double slowScaleSizeFactor = 5;
    double notSoSlowScaleSizeFactor = 1;
    /**
     * Team names scale with the percentage halved, so they fade at half the speed of the other
     * frames.
     */
    double slowScaleSizePercentage = 2;

    /**
     * maxScrollDistance is the number of height pixels the header can lose, maxHeightView minus
     * minHeight. lastHeight starts at 0, so the first scroll event always counts as growth.
     */
    int maxScrollDistance;
    double lastDistance;
    double lastHeight;
    /**
     * The flag is set true after the height grew and false after it fell. viewDidScroll uses it to
     * ignore small reversals.
     */
    boolean isShrinking;

    View baseView;
    Activity mActivity;
    Match mMatch;

    /**
     * The activity is kept for navigation, dialogs and toasts.
     */
    public LiveMatchStreamHeader(View v, Activity activity){
        mActivity = activity;
        setViewValues();
        measure(v);
    }

    /**
     * Can be called again with a new view. It rebinds all fields to that view and replaces
     * baseView, which is the view whose height is animated.
     */
    public void measure(View v){
        baseView = v;
        ButterKnife.bind(this,v);
        // Raises the score label in its parent's z-order, so it draws over any sibling it
        // overlaps.
        matchScore.bringToFront();
        setViewValues();
    }

    private void setViewValues(){
        viewHeight = maxHeightView;
        maxScrollDistance = maxHeightView - minHeight;
    }

    /**
     * lastHeight and isShrinking are not reset here, so the next viewDidScroll is still compared
     * against the last applied height.
     */
    public void resetViewState() {
        // The height is set directly, without setLayoutParams. The call below then reapplies
        // layout params on baseView. A percentage of 0 returns every scaled view to full scale
        // and alpha while heights return to full.
        baseView.getLayoutParams().height = maxHeightView;
        
        //update the layout
        updateViewsForScroll(0, 0);
    }

    /**
     * Stores the match and refreshes every data label. The score text is not set here; that is
     * done by the setupUpcomingMatch, setupLiveMatch or setupFinishedMatch methods.
     */
    public void updateWithMatch(Match match){
        mMatch = match;
        updateUIData();
    }

    /**
     * Logos get placeholders first so a previous match's image is not shown while the new one
     * loads. With a null match, the text fields keep their old values.
     */
    private void updateUIData(){

        // CLEAR OLD DATA
        PlaceHolders.setPlaceHolder(homeTeamLogo, 2);
        PlaceHolders.setPlaceHolder(awayTeamLogo, 2);

        if(mMatch != null) {
            if(mMatch.homeTeam != null) {
                homeTeamLogo.setImageUrl(mMatch.homeTeam.getBigImageUrl(), FullTimeApp.instance().getImageLoader());
                homeTeamName.setText(mMatch.homeTeam.getCommonNameWithFallback());
            } else {
                homeTeamLogo.setImageUrl(null, FullTimeApp.imageLoader());
                // A missing team still clears the logo and shows "?", so no stale team remains
                // from an earlier match.
                homeTeamName.setText("?");
            }
            if(mMatch.awayTeam != null) {
                awayTeamLogo.setImageUrl(mMatch.awayTeam.getBigImageUrl(), FullTimeApp.instance().getImageLoader());
                awayTeamName.setText(mMatch.awayTeam.getCommonNameWithFallback());
            } else {
                awayTeamLogo.setImageUrl(null, FullTimeApp.imageLoader());
                awayTeamName.setText("?");
            }
            if(mMatch.competitionName != null) {
                competitionName.setText(mMatch.competitionName);
            } else {
                competitionName.setText("");
            }
            phaseName.setText(mMatch.getPhaseName());
        }

        if(mMatch != null) {
            Widget.setTextViewDate(matchHourLabel, mMatch.getLongSimpleTimeFormat(), mMatch.getMatchDateCalendar().getTime());
            Widget.setTextViewDate(matchDateLabel, mMatch.getLongSimpleDateFormat(), mMatch.getMatchDateCalendar().getTime());
            // The date labels are always made visible here. setupUpcomingMatch hides them again,
            // so it must be called after updateWithMatch.
            matchHourLabel.setVisibility(View.VISIBLE);
            matchDateLabel.setVisibility(View.VISIBLE);
            dateDivider.setVisibility(View.VISIBLE);
            setupFollowBtn();
        }
    }

    /**
     * Shows the versus text instead of a score and hides the date, hour and divider.
     */
    public void setupUpcomingMatch() {
        matchScore.setText(FullTimeApp.instance().getString(R.string.versus));

        matchHourLabel.setVisibility(View.INVISIBLE);
        matchDateLabel.setVisibility(View.INVISIBLE);
        dateDivider.setVisibility(View.INVISIBLE);
    }

    public void setupLiveMatch() {
        matchScore.setText(FullTimeApp.instance().getString(R.string.format_score, mMatch.homeTeamScore, mMatch.awayTeamScore));
    }

    public void setupFinishedMatch() {
        matchScore.setText(FullTimeApp.instance().getString(R.string.format_score, mMatch.homeTeamScore, mMatch.awayTeamScore));
    }


    /**
     * There are three branches. A live match shows "follow" unless the user's team plays or the
     * match is already followed. A match of type 0 shows "highlights" only when it has a
     * highlights URL. Any other match hides the button if it is followed, involves the user's team
     * or is upcoming. Otherwise its visibility is left as set before.
     */
    public void setupFollowBtn(){
            boolean containsUserTeam =  matchContainsUserTeam();
            boolean alreadyFollowed = isAlreadyFollowedMatch();

            if(mMatch.isLiveMatch()){
                if(containsUserTeam || alreadyFollowed){
                    matchTrackFrame.setVisibility(View.INVISIBLE);
                } else {
                    matchTrackText.setText(R.string.follow);
                    matchTrackFrame.setVisibility(View.VISIBLE);
                }
            } else if (mMatch.getMatchType() == 0){
                if (Strings.isNullOrEmpty(mMatch.highlightsUrl)){
                    matchTrackFrame.setVisibility(View.INVISIBLE);
                } else {
                    matchTrackText.setText(R.string.highlights);
                    matchTrackFrame.setVisibility(View.VISIBLE);
                }
            } else if (containsUserTeam || alreadyFollowed || mMatch.isUpcomingMatch()){
                matchTrackFrame.setVisibility(View.INVISIBLE);
            }
    }

    /**
     * True if either team's identifier is among the authenticated user's team ids. A null side is
     * skipped rather than matched.
     */
    public boolean matchContainsUserTeam() {
        List<Long> userTeamIds = AuthenticatedUser.get().getUserTeamIDs();
        return (mMatch.homeTeam != null && userTeamIds.contains(mMatch.homeTeam.identifier))
                || (mMatch.awayTeam != null && userTeamIds.contains(mMatch.awayTeam.identifier));
    }

    public boolean isAlreadyFollowedMatch() {
        return AuthenticatedUser.get().isFollowingMatch(mMatch.identifier);
    }

    @OnClick(R.id.ft_match_home_team_logo)
    public void onHomeTeamClick(){
        // Navigation only happens when both teams' data and a DrawerActivity host are present;
        // otherwise the tap does nothing.
        if(mMatch != null && mMatch.homeTeam != null && (mActivity instanceof DrawerActivity)){
            ((DrawerActivity)mActivity).showFragment(TeamDetailFragment.newInstanceWithTeam(mMatch.homeTeam.identifier));
        }
    }

    @OnClick(R.id.ft_match_center_frame)
    public void goToCompetition(){
    }

    @OnClick(R.id.ft_match_track_frame)
    public void trackMatch(){
        // A type-0 match with a highlights URL opens it and logs analytics, attaching the card
        // found for the match id when there is one. Otherwise the method returns quietly if the
        // match is already followed or involves the user's team. In every remaining case,
        // including a match that is not live, it sends a follow request behind a progress dialog.
        if(mMatch != null) {
            if (mMatch.getMatchType() == 0 && !Strings.isNullOrEmpty(mMatch.highlightsUrl)){
                Intents.openWebPage(mActivity, mMatch.highlightsUrl);
                if (mMatch.getId() == null) {
                    Analytics.MatchDetails.single_game_video_highlights();
                } else {
                    Analytics.MatchDetails.single_game_video_highlights(Card.Query.findByMatch(mMatch.getId()));
                }
                return;
            } else if (matchContainsUserTeam() || isAlreadyFollowedMatch())
                return;
            CustomDialogBuilder.showProgressDialog(mActivity, mActivity.getString(R.string.following_match));
            // mMatch can be replaced by updateWithMatch before the network callback arrives, so
            // the callback reports on this captured reference instead.
            final Match followedMatch = mMatch;
            com.ixvaro.fulltime.networking.request_factories.Match.followMatch(mMatch, new Callbacks.Parametrized<Boolean>() {
                @Override
                public void callback(Boolean result) {
                    CustomDialogBuilder.dismissDialog();
                    if (result){
                        FTLogger.showToast(mActivity, mActivity.getString(R.string.you_are_following_this_match));
                        // followedMatch is the match captured when following started.
                        if (followedMatch.getId() != null) {
                            Analytics.MatchDetails.single_game_tracked(Card.Query.findByMatch(followedMatch.getId()));
                        } else {
                            Analytics.MatchDetails.single_game_tracked(null);
                        }
                    } else {
                        FTLogger.showToast(mActivity, mActivity.getString(R.string.error_following_match));
                    }
                }
            });
        }
    }


    @OnClick(R.id.ft_match_away_team_logo)
    public void onAwayTeamClick(){
        if(mMatch != null && mMatch.awayTeam != null && (mActivity instanceof DrawerActivity)){
            ((DrawerActivity)mActivity).showFragment(TeamDetailFragment.newInstanceWithTeam(mMatch.awayTeam.identifier));
        }
    }


    //****************************************************************************************
    //************************************* Animating ****************************************
    //****************************************************************************************

    public void viewDidScroll(int scrollY) {
        // Example: if the header were 300 px and minHeight 100 px, maxScrollDistance is 200. A
        // scrollY of 300 gives a distance of 100, a height of 200 and a percentage of 50. A
        // scrollY of 900 gives 300, which is clamped to 200.
        double distance = scrollY / scalingFactor;
        lastDistance = distance;

        if (distance > maxScrollDistance) distance = maxScrollDistance;

        currentHeight = (int) Math.ceil((double) viewHeight - distance);

        // The value is positive when the header grew since the last applied update and negative
        // when it shrank.
        double scrollDirectionIndicator = currentHeight - lastHeight;

        // update only when the height changed, or when scrolled back to the top
        if (scrollDirectionIndicator != 0 || scrollY == 0) {

            // This is hysteresis. If the flag is true and the height drops by 2, nothing happens;
            // a drop of 3 or more is applied and clears the flag. lastHeight is not updated on an
            // ignored event, so two drops of 2 add up to 4 and are applied. At scrollY 0 with no
            // change, the else branch runs, so an update happens only while the flag is true.
            if ( scrollDirectionIndicator < 0){
                if (isShrinking && -scrollDirectionIndicator < minScalePX) return;
                isShrinking=false;
            }else{
                if (!isShrinking && scrollDirectionIndicator < minScalePX)return;
                isShrinking=true;
            }

            lastHeight = currentHeight;

            // The percentage runs from 0 at full height to 100 at minHeight, because distance was
            // clamped above.
            double percentage = ((distance / maxScrollDistance) * 100);

            updateViewsForScroll(distance, percentage);
        }
    }

    /**
     * The header and both logos lose the same number of pixels, and each stops at its own minimum.
     * Example at percentage 40: the three frames scale to 0.2. Names use 20, so they scale to 0.6.
     * dateFrame has the higher cut-off of 70, so it is already 0.
     */
    void updateViewsForScroll(double scrollY, double percentage) {
        double slowScrollY = scrollY /slowScaleSizeFactor;
        double notSoSlowPercentage= percentage/notSoSlowScaleSizeFactor;
        double slowPercentage= percentage/slowScaleSizePercentage;

        updateViewHeight(baseView, viewHeight, scrollY, minHeight);
        updateViewHeight(homeTeamLogo, maxHeightLogos, scrollY, minHeightLogos);
        updateViewHeight(awayTeamLogo, maxHeightLogos, scrollY, minHeightLogos);
        updateViewScale(homeTeamName, slowPercentage);
        updateViewScale(awayTeamName, slowPercentage);

        updateViewScale(dateFrame, percentage, true);
        updateViewScale(competitionFrame, percentage);
        updateViewScale(matchTrackFrame, percentage);
    }

    /**
     * With a minimum of 0, heights below 2 px snap to 0 in the four-argument overload.
     */
    void updateViewHeight(View v, int maxHeight, double scrollY) {
        updateViewHeight(v, maxHeight, scrollY, 0);
    }

    void updateViewAlpha(View v, double percentage, int minValue) {
        double alphaPercentage = 101 - 5 * percentage;
        if (alphaPercentage > 100 ) alphaPercentage = 100;
        if (alphaPercentage <= minValue) alphaPercentage = 0;

        v.setAlpha((float)(alphaPercentage/100));
    }

    void updateTextSize(ExtendedTextView textView, double percentage, float textSize){
        updateTextSize(textView,percentage,textSize,20);
    }

    void updateTextSize(ExtendedTextView textView, double percentage, float textSize, int limit){
        double textSizePercentage = 100 - 2 * percentage;
        if (textSizePercentage > 100) textSizePercentage= 100;
        if (textSizePercentage <= limit) textSizePercentage = 0;

        float size = (float) Math.floor(textSize * (textSizePercentage / 100));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size );
    }

    /**
     * Example: maxHeight 130, scrollY 100, minHeight 45 gives 30, which is raised to 45.
     * setLayoutParams is what triggers the relayout after the height is changed.
     */
    void updateViewHeight(View v, int maxHeight, double scrollY, int minHeight) {
        double height = maxHeight - scrollY;
        if (minHeight == 0 && height < 2) {
            height = 0;
        }

        if(height < minHeight) height = minHeight;

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height < 0 ? 0 : (int) height;
        v.setLayoutParams(lp);
    }

    void updateViewScale(View v, double percentage) {
        updateViewScale(v, percentage, false);
    }

    /**
     * Scale on both axes and alpha all use the same factor, so the view shrinks and fades
     * together.
     */
    void updateViewScale(View v, double percentage, boolean superLimit) {
        double pixelValueX2 = getPercentX2(percentage,superLimit);

        v.setScaleY((float) pixelValueX2);
        v.setScaleX((float) pixelValueX2);
        v.setAlpha((float) pixelValueX2);
    }

    /**
     * The result is 1 - 2p/100, capped at 1, and forced to 0 once it reaches the limit (10
     * percent, or 70 with superLimit). Example: p=30 gives 0.4, or 0 with superLimit. p=45 gives
     * 10, which hits the limit, so the view vanishes at 45 percent.
     */
    double getPercentX2(double percentage,boolean superLimit) {
        int limit = 10;
        if (superLimit) limit =70;
        double percentageX2 = 100 - 2 * percentage;

        if (percentageX2 > 100) percentageX2 = 100;
        if (percentageX2 <= limit) percentageX2 = 0;

        percentageX2 = percentageX2 / 100;

        return percentageX2;
    }

}
