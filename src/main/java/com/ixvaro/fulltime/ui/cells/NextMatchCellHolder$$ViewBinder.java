/*
 * Connects a NextMatchCellHolder's six views to its layout by resource id: the two team names, the
 * match hour and date text, and the two team images. bind finds each view with findRequiredView
 * and casts it to the field's declared type through castView. It sets no listeners. unbind clears
 * the same six fields.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class NextMatchCellHolder$$ViewBinder<T extends com.ixvaro.fulltime.ui.cells.NextMatchCellHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A view missing from the layout fails here with an error naming the field given in the
   * description string, so the holder never receives null fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_match_team_name_1, "field 'first_team_name'");
    target.first_team_name = finder.castView(view, R.id.list_item_match_team_name_1, "field 'first_team_name'");
    view = finder.findRequiredView(source, R.id.list_item_match_team_name_2, "field 'second_team_name'");
    target.second_team_name = finder.castView(view, R.id.list_item_match_team_name_2, "field 'second_team_name'");
    view = finder.findRequiredView(source, R.id.list_item_next_match_hour, "field 'match_hour'");
    target.match_hour = finder.castView(view, R.id.list_item_next_match_hour, "field 'match_hour'");
    view = finder.findRequiredView(source, R.id.list_item_next_match_date, "field 'match_date'");
    target.match_date = finder.castView(view, R.id.list_item_next_match_date, "field 'match_date'");
    view = finder.findRequiredView(source, R.id.list_item_match_team_image_1, "field 'first_team_img'");
    target.first_team_img = finder.castView(view, R.id.list_item_match_team_image_1, "field 'first_team_img'");
    view = finder.findRequiredView(source, R.id.list_item_match_team_image_2, "field 'second_team_img'");
    target.second_team_img = finder.castView(view, R.id.list_item_match_team_image_2, "field 'second_team_img'");
  }

  /**
   * Clearing the fields releases the holder's references to the views.
   */
  @Override public void unbind(T target) {
    target.first_team_name = null;
    target.second_team_name = null;
    target.match_hour = null;
    target.match_date = null;
    target.first_team_img = null;
    target.second_team_img = null;
  }
}
