/*
 * Binds a LiveMatchStatusView to its layout by looking up the time text and icon frame by id into
 * its fields, and wires two click targets to its share methods; unbind clears only the two fields.
 */
package com.ixvaro.fulltime.ui.core.partial_views;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

public class LiveMatchStatusView$$ViewBinder<T extends LiveMatchStatusView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the member being bound, for use in the lookup's error message.
    view = finder.findRequiredView(source, R.id.ft_live_match_time, "field 'matchTime'");
    target.matchTime = finder.castView(view, R.id.ft_live_match_time, "field 'matchTime'");
    view = finder.findRequiredView(source, R.id.cell_live_match_event_icon_container, "field 'timeFrame'");
    target.timeFrame = finder.castView(view, R.id.cell_live_match_event_icon_container, "field 'timeFrame'");
    view = finder.findRequiredView(source, R.id.cell_live_match_chat_share_icon, "method 'shareMatchToGroups'");
    // A DebouncingOnClickListener ignores clicks arriving in quick succession, so a double tap
    // shares only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.shareMatchToGroups();
      }
    });
    view = finder.findRequiredView(source, R.id.cell_live_match_share_external_container, "method 'shareMatchExternal'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.shareMatchExternal();
      }
    });
  }

  /**
   * The click listeners stay set on the views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.matchTime = null;
    target.timeFrame = null;
  }
}
