/*
 * Wires a NewsDetailFragment to its inflated layout. bind finds each view by resource id, stores
 * it in the matching package-private field of the fragment, and attaches click and item-click
 * listeners that forward to the fragment's handler methods. unbind then clears the same sixteen
 * view fields so the fragment stops holding the views. The calls pair up per layout, bind first
 * and unbind after. Listeners set in bind stay on the views because unbind does not remove them.
 */
package com.ixvaro.fulltime.ui.core.fragments;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvaro.fulltime.R;

/**
 * The type parameter lets one binder serve NewsDetailFragment and its subclasses, since every
 * field and handler it touches is declared on NewsDetailFragment.
 */
public class NewsDetailFragment$$ViewBinder<T extends NewsDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root the finder searches in. Each findRequiredView call throws with the quoted
   * field or method description when the id is absent, so binding stops at the first missing view
   * and later fields stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_news_detail_scroll_view, "field 'view_scroll_article'");
    // castView converts the found view to the field's declared type, so a view of the wrong type
    // makes binding fail here instead of at first use.
    target.view_scroll_article = finder.castView(view, R.id.ft_news_detail_scroll_view, "field 'view_scroll_article'");
    view = finder.findRequiredView(source, R.id.ft_news_detail_club, "field 'view_club' and method 'OnClickTeam'");
    target.view_club = finder.castView(view, R.id.ft_news_detail_club, "field 'view_club'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap on the club label calls OnClickTeam once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClickTeam();
        }
      });
    view = finder.findRequiredView(source, R.id.ft_news_detail_body, "field 'view_body'");
    target.view_body = finder.castView(view, R.id.ft_news_detail_body, "field 'view_body'");
    view = finder.findRequiredView(source, R.id.ft_news_time_ago, "field 'view_time_ago'");
    target.view_time_ago = finder.castView(view, R.id.ft_news_time_ago, "field 'view_time_ago'");
    view = finder.findRequiredView(source, R.id.ft_news_detail_description, "field 'view_description'");
    target.view_description = finder.castView(view, R.id.ft_news_detail_description, "field 'view_description'");
    view = finder.findRequiredView(source, R.id.ft_news_detail_title, "field 'view_title'");
    target.view_title = finder.castView(view, R.id.ft_news_detail_title, "field 'view_title'");
    view = finder.findRequiredView(source, R.id.ft_news_image_src, "field 'view_bg_image'");
    target.view_bg_image = finder.castView(view, R.id.ft_news_image_src, "field 'view_bg_image'");
    view = finder.findRequiredView(source, R.id.ft_news_detail_source, "field 'view_source'");
    target.view_source = finder.castView(view, R.id.ft_news_detail_source, "field 'view_source'");
    view = finder.findRequiredView(source, R.id.ft_other_sources_link, "field 'view_link_sources' and method 'showOtherSourcesDialog'");
    target.view_link_sources = finder.castView(view, R.id.ft_other_sources_link, "field 'view_link_sources'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showOtherSourcesDialog();
        }
      });
    view = finder.findRequiredView(source, R.id.news_detail_actions_bar, "field 'view_actions_bar'");
    // The field is declared as plain View, so the found view is stored without castView.
    target.view_actions_bar = view;
    view = finder.findRequiredView(source, R.id.share_news, "field 'view_swipable_groups'");
    target.view_swipable_groups = finder.castView(view, R.id.share_news, "field 'view_swipable_groups'");
    view = finder.findRequiredView(source, R.id.ft_item_detail_base, "field 'view_switcher'");
    target.view_switcher = finder.castView(view, R.id.ft_item_detail_base, "field 'view_switcher'");
    view = finder.findRequiredView(source, R.id.sharing_groups_list, "field 'view_list_share_groups' and method 'onItemClicked'");
    target.view_list_share_groups = finder.castView(view, R.id.sharing_groups_list, "field 'view_list_share_groups'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          // Only the clicked position (p2) and the adapter row id (p3) are forwarded to
          // onItemClicked. The adapter view and the row view are dropped.
          target.onItemClicked(p2, p3);
        }
      });
    view = finder.findRequiredView(source, R.id.sharing_groups_create_group, "field 'create_group_button' and method 'onClickCreateGroup'");
    target.create_group_button = finder.castView(view, R.id.sharing_groups_create_group, "field 'create_group_button'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickCreateGroup();
        }
      });
    view = finder.findRequiredView(source, R.id.ft_news_detail_mask, "field 'mask'");
    target.mask = finder.castView(view, R.id.ft_news_detail_mask, "field 'mask'");
    view = finder.findRequiredView(source, R.id.ft_item_detail_base_article, "field 'baseLL'");
    target.baseLL = finder.castView(view, R.id.ft_item_detail_base_article, "field 'baseLL'");
    // These last three views only carry handlers. Each is found so a listener can be attached, but
    // it is never stored in a field, which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.share_news_to_group_icon, "method 'showGroups'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showGroups();
        }
      });
    view = finder.findRequiredView(source, R.id.share_news_to_external_icon, "method 'externalShareNewArticle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.externalShareNewArticle();
        }
      });
    view = finder.findRequiredView(source, R.id.view_news_detail_photo_icon, "method 'showPhotoDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showPhotoDetail();
        }
      });
  }

  /**
   * Nulls exactly the sixteen fields set in bind, so the view hierarchy can be released while the
   * fragment object lives on. A field added to bind must also be cleared here or its view stays
   * referenced.
   */
  @Override public void unbind(T target) {
    target.view_scroll_article = null;
    target.view_club = null;
    target.view_body = null;
    target.view_time_ago = null;
    target.view_description = null;
    target.view_title = null;
    target.view_bg_image = null;
    target.view_source = null;
    target.view_link_sources = null;
    target.view_actions_bar = null;
    target.view_swipable_groups = null;
    target.view_switcher = null;
    target.view_list_share_groups = null;
    target.create_group_button = null;
    target.mask = null;
    target.baseLL = null;
  }
}
