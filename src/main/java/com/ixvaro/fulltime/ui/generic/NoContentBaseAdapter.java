/*
 * Adapter base that shows a placeholder cell when the subclass reports no content. With zero
 * content items getCount is 1 and position 0 is a disabled EmptyViewCell showing noItemsMessage;
 * with 3 items the count is 3 and every position goes to getContentView.
 */
package com.ixvaro.fulltime.ui.generic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvaro.fulltime.ui.cells.EmptyViewCell;

public abstract class NoContentBaseAdapter extends BaseAdapter {
    /**
     * Passed to the empty cell; not set in this class.
     */
    protected int headerSize;

    protected abstract String noItemsMessage();

    protected abstract int getContentCount();

    protected abstract View getContentView(int i, View view, ViewGroup viewgroup);

    protected View getNoContentView(int i, View view, ViewGroup viewgroup) {

        return EmptyViewCell.generateEmptyViewCell(this, i, viewgroup, noItemsMessage(), headerSize);
    }

    protected boolean haveNoItems() {
        return getContentCount() == 0;
    }

    /**
     * Overriding this to n places the placeholder at position n - 1, so with 2 position 0 goes to
     * getContentView and position 1 is the placeholder.
     */
    protected int getEmptyItemsCount() {
        return 1;
    }

    public boolean isEnabled(int i) {
        if (haveNoItems() && i == getEmptyViewIndex())
            return false;
        else
            return super.isEnabled(i);
    }

    public int getCount() {
        if (haveNoItems())
            return getEmptyItemsCount();
        else
            return getContentCount();
    }

    private int getEmptyViewIndex() {
        return getEmptyItemsCount() - 1;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {
        if (haveNoItems() && getEmptyViewIndex() == i)
            return getNoContentView(i, view, viewgroup);
        else
            return getContentView(i, view, viewgroup);
    }
}
