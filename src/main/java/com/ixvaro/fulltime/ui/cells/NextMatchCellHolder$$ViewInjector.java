/*
 * Fills a NextMatchCellHolder's six view fields from a layout by resource id, using static inject
 * and reset methods with plain Java casts. No listeners are attached, and reset nulls the same six
 * fields.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;

public class NextMatchCellHolder$$ViewInjector {
  /**
   * The plain casts mean a view of the wrong type fails with a ClassCastException, not with the
   * field description.
   */
  public static void inject(ButterKnife.Finder finder, com.ixvaro.fulltime.ui.cells.NextMatchCellHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_match_team_name_1, "field 'first_team_name'");
    target.first_team_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_item_match_team_name_2, "field 'second_team_name'");
    target.second_team_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_item_next_match_hour, "field 'match_hour'");
    target.match_hour = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_item_next_match_date, "field 'match_date'");
    target.match_date = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_item_match_team_image_1, "field 'first_team_img'");
    target.first_team_img = (AnimatedNetworkImage) view;
    view = finder.findRequiredView(source, R.id.list_item_match_team_image_2, "field 'second_team_img'");
    target.second_team_img = (AnimatedNetworkImage) view;
  }

  /**
   * reset only clears the references; the views themselves are left untouched.
   */
  public static void reset(com.ixvaro.fulltime.ui.cells.NextMatchCellHolder target) {
    target.first_team_name = null;
    target.second_team_name = null;
    target.match_hour = null;
    target.match_date = null;
    target.first_team_img = null;
    target.second_team_img = null;
  }
}
