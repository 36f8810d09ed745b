/*
 * Copies six views from the inflated fragment layout into the fragment's package-private fields
 * and routes item clicks on its two lists to the fragment's handlers; unbind clears the same six
 * fields. Each lookup goes through findRequiredView, so a missing id fails with the quoted field
 * description, and castView reports a view of the wrong class with the same text. Binding has to
 * run after the layout is inflated, as the fragment's onCreateView does through ButterKnife.bind.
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

public class LiveMatchStreamFragment$$ViewBinder<T extends LiveMatchStreamFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View headerView;
    headerView = (View) finder.findRequiredView(source, R.id.live_match_header_view, "field 'headerView'");
    target.headerView = (View) headerView;
    View adView;
    adView = (View) finder.findRequiredView(source, R.id.ad_view, "field 'adView'");
    target.adView = (AdView) finder.castView(adView, R.id.ad_view, "field 'adView'");
    View matchStatusView;
    matchStatusView = (View) finder.findRequiredView(source, R.id.live_match_status_view, "field 'matchStatusView'");
    target.matchStatusView = (View) matchStatusView;
    View mListView;
    // The description names both the field and the click method because this one view feeds the
    // field and also gets the listener set below.
    mListView = (View) finder.findRequiredView(source, R.id.ft_live_match_list, "field 'mListView' and method 'eventListItemClick'");
    target.mListView = (ObservableListView) finder.castView(mListView, R.id.ft_live_match_list, "field 'mListView'");
    ((AdapterView<?>) mListView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.eventListItemClick(p2, p3);
      }
    });
    View view_switcher;
    view_switcher = (View) finder.findRequiredView(source, R.id.ft_item_detail_base, "field 'view_switcher'");
    target.view_switcher = (ViewSwitcher) finder.castView(view_switcher, R.id.ft_item_detail_base, "field 'view_switcher'");
    View view_list_share_groups;
    // Like the event list, the sharing-groups list is both stored in a field and given a click
    // forward, here to onItemClicked.
    view_list_share_groups = (View) finder.findRequiredView(source, R.id.sharing_groups_list, "field 'view_list_share_groups' and method 'onItemClicked'");
    target.view_list_share_groups = (ListView) finder.castView(view_list_share_groups, R.id.sharing_groups_list, "field 'view_list_share_groups'");
    ((AdapterView<?>) view_list_share_groups).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClicked(p2, p3);
      }
    });
  }

  /**
   * Only the field references are nulled; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.headerView = null;
    target.adView = null;
    target.matchStatusView = null;
    target.mListView = null;
    target.view_switcher = null;
    target.view_list_share_groups = null;
  }
}
