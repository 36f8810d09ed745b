/*
 * Static counterpart of the binder: inject finds the required view and casts it straight to
 * ViewPager, so a wrong type fails with a plain ClassCastException, and reset clears the field.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;

public class NewspaperCoverFlowFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ixvaro.fulltime.ui.core.fragments.NewspaperCoverFlowFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view_groups, "field 'pager'");
    target.pager = (android.support.v4.view.ViewPager) view;
  }

  public static void reset(com.ixvaro.fulltime.ui.core.fragments.NewspaperCoverFlowFragment target) {
    target.pager = null;
  }
}
