/*
 * Static counterpart of the binder: inject fills the same six fragment fields and attaches the
 * same two item-click forwards, and reset nulls the fields again. The type conversions here are
 * plain Java casts rather than castView, so a view of the wrong class shows up as a
 * ClassCastException without the field description. A missing view still fails inside
 * findRequiredView with the quoted text.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.widget.application.ObservableListView;
import com.google.android.gms.ads.AdView;

public class LiveMatchStreamFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LiveMatchStreamFragment target, Object source) {
    View headerView;
    headerView = (View) finder.findRequiredView(source, R.id.live_match_header_view, "field 'headerView'");
    target.headerView = (View) headerView;
    View adView;
    adView = (View) finder.findRequiredView(source, R.id.ad_view, "field 'adView'");
    // Plain cast: a layout whose ad_view is not an AdView throws ClassCastException at this point.
    target.adView = (AdView) adView;
    View matchStatusView;
    matchStatusView = (View) finder.findRequiredView(source, R.id.live_match_status_view, "field 'matchStatusView'");
    target.matchStatusView = (View) matchStatusView;
    View mListView;
    mListView = (View) finder.findRequiredView(source, R.id.ft_live_match_list, "field 'mListView' and method 'eventListItemClick'");
    target.mListView = (ObservableListView) mListView;
    ((AdapterView<?>) mListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.eventListItemClick(p2, p3);
      }
    });
    View view_switcher;
    view_switcher = (View) finder.findRequiredView(source, R.id.ft_item_detail_base, "field 'view_switcher'");
    target.view_switcher = (ViewSwitcher) view_switcher;
    View view_list_share_groups;
    view_list_share_groups = (View) finder.findRequiredView(source, R.id.sharing_groups_list, "field 'view_list_share_groups' and method 'onItemClicked'");
    target.view_list_share_groups = (ListView) view_list_share_groups;
    ((AdapterView<?>) view_list_share_groups).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClicked(p2, p3);
      }
    });
  }

  /**
   * Clears the fields so the fragment holds no view references; listeners on the views are left in
   * place.
   */
  public static void reset(LiveMatchStreamFragment target) {
    target.headerView = null;
    target.adView = null;
    target.matchStatusView = null;
    target.mListView = null;
    target.view_switcher = null;
    target.view_list_share_groups = null;
  }
}
