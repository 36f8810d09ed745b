/*
 * Binds the cover flow fragment's pager: bind finds the required pager view by ID and casts it
 * into the target's field, failing with the field description if it is absent, and unbind clears
 * it.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class NewspaperCoverFlowFragment$$ViewBinder<T extends NewspaperCoverFlowFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager_covers, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager_covers, "field 'pager'");
  }

  @Override public void unbind(T target) {
    target.pager = null;
  }
}
