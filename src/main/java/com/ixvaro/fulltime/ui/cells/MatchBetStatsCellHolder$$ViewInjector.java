/*
 * Fills the view fields of a MatchBetStatsCellHolder from a layout by resource id and wires the
 * share button, using static inject and reset methods. inject looks up each view with
 * findRequiredView and uses plain Java casts for typed fields. It sets an ordinary click listener
 * that calls shareBet, and reset nulls the same eleven fields.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;

public class MatchBetStatsCellHolder$$ViewInjector {
  /**
   * The plain casts mean a view of the wrong type fails with a ClassCastException, not with the
   * field description passed to findRequiredView.
   */
  public static void inject(ButterKnife.Finder finder, final com.ixvaro.fulltime.ui.cells.MatchBetStatsCellHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bet_title, "field 'title'");
    target.title = (ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.bet_result_home_background, "field 'homeBg'");
    target.homeBg = view;
    view = finder.findRequiredView(source, R.id.bet_result_home_cell, "field 'homeCell'");
    target.homeCell = view;
    view = finder.findRequiredView(source, R.id.bet_result_home_text, "field 'homePercent'");
    target.homePercent = (ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.bet_result_draw_background, "field 'drawBg'");
    target.drawBg = view;
    view = finder.findRequiredView(source, R.id.bet_result_draw_cell, "field 'drawCell'");
    target.drawCell = view;
    view = finder.findRequiredView(source, R.id.bet_result_draw_text, "field 'drawPercent'");
    target.drawPercent = (ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.bet_result_away_background, "field 'awayBg'");
    target.awayBg = view;
    view = finder.findRequiredView(source, R.id.bet_result_away_cell, "field 'awayCell'");
    target.awayCell = view;
    view = finder.findRequiredView(source, R.id.bet_result_away_text, "field 'awayPercent'");
    target.awayPercent = (ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.share_bet_btn, "field 'shareBtn' and method 'shareBet'");
    target.shareBtn = (Button) view;
    // This listener does no debouncing, so each click reaches shareBet, including rapid repeats.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view
        ) {
          target.shareBet();
        }
      });
  }

  /**
   * reset does not remove the click listener from the share button view.
   */
  public static void reset(com.ixvaro.fulltime.ui.cells.MatchBetStatsCellHolder target) {
    target.title = null;
    target.homeBg = null;
    target.homeCell = null;
    target.homePercent = null;
    target.drawBg = null;
    target.drawCell = null;
    target.drawPercent = null;
    target.awayBg = null;
    target.awayCell = null;
    target.awayPercent = null;
    target.shareBtn = null;
  }
}
