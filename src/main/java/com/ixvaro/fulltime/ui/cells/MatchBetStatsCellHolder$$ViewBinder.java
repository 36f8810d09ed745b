/*
 * Connects a MatchBetStatsCellHolder to its layout by resource id and attaches its share click
 * handler. bind looks up each of the eleven views with findRequiredView. It passes typed fields
 * through castView and assigns the plain View fields directly. The share button also gets a click
 * listener that calls shareBet on the target. unbind clears the same eleven fields.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

public class MatchBetStatsCellHolder$$ViewBinder<T extends com.ixvaro.fulltime.ui.cells.MatchBetStatsCellHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup carries a description of the field it fills, so a missing view fails with an error
   * naming that field instead of leaving a null for the holder to trip on later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bet_title, "field 'title'");
    target.title = finder.castView(view, R.id.bet_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.bet_result_home_background, "field 'homeBg'");
    target.homeBg = view;
    view = finder.findRequiredView(source, R.id.bet_result_home_cell, "field 'homeCell'");
    target.homeCell = view;
    view = finder.findRequiredView(source, R.id.bet_result_home_text, "field 'homePercent'");
    target.homePercent = finder.castView(view, R.id.bet_result_home_text, "field 'homePercent'");
    view = finder.findRequiredView(source, R.id.bet_result_draw_background, "field 'drawBg'");
    target.drawBg = view;
    view = finder.findRequiredView(source, R.id.bet_result_draw_cell, "field 'drawCell'");
    target.drawCell = view;
    view = finder.findRequiredView(source, R.id.bet_result_draw_text, "field 'drawPercent'");
    target.drawPercent = finder.castView(view, R.id.bet_result_draw_text, "field 'drawPercent'");
    view = finder.findRequiredView(source, R.id.bet_result_away_background, "field 'awayBg'");
    target.awayBg = view;
    view = finder.findRequiredView(source, R.id.bet_result_away_cell, "field 'awayCell'");
    target.awayCell = view;
    view = finder.findRequiredView(source, R.id.bet_result_away_text, "field 'awayPercent'");
    target.awayPercent = finder.castView(view, R.id.bet_result_away_text, "field 'awayPercent'");
    // The share button's view is used twice: once cast into the shareBtn field, and once as the
    // view that receives the listener, so the description names both the field and the method.
    view = finder.findRequiredView(source, R.id.share_bet_btn, "field 'shareBtn' and method 'shareBet'");
    target.shareBtn = finder.castView(view, R.id.share_bet_btn, "field 'shareBtn'");
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls shareBet
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.shareBet();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on the button view
   * itself.
   */
  @Override public void unbind(T target) {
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
