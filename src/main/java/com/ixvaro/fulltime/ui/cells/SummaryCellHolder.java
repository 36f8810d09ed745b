/*
 * Builds the coloured header shown above a team or competition page: a big image over a background
 * image, a title, up to three label/value lines and an optional follow button. The protected
 * constructor inflates and binds the layout, stores the shared image loader and the follow
 * condition, and sets a placeholder. Each public constructor chains to it, records the type and
 * then fills in images, colour, title, follow visibility and the summary lines from its source.
 * The follow button's visibility is decided only when evaluateCondition runs, so a condition
 * changed later takes effect only after another call.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.helpers.utils.PlaceHolders;
import com.ixvaro.fulltime.helpers.utils.Widget;
import com.ixvaro.fulltime.model.core.Competition;
import com.ixvaro.fulltime.model.core.Match;
import com.ixvaro.fulltime.model.core.Phase;
import com.ixvaro.fulltime.model.core.Team;
import com.ixvaro.fulltime.networking.parser.responses.TeamResponse;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;

/**
 * CellHolder class for the summary header of a team or a competition.
 */
public class SummaryCellHolder extends CellHolder {

    // Used to determine what the header is laid out for (Team / Competition).
    public For type;

    /**
     * Not private so the binder classes in this package can assign them directly; ButterKnife.bind
     * in the constructor fills them all.
     */
    @Bind(R.id.partial_summary_item_name)       TextView view_name;
    @Bind(R.id.partial_summary_image)           AnimatedNetworkImage view_img;
    @Bind(R.id.partial_summary_bg)              AnimatedNetworkImage bg_img;
    @Bind(R.id.partial_summary_first_label)     TextView view_label1;
    @Bind(R.id.partial_summary_second_label)    TextView view_label2;
    @Bind(R.id.partial_summary_third_label)     TextView view_label3;
    @Bind(R.id.partial_summary_first_content)   TextView view_content1;
    @Bind(R.id.partial_summary_second_content)  TextView view_content2;
    @Bind(R.id.partial_summary_third_content)   TextView view_content3;

    @Bind(R.id.partial_summary_follow_btn) public Button follow;

    // Loads the header images.
    private ImageLoader loader;
    /**
     * Asked each time evaluateCondition runs; when it is null the follow button is hidden.
     */
    private FollowCondition condition;

    protected SummaryCellHolder(LayoutInflater inflater, FollowCondition condition) {
        // mainView must exist before bind, which finds every annotated id under it; everything
        // after this relies on the bound fields.
        mainView = inflater.inflate(R.layout.partial_summary_details_header, null);
        ButterKnife.bind(this, mainView);

        this.loader = FullTimeApp.imageLoader();
        // Only stores the condition; nothing is shown or hidden until a public constructor or
        // other caller runs evaluateCondition.
        this.setShowFollowCondition(condition);
        PlaceHolders.setPlaceHolder(view_img, 2);
    }

    /**
     * Summary header holder for {@link com.ixvaro.fulltime.model.core.Competition}.
     *
     * @param inflater   layoutInflater
     * @param condition  to be able to show follow Btn or not.
     * @param src        Competition source.
     */
    public SummaryCellHolder(LayoutInflater inflater, FollowCondition condition, Competition src) {
        this(inflater, condition);
        // The first summary line below reads the round from src.matchCard. A league formats
        // round_x with the round number. Otherwise it shows the groups string for a group-phase
        // match, or else the phase name. It is empty when there is no match card or match.
        type = For.Competition;

        setImages(src.getBigImageURL(), src.headerImgURL);
        colorize(src.color);
        setTitle(src.name);
        evaluateCondition(); // FollowCondition is used here to determine whether to show the follow btn.

        // SUMMARY TEXTS
        setFirstLine(R.string.current_round,
                src.matchCard != null && src.matchCard.match != null ?
                        src.isLeague ?
                                String.format(mainView.getResources().getString(R.string.round_x), src.matchCard.match.round) :
                                src.matchCard.match.phase.phase_type == Phase.Type.Group ?
                                        mainView.getResources().getString(R.string.groups) :
                                            src.matchCard.match.phase.name
                        : "");
        // The label is a resource id, so the int overload is used, and totalTeams is shown as its
        // plain decimal value.
        setSecondLine(R.string.competing_teams, String.valueOf(src.totalTeams));

        // Both third-line views are made visible first. Without a match card they stay visible
        // with whatever the layout held; they are hidden only for a known match that is not
        // upcoming.
        view_label3.setVisibility(View.VISIBLE);
        view_content3.setVisibility(View.VISIBLE);
        if (src.matchCard != null && src.matchCard.match != null) {
            Match match = src.matchCard.match;
            if (match.isUpcomingMatch()) {
                view_label3.setText(R.string.next_match);
                Widget.setTextViewDate(view_content3, match.getShortDateStringFormat(), match.getMatchDateCalendar().getTime());
            } else {
                // Match is not upcoming.
                view_label3.setVisibility(View.INVISIBLE);
                view_content3.setVisibility(View.INVISIBLE);
            }
        }
    }

