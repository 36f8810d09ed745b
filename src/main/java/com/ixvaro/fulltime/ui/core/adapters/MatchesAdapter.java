/*
 * Lists match cards for one list type and asks the supplied callbacks for more as the user nears
 * the end. The first constructor starts empty and requests page 0 at once, while the second starts
 * from given cards. In both cases the loading flag blocks further requests until
 * finnishedLoadMoreElements appends a page on the UI thread, sorts again and refreshes. List type
 * 1 is sorted ascending and type 2 descending by the comparators, and other types keep arrival
 * order.
 */
package com.ixvaro.fulltime.ui.core.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Comparator;
import com.ixvaro.fulltime.model.core.Card;
import com.ixvaro.fulltime.ui.core.interfaces.FTMatchListPagerCallbacks;
import com.ixvaro.fulltime.ui.generic.NoContentBaseAdapter;
import com.ixvaro.fulltime.ui.views.MatchCellInflater;
import com.ixvaro.fulltime.widget.application.FullTimeApp;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MatchesAdapter extends NoContentBaseAdapter {

    /**
     * How close to the end a bound row must be before the next page is requested; see
     * loadMoreIfNeeded.
     */
    private final int diff_to_load_more = 2;
    int mListType;
    boolean mIsLoading;
    boolean mShouldLoadMore;
    List<Card> mItems;
    FTMatchListPagerCallbacks mPagerCallbacks;
    Activity mActivity;

    public MatchesAdapter(Activity activity, FTMatchListPagerCallbacks pagerCallbacks, int listType, boolean shouldLoadMore) {
        super();
        mActivity = activity;
        mListType = listType;
        mShouldLoadMore = shouldLoadMore;
        mItems = new LinkedList<>();
        mPagerCallbacks = pagerCallbacks;
        // Loading starts true because page 0 is requested right away, which stops loadMoreIfNeeded
        // from asking again before that page arrives.
        mIsLoading = true;
        pagerCallbacks.loadTypedPage(0, listType);
        orderMatches();
    }

    public MatchesAdapter(Activity activity, FTMatchListPagerCallbacks pagerCallbacks, int listType, boolean shouldLoadMore, List<Card> itemsToAdd) {
        super();
        mActivity = activity;
        mListType = listType;
        mShouldLoadMore = shouldLoadMore;
        mItems = new LinkedList<>();
        if(itemsToAdd != null) {
            mItems.addAll(itemsToAdd);
        }
        mPagerCallbacks = pagerCallbacks;
        mIsLoading = false;
        orderMatches();
    }


    public synchronized void finnishedLoadMoreElements(final List<Card> newMatches) {
        // The list is changed and the adapter notified on the UI thread. mIsLoading clears only
        // after that, and only then can another page be requested.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mItems.addAll(newMatches);
                orderMatches();
                MatchesAdapter.this.notifyDataSetChanged();
                mIsLoading = false;
            }
        });
    }

    private void loadMoreIfNeeded(int position) {
        // Triggers when position + 2 > getCount(); with a count of 20, row 19 triggers and row 18
        // does not. The offset sent for the next page is the current count.
        if (!mIsLoading && mShouldLoadMore && position + diff_to_load_more > getCount()) {
            mIsLoading = true;
            mPagerCallbacks.loadTypedPage(getCount(), mListType);
        }
    }

    private void orderMatches() {
        if (mListType == 1) {
            Collections.sort(mItems, new Comparator.AscendingOrderMatchCardComparator());
        } else if (mListType == 2) {
            Collections.sort(mItems, new Comparator.DescendingOrderMatchCardComparator());
        }
    }

    @Override
    protected boolean haveNoItems() {
        return mItems.isEmpty();
    }

    @Override
    protected String noItemsMessage() {
        return FullTimeApp.getResString(R.string.no_sceduled_matches);
    }

    @Override
    protected View getContentView(int position, View convertView, ViewGroup parent) {
        loadMoreIfNeeded(position);
        return MatchCellInflater.inflateMatchCell(LayoutInflater.from(FullTimeApp.instance()), convertView, mItems.get(position));
    }

    @Override
    protected int getContentCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the card's identifier is reachable only through
        // getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return mItems.get(position).identifier;
    }
}
