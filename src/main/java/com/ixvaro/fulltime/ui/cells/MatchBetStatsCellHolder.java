/*
 * Shows a match's betting statistics as three bars (home, draw, away) with percentage labels and a
 * share button. The constructor binds the views and hides the three cells. It then writes the
 * label text and sizes the bars from the match's percentages. show or showAnimated later makes the
 * cells visible, and both return early while isAnimating is set. On the animated path, the bar
 * scale animation's end restores the backgrounds and fades in the labels and share button.
 * shareBet passes the bet's home and away scores to the callback.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.helpers.utils.Measurement;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.ui.utils.Callbacks;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;

import java.text.DecimalFormat;

public class MatchBetStatsCellHolder extends CellHolder {

    /**
     * MIN_BAR_WEIGHT is the smallest weight, in percentage points, that the home and away bars get
     * before the weights are scaled to 100.
     */
    public static class Values {
        public static final int MIN_BAR_WEIGHT = 20;
    }

    Match mMatch;
    Callbacks.MatchBet mShareBetCallback;

    /**
     * ButterKnife.bind must run before the visibility calls and before the text and weights are
     * set, because those use the bound fields. Only indexes 0 and 2 of the percentages array are
     * read, as home and away; the draw figure is always derived.
     */
    public MatchBetStatsCellHolder(android.view.View baseView, Match match, Callbacks.MatchBet shareBetCallback) {
        mMatch = match;
        ButterKnife.bind(this, baseView);
        homeCell.setVisibility(android.view.View.INVISIBLE);
        drawCell.setVisibility(android.view.View.INVISIBLE);
        awayCell.setVisibility(android.view.View.INVISIBLE);
        mShareBetCallback = shareBetCallback;

        final double[] resultPct = mMatch.matchBetStats.getPercentages();
        final int[] uiPercentages = getUIPercentages(resultPct);
        title.setText(R.string.match_bet_results_title);
        setTextPercentages(resultPct);
        applyMetrics(uiPercentages);
    }

    @Bind(R.id.bet_title) ExtendedTextView title;

    @Bind(R.id.bet_result_home_background) android.view.View homeBg;
    @Bind(R.id.bet_result_home_cell) android.view.View homeCell;
    @Bind(R.id.bet_result_home_text) ExtendedTextView homePercent;

    @Bind(R.id.bet_result_draw_background) android.view.View drawBg;
    @Bind(R.id.bet_result_draw_cell) android.view.View drawCell;
    @Bind(R.id.bet_result_draw_text) ExtendedTextView drawPercent;

    @Bind(R.id.bet_result_away_background) android.view.View awayBg;
    @Bind(R.id.bet_result_away_cell) android.view.View awayCell;
    @Bind(R.id.bet_result_away_text) ExtendedTextView awayPercent;
    @Bind(R.id.share_bet_btn) Button shareBtn;

    /**
     * Set when the bar animation starts and cleared when it ends; while it is set, show and
     * showAnimated do nothing.
     */
    boolean isAnimating;


    public void show() {
        if (isAnimating) return;
        setBackgroundDrawables();
        updateUI();
    }

    /**
     * hideText runs first so the labels stay transparent during the bar animation. The callback
     * passed in is invoked at once, inside animateBars, before the animation starts.
     */
    public void showAnimated(Callbacks.Generic onAnimationFinnished) {
        if (isAnimating) return;
        hideText();
        animateBars(onAnimationFinnished);
        updateUI();
    }

    public void updateUI() {
        homeCell.setVisibility(android.view.View.VISIBLE);
        drawCell.setVisibility(android.view.View.VISIBLE);
        awayCell.setVisibility(android.view.View.VISIBLE);
    }

    @OnClick({ R.id.share_bet_btn })
    public void shareBet() {
        // The scores are cast to int, so any fractional part is dropped before it reaches the
        // callback.
        mShareBetCallback.onShareBet((int) mMatch.matchBet.homeTeamScore, (int) mMatch.matchBet.awayTeamScore);
    }


    /**
     * The draw label is 100 minus the rounded home and away figures, so the three labels always
     * add up to 100. For example, home 33.5 formats as 34 under DecimalFormat's default half-even
     * rounding, and away 40.2 formats as 40, giving a draw label of 26%.
     */
    private void setTextPercentages(double[] resultPct) {
        DecimalFormat decimalFormat = new DecimalFormat("###");
        homePercent.setText(decimalFormat.format(resultPct[0]) + "%");
        awayPercent.setText(decimalFormat.format(resultPct[2]) + "%");
        drawPercent.setText(100 - Integer.valueOf(decimalFormat.format(resultPct[2])) - Integer.valueOf(decimalFormat.format(resultPct[0])) + "%");

        shareBtn.setText(FullTimeApp.instance().getString(R.string.share_match_bet_format, "" + mMatch.matchBet.homeTeamScore, "" + mMatch.matchBet.awayTeamScore));
    }

    /**
     * Builds bar weights rather than exact figures. Home and away are floored and raised to at
     * least MIN_BAR_WEIGHT, the draw takes what is left, and the result is rescaled to 100.
     * Example: home 10 and away 75 give 20 and 75, with a draw of 5. The two halves add 2 each,
     * giving 22 and 77. The total is 22+5+77=104, so home is floor(21.15)=21, away is
     * ceil(74.04)=75, and the draw is 4.
     */
    private int [] getUIPercentages(double[] resultPct) {
        int homeSegment = (int) Math.floor(resultPct[0]);
        if(homeSegment<Values.MIN_BAR_WEIGHT)
            homeSegment = Values.MIN_BAR_WEIGHT;

        int secondSegment = (int) Math.floor(resultPct[2]);
        if(secondSegment<Values.MIN_BAR_WEIGHT)
            secondSegment = Values.MIN_BAR_WEIGHT;

        // When both raised sides exceed 100 together, for example 60 and 50, the draw is clamped
        // to 0 and applyMetrics hides its cell.
        int middleSegment = 100-homeSegment-secondSegment;
        if(middleSegment<0)
            middleSegment=0;

        // A too narrow draw bar is shared out between the other two bars
        if(middleSegment>0 && middleSegment<Values.MIN_BAR_WEIGHT){
            // middleSegment/2 is integer division, so for a draw of 5 both halves come out as 2.
            // The draw weight itself is kept, which is why the total can go above 100 before
            // rescaling.
            double middleSegmentHalf = middleSegment/2;
            homeSegment+=Math.floor(middleSegmentHalf);
            secondSegment+= Math.ceil(middleSegmentHalf);
        }

        double total = homeSegment + middleSegment + secondSegment;
        // Home is floored, away is ceiled, and the draw takes the remainder, so the three weights
        // sum to exactly 100.
        homeSegment = (int) Math.floor(homeSegment / total * 100.0);
        secondSegment = (int) Math.ceil(secondSegment / total * 100.0);
        middleSegment = 100 - homeSegment - secondSegment;
        return new int[] { homeSegment, middleSegment, secondSegment };


    }

    /**
     * A zero draw weight makes its cell GONE, so it takes no space between the home and away bars.
     */
    private void applyMetrics(int[] uiPercentages) {
        Measurement.setViewWeight(homeCell, uiPercentages[0]);
        if (uiPercentages[1] == 0) {
            drawCell.setVisibility(android.view.View.GONE);
            Measurement.setViewWeight(drawCell, 0);
        } else {
            drawCell.setVisibility(android.view.View.VISIBLE);
            Measurement.setViewWeight(drawCell, uiPercentages[1]);
        }
        Measurement.setViewWeight(awayCell, uiPercentages[2]);
    }

    /**
     * The share button is hidden here and only shown again in showTextAnimated after the bars
     * finish. A single Animation instance is started on all three background views.
     */
    private void animateBars(final Callbacks.Generic onAnimationFinnish) {
        onAnimationFinnish.callback();
        shareBtn.setVisibility(android.view.View.INVISIBLE);
        setBackgroundDrawables();
        Animation animation = AnimationUtils.loadAnimation(FullTimeApp.instance(), R.anim.scale_bet_stats);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The drawables are applied again once the scale ends, before the labels fade in.
                setBackgroundDrawables();
                isAnimating = false;
                showTextAnimated();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        homeBg.startAnimation(animation);
        awayBg.startAnimation(animation);
        drawBg.startAnimation(animation);
    }

    private void setBackgroundColors() {
        homeBg.setBackgroundColor(Colors.fromResource(R.color.text_primary_dark));
        drawBg.setBackgroundColor(Colors.fromResource(R.color.text_secondary_dark));
        awayBg.setBackgroundColor(Colors.fromResource(R.color.text_third_dark));
    }

    /**
     * Only the home and away backgrounds get drawables here; the draw background keeps whatever it
     * already had.
     */
    private void setBackgroundDrawables() {
        homeBg.setBackgroundResource(R.drawable.square_left_round_primary);
        awayBg.setBackgroundResource(R.drawable.square_right_round_third);
    }

    /**
     * Alpha 0 hides the labels but keeps their layout space, so the bars do not shift when the
     * text returns.
     */
    private void hideText() {
        homePercent.setAlpha(0);
        drawPercent.setAlpha(0);
        awayPercent.setAlpha(0);
    }

    /**
     * The alpha is set to 1 first so the labels stay visible after the fade ends. The 500 ms
     * AlphaAnimation then draws them from transparent to opaque, and the share button scales in
     * with an overshoot before it is made visible.
     */
    private void showTextAnimated() {
        homePercent.setAlpha(1);
        drawPercent.setAlpha(1);
        awayPercent.setAlpha(1);
        Animation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(500);
        homePercent.startAnimation(fadeInAnimation);
        drawPercent.startAnimation(fadeInAnimation);
        awayPercent.startAnimation(fadeInAnimation);
        Animation scaleAnimation = AnimationUtils.loadAnimation(FullTimeApp.instance(), R.anim.scale_bet_btn);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        shareBtn.startAnimation(scaleAnimation);
        shareBtn.setVisibility(android.view.View.VISIBLE);
    }

}