    public SummaryCellHolder(LayoutInflater inflater, FollowCondition condition, Team src,
                             TeamResponse.CompetitionMatchRanking league) {
        this(inflater, condition);
        type = For.Team;

        // Team's big image comes from getBigImageUrl and Competition's from getBigImageURL; both
        // pass headerImgURL as the background.
        setImages(src.getBigImageUrl(), src.headerImgURL);
        colorize(src.color);
        setTitle(src.getCommonNameWithFallback());
        evaluateCondition(); // FollowCondition is used here to determine whether to show the follow btn.

        // SUMMARY TEXTS
        if (league != null) {
            // league.competition, league.ranking and league.matchCard must be non-null here; only
            // matchCard.match may be null. With no league, every summary line keeps whatever the
            // inflated layout held.
            setFirstLine(R.string.league, league.competition.name);
            // The position format receives the rank first and the points second, for example 3
            // then 40.
            setSecondLine(R.string.current_position,
                    String.format(mainView.getResources().getString(R.string.position_string_format),
                            league.ranking.rank, league.ranking.points));
            // For round 12 with 38 total rounds, the format receives 12 and 38; an absent match
            // leaves the value empty.
            setThirdLine(R.string.current_round,
                    league.matchCard.match != null ?
                            String.format(mainView.getResources().getString(R.string.round_x_of_y_format),
                                    league.matchCard.match.round, league.competition.totalRounds)
                            : "");
        }
    }

    public void setImages(String mainImg, String bgImg) {
        // The error and default images are set before the URL so they apply to this load, leaving
        // the dark menu colour when the background is missing or fails.
        bg_img.setErrorImageResId(R.color.menu_color_dark);
        bg_img.setDefaultImageResId(R.color.menu_color_dark);

        bg_img.setImageUrl(bgImg, loader);
        // The placeholder is reapplied before each main URL so a new load starts from it rather
        // than from the previous image.
        PlaceHolders.setPlaceHolder(view_img, 2);
        view_img.setImageUrl(mainImg, loader);
    }

    public void colorize(String color) {
        // A null colour leaves the title and button in their layout colours.
        if (color != null) {

            int color_int = Colors.fromString(color);
            view_name.setTextColor(color_int);
            follow.setTextColor(color_int);
            // The rounded button background is recoloured with the same int, so the button's text
            // and shape share the title's colour.
            follow.setBackgroundDrawable(Colors.recolorDrawable(
                    R.drawable.rounded_rectangle, color_int));
        }
    }

    public void setTitle(String title) {
        this.view_name.setText(title);
    }

    /**
     * Each line has an int overload for string resources and a String overload for literal labels,
     * and both set label and value together.
     */
    public void setFirstLine(int resId, String value) {
        view_label1.setText(resId);
        view_content1.setText(value);
    }

    public void setFirstLine(String label, String value) {
        view_label1.setText(label);
        view_content1.setText(value);
    }

    public void setSecondLine(int resId, String value) {
        view_label2.setText(resId);
        view_content2.setText(value);
    }

    public void setSecondLine(String label, String value) {
        view_label2.setText(label);
        view_content2.setText(value);
    }

    public void setThirdLine(int resId, String value) {
        view_label3.setText(resId);
        view_content3.setText(value);
    }

    public void setThirdLine(String label, String value) {
        view_label3.setText(label);
        view_content3.setText(value);
    }

    /**
     * Indicating from where this object is used.
     */
    public enum For {
        Team,
        Competition;
    }

    /**
     * Supplied by the owner of the header and consulted only inside evaluateCondition.
     */
    public interface FollowCondition {
        boolean shouldShowFollow();
    }

    // -- FOLLOW BUTTON -- //
    public void evaluateCondition() {
        // A null condition or a false answer hides the button with GONE, so it takes no layout
        // space; a true answer makes it visible.
        if (condition != null && condition.shouldShowFollow()) {
            showFollow();
        } else {
            hideFollow();
        }
    }

    /**
     * Does not re-evaluate; call evaluateCondition afterwards for the new condition to take
     * effect.
     */
    public void setShowFollowCondition(FollowCondition callable) {
        this.condition = callable;
    }

    public void showFollow() {
        this.follow.setVisibility(View.VISIBLE);
    }

    public void hideFollow() {
        this.follow.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier listener, since a view keeps a single click listener.
     */
    public void setOnFollowPressedListener(View.OnClickListener clickListener) {
        this.follow.setOnClickListener(clickListener);
    }
}
