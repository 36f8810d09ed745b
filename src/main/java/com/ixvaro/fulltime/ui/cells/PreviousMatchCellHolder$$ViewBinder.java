/*
 * Wires the five views of a past-match list row into a PreviousMatchCellHolder, and clears them
 * again. bind looks up each view by its layout id under the given source and casts it to the
 * field's type. unbind nulls the same five fields so the holder stops referencing the views. bind
 * must run before any of the holder's setters touch these fields.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;

public class PreviousMatchCellHolder$$ViewBinder<T extends PreviousMatchCellHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView throws when its id is absent from source, and castView throws when the
   * view has another type. The quoted field name only labels the failure message. Fields bound
   * before a failing lookup stay set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_match_team_name_1, "field 'first_team_name'");
    target.first_team_name = (TextView) finder.castView(view, R.id.list_item_match_team_name_1, "field 'first_team_name'");
    view = finder.findRequiredView(source, R.id.list_item_match_team_name_2, "field 'second_team_name'");
    target.second_team_name = (TextView) finder.castView(view, R.id.list_item_match_team_name_2, "field 'second_team_name'");
    view = finder.findRequiredView(source, R.id.list_item_match_result, "field 'match_result'");
    target.match_result = (TextView) finder.castView(view, R.id.list_item_match_result, "field 'match_result'");
    view = finder.findRequiredView(source, R.id.list_item_match_team_image_1, "field 'first_team_img'");
    target.first_team_img = (AnimatedNetworkImage) finder.castView(view, R.id.list_item_match_team_image_1, "field 'first_team_img'");
    view = finder.findRequiredView(source, R.id.list_item_match_team_image_2, "field 'second_team_img'");
    target.second_team_img = (AnimatedNetworkImage) finder.castView(view, R.id.list_item_match_team_image_2, "field 'second_team_img'");
  }

  /**
   * Only the holder's references are cleared; the views themselves are untouched. The holder's
   * setters would hit null fields until bind runs again.
   */
  @Override public void unbind(T target) {
    target.first_team_name = null;
    target.second_team_name = null;
    target.match_result = null;
    target.first_team_img = null;
    target.second_team_img = null;
  }
}
