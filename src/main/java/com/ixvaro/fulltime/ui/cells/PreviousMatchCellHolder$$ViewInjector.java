/*
 * Offers a static pair of calls that fill and clear the view fields of a PreviousMatchCellHolder.
 * It uses the same five ids as the ViewBinder but assigns each view with a direct cast instead of
 * going through the finder. inject must come before any use of the fields, and reset undoes it.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.AnimatedNetworkImage;

public class PreviousMatchCellHolder$$ViewInjector {
  /**
   * A missing id throws from findRequiredView with the field name in its message. A view of the
   * wrong type only fails at the plain cast, as a bare ClassCastException without that name.
   */
  public static void inject(ButterKnife.Finder finder, PreviousMatchCellHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_item_match_team_name_1, "field 'first_team_name'");
    target.first_team_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_item_match_team_name_2, "field 'second_team_name'");
    target.second_team_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_item_match_result, "field 'match_result'");
    target.match_result = (TextView) view;
    view = finder.findRequiredView(source, R.id.list_item_match_team_image_1, "field 'first_team_img'");
    target.first_team_img = (AnimatedNetworkImage) view;
    view = finder.findRequiredView(source, R.id.list_item_match_team_image_2, "field 'second_team_img'");
    target.second_team_img = (AnimatedNetworkImage) view;
  }

  /**
   * Nulls the five fields; the views stay in their hierarchy with whatever text and images they
   * last received.
   */
  public static void reset(PreviousMatchCellHolder target) {
    target.first_team_name = null;
    target.second_team_name = null;
    target.match_result = null;
    target.first_team_img = null;
    target.second_team_img = null;
  }
}
