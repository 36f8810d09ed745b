/*
 * Does the same wiring as the binder through static methods. inject looks up the grid, title and
 * filter views by id, casts them straight to their concrete types and forwards grid item positions
 * to onClick. reset nulls the three fields.
 */
package com.ixvaro.fulltime.ui.landing.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

public class PickFollowableFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PickFollowableFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.followable_grid, "field 'grid' and method 'onClick'");
    // A plain cast, so a view of another type at this id throws ClassCastException here.
    target.grid = (StickyGridHeadersGridView) view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(
        AdapterView<?> p0,
        View p1,
        int p2,
        long p3
      ) {
        target.onClick(p2);
      }
    });
    // Each lookup is required, so a layout missing the title or filter id stops injection at that
    // line.
    target.title = (ExtendedTextView) finder.findRequiredView(source, R.id.followable_title, "field 'title'");
    target.filter = (EditText) finder.findRequiredView(source, R.id.followable_filter, "field 'filter'");
  }

  public static void reset(PickFollowableFragment target) {
    target.grid = null;
    target.title = null;
    target.filter = null;
  }
}
