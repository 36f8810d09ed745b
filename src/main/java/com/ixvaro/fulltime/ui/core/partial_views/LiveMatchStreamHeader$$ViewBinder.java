/*
 * Connects each widget in a match-header layout to a field of a LiveMatchStreamHeader, and
 * connects taps on some of them to its methods, using a ButterKnife Finder. bind looks up fourteen
 * ids in source with findRequiredView and casts each one into its target field. On four of those
 * views it also sets a DebouncingOnClickListener that calls the matching target method: the away
 * logo, the home logo, the track frame and the center frame. unbind sets the same fourteen fields
 * back to null, so it is only meaningful after bind.
 */
package com.ixvaro.fulltime.ui.core.partial_views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

public class LiveMatchStreamHeader$$ViewBinder<T extends LiveMatchStreamHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method bound here, so a layout without this id
    // fails with a message that says which binding broke.
    view = finder.findRequiredView(source, R.id.ft_match_away_team_logo, "field 'awayTeamLogo' and method 'onAwayTeamClick'");
    // castView converts the plain View to the field's declared type, reporting the field name from
    // the description if the type does not match.
    target.awayTeamLogo = finder.castView(view, R.id.ft_match_away_team_logo, "field 'awayTeamLogo'");
    // The debouncing wrapper drops back-to-back taps, so one tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onAwayTeamClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_match_home_team_logo, "field 'homeTeamLogo' and method 'onHomeTeamClick'");
    target.homeTeamLogo = finder.castView(view, R.id.ft_match_home_team_logo, "field 'homeTeamLogo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onHomeTeamClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_match_home_team_name, "field 'homeTeamName'");
    target.homeTeamName = finder.castView(view, R.id.ft_match_home_team_name, "field 'homeTeamName'");
    view = finder.findRequiredView(source, R.id.ft_match_away_team_name, "field 'awayTeamName'");
    target.awayTeamName = finder.castView(view, R.id.ft_match_away_team_name, "field 'awayTeamName'");
    view = finder.findRequiredView(source, R.id.ft_match_competition_name, "field 'competitionName'");
    target.competitionName = finder.castView(view, R.id.ft_match_competition_name, "field 'competitionName'");
    view = finder.findRequiredView(source, R.id.ft_match_phase_name, "field 'phaseName'");
    target.phaseName = finder.castView(view, R.id.ft_match_phase_name, "field 'phaseName'");
    view = finder.findRequiredView(source, R.id.ft_match_score_label, "field 'matchScore'");
    target.matchScore = finder.castView(view, R.id.ft_match_score_label, "field 'matchScore'");
    view = finder.findRequiredView(source, R.id.ft_match_score_label_date, "field 'matchDateLabel'");
    target.matchDateLabel = finder.castView(view, R.id.ft_match_score_label_date, "field 'matchDateLabel'");
    view = finder.findRequiredView(source, R.id.ft_match_score_label_hour, "field 'matchHourLabel'");
    target.matchHourLabel = finder.castView(view, R.id.ft_match_score_label_hour, "field 'matchHourLabel'");
    view = finder.findRequiredView(source, R.id.date_divider, "field 'dateDivider'");
    target.dateDivider = finder.castView(view, R.id.date_divider, "field 'dateDivider'");
    view = finder.findRequiredView(source, R.id.ft_match_track_frame, "field 'matchTrackFrame' and method 'trackMatch'");
    target.matchTrackFrame = finder.castView(view, R.id.ft_match_track_frame, "field 'matchTrackFrame'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.trackMatch();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_match_track_text, "field 'matchTrackText'");
    target.matchTrackText = finder.castView(view, R.id.ft_match_track_text, "field 'matchTrackText'");
    view = finder.findRequiredView(source, R.id.ft_match_center_frame, "field 'competitionFrame' and method 'goToCompetition'");
    // The field is declared as a plain View, so no castView is needed. This is the same for
    // dateFrame below.
    target.competitionFrame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.goToCompetition();
      }
    });
    view = finder.findRequiredView(source, R.id.ft_match_track_date_frame, "field 'dateFrame'");
    target.dateFrame = view;
  }

  /**
   * Only the fields are cleared. The click listeners set in bind stay on the views and still
   * reference target.
   */
  @Override public void unbind(T target) {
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
