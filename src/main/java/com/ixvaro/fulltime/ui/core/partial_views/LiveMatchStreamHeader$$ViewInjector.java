/*
 * Does the same wiring as the ViewBinder for a LiveMatchStreamHeader, but through static methods
 * with plain Java casts and undebounced listeners. inject finds the fourteen required views in
 * source, stores each one in its field, and adds OnClickListeners that forward taps on the two
 * team logos, the track frame and the center frame to the matching target methods. reset nulls
 * those fourteen fields again. There is no shared state, so the two methods can be called in any
 * order on any target.
 */
package com.ixvaro.fulltime.ui.core.partial_views;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class LiveMatchStreamHeader$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.ixvaro.fulltime.ui.core.partial_views.LiveMatchStreamHeader target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_match_away_team_logo, "field 'awayTeamLogo' and method 'onAwayTeamClick'");
    // This is a direct cast, so a different widget type at this id throws ClassCastException here,
    // without the field description that castView would add.
    target.awayTeamLogo = (com.ixvaro.fulltime.widget.views.AnimatedNetworkImage) view;
    // This is a plain OnClickListener, so every tap, including rapid repeats, reaches the target
    // method.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onAwayTeamClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ft_match_home_team_logo, "field 'homeTeamLogo' and method 'onHomeTeamClick'");
    target.homeTeamLogo = (com.ixvaro.fulltime.widget.views.AnimatedNetworkImage) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onHomeTeamClick();
        }
      });
    view = finder.findRequiredView(source, R.id.ft_match_home_team_name, "field 'homeTeamName'");
    target.homeTeamName = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.ft_match_away_team_name, "field 'awayTeamName'");
    target.awayTeamName = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.ft_match_competition_name, "field 'competitionName'");
    target.competitionName = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.ft_match_phase_name, "field 'phaseName'");
    target.phaseName = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.ft_match_score_label, "field 'matchScore'");
    target.matchScore = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.ft_match_score_label_date, "field 'matchDateLabel'");
    target.matchDateLabel = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.ft_match_score_label_hour, "field 'matchHourLabel'");
    target.matchHourLabel = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.date_divider, "field 'dateDivider'");
    target.dateDivider = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    // The track frame is the one bound view cast to the platform LinearLayout; every other view is
    // a project widget or a plain View.
    view = finder.findRequiredView(source, R.id.ft_match_track_frame, "field 'matchTrackFrame' and method 'trackMatch'");
    target.matchTrackFrame = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.trackMatch();
        }
      });
    view = finder.findRequiredView(source, R.id.ft_match_track_text, "field 'matchTrackText'");
    target.matchTrackText = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.ft_match_center_frame, "field 'competitionFrame' and method 'goToCompetition'");
    // competitionFrame is a plain View, so it is stored without a cast.
    target.competitionFrame = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.goToCompetition();
        }
      });
    view = finder.findRequiredView(source, R.id.ft_match_track_date_frame, "field 'dateFrame'");
    target.dateFrame = view;
  }

  /**
   * Only the fields are nulled. The listeners added in inject remain attached to the views and
   * keep a reference to target.
   */
  public static void reset(com.ixvaro.fulltime.ui.core.partial_views.LiveMatchStreamHeader target) {
    target.awayTeamLogo = null;
    target.homeTeamLogo = null;
    target.homeTeamName = null;
    target.awayTeamName = null;
    target.competitionName = null;
    target.phaseName = null;
    target.matchScore = null;
    target.matchDateLabel = null;
    target.matchHourLabel = null;
    target.dateDivider = null;
    target.matchTrackFrame = null;
    target.matchTrackText = null;
    target.competitionFrame = null;
    target.dateFrame = null;
  }
}
