/*
 * Fills a LiveMatchStatusView's two view fields from a layout by id with direct casts, and
 * attaches plain click listeners that forward to its two share methods; reset nulls those fields.
 */
package com.ixvaro.fulltime.ui.core.partial_views;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class LiveMatchStatusView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvaro.fulltime.ui.core.partial_views.LiveMatchStatusView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_live_match_time, "field 'matchTime'");
    // The cast is unchecked until runtime, so a view of another type at this id throws
    // ClassCastException here.
    target.matchTime = (com.ixvaro.fulltime.widget.views.ExtendedTextView) view;
    view = finder.findRequiredView(source, R.id.cell_live_match_event_icon_container, "field 'timeFrame'");
    target.timeFrame = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.cell_live_match_chat_share_icon, "method 'shareMatchToGroups'");
    // A plain listener with no debouncing, so every click calls the share method.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.shareMatchToGroups();
        }
      });
    view = finder.findRequiredView(source, R.id.cell_live_match_share_external_container, "method 'shareMatchExternal'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.shareMatchExternal();
        }
      });
  }

  /**
   * Dropping the field references keeps the target from holding the layout's views; listeners set
   * in inject remain attached.
   */
  public static void reset(com.ixvaro.fulltime.ui.core.partial_views.LiveMatchStatusView target) {
    target.matchTime = null;
    target.timeFrame = null;
  }
}
