/*
 * Connects the fragment's five view fields to the views found by id in the given source. A missing
 * view fails with the quoted field description. It wires two listeners: grid item clicks go to
 * onFollowablePicked, and clicks on the add frame go to goToPickerView. bind must run before any
 * of those fields are read, and unbind nulls the same five fields.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

public class EditFollowingFragment$$ViewBinder<T extends com.ixvaro.fulltime.ui.core.fragments.EditFollowingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.following_list, "field 'myItemsListView'");
    target.myItemsListView = finder.castView(view, R.id.following_list, "field 'myItemsListView'");
    // One lookup serves both the field and the item listener, so the grid view must be an
    // AdapterView for the cast below to hold.
    view = finder.findRequiredView(source, R.id.following_grid, "field 'pickerGridView' and method 'onFollowablePicked'");
    target.pickerGridView = finder.castView(view, R.id.following_grid, "field 'pickerGridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onFollowablePicked(p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.following_view_switcher, "field 'viewSwitcher'");
    target.viewSwitcher = finder.castView(view, R.id.following_view_switcher, "field 'viewSwitcher'");
    view = finder.findRequiredView(source, R.id.following_add_followable_frame, "field 'addFolloableBttn' and method 'goToPickerView'");
    target.addFolloableBttn = finder.castView(view, R.id.following_add_followable_frame, "field 'addFolloableBttn'");
    // A click that arrives while an earlier one is still being handled is dropped, so a quick
    // double tap cannot run goToPickerView twice and flip the switcher straight back.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.goToPickerView();
        }
      });
    view = finder.findRequiredView(source, R.id.followable_filter, "field 'filter'");
    target.filter = finder.castView(view, R.id.followable_filter, "field 'filter'");
  }

  /**
   * Only the fields are cleared; the listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.myItemsListView = null;
    target.pickerGridView = null;
    target.viewSwitcher = null;
    target.addFolloableBttn = null;
    target.filter = null;
  }
}
