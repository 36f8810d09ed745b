/*
 * A ListView that reports its approximate vertical scroll offset to a listener each time it
 * scrolls. A ListView has children only for the visible rows, so it records each row's height when
 * that row is at the top. The offset is the sum of the recorded heights above the first visible
 * row plus how far that row has scrolled out of view. getViewHeigth uses the same height table to
 * find the offset of a given row's top edge.
 */
package com.ixvaro.fulltime.widget.application;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.ixvaro.fulltime.ui.utils.Callbacks;

import java.util.Dictionary;
import java.util.Hashtable;

public class ObservableListView extends ListView
{
	private Callbacks.Parametrized mOnScrollChange;

	private View mTrackedChild; // the child that was there
	private int mTrackedChildPrevTop; // ...and its top edge
	private int mTrackedChildPrevPosition; // ...and its position (in the adapter)
    private int currentY = 0;

    private Dictionary<Integer,Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

	public ObservableListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ObservableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ObservableListView(Context context)
	{
		super(context);
	}

	public void setOnScrollChangeListener(Callbacks.Parametrized cb)
	{
		mOnScrollChange = cb;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY)
	{
		super.onScrollChanged(x, y, oldX, oldY);

		// Skipped while the list has no children, because getScroll reads child 0.
		if (mOnScrollChange != null && getChildAt(0) != null)
			mOnScrollChange.callback(getScroll());
	}

    public int getScroll() {
        View c = getChildAt(0);
        // For example, first visible position 3 with rows 0 to 2 recorded at 100 px each and a top
        // of -40 gives 40 + 300 = 340.
        int scrolly = -c.getTop();
        listViewItemHeights.put(getFirstVisiblePosition(), c.getHeight());
        for (int i = 0; i < getFirstVisiblePosition(); ++i) {
            // Rows that were never at the top have no recorded height and add nothing, so the
            // result can be too small after a fast fling or a jump.
            if (listViewItemHeights.get(i) != null) // (this is a sanity check)
                scrolly += listViewItemHeights.get(i); //add all heights of the views that are gone
        }
        return scrolly;
    }

    public int getViewHeigth(View view){
        int position = getPositionForView(view);
        int scrolly = 0;
        int first = getFirstVisiblePosition();
        for (int i = 0; i < position; ++i) {
            // Visible rows use their live child heights; rows above the screen use the recorded
            // heights.
            if (i >= first)
                scrolly += getChildAt(i - first).getHeight();
            else if (listViewItemHeights.get(i) != null)
                scrolly += listViewItemHeights.get(i);
        }
        return scrolly;
    }
}
