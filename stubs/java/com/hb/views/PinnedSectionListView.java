// Replacement for PinnedSectionListView: a ListView that draws a copy of the current section's header over the
// top of the list, so the header stays pinned while its rows scroll under it; the next section's header pushes
// it up. Headers are the rows whose view type the adapter says is pinned.
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private boolean shadowVisible = true;
    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        pinnedPosition = -1;
    }

    /**
     * Only drawing happens here; nothing routes touches to the pinned copy, so a tap on it reaches
     * the row scrolled underneath. This differs from the library's PinnedSectionListView, which
     * sends taps on the pinned header to that header.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter sections = (PinnedSectionListAdapter) adapter;

        // The current section is the last header at or above the first visible row.
        int first = getFirstVisiblePosition();
        int section = first;
        while (section >= 0 && !sections.isItemViewTypePinned(adapter.getItemViewType(section))) {
            section--;
        }
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        View header = getPinnedView(adapter, section);

        int top = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            if (sections.isItemViewTypePinned(adapter.getItemViewType(first + i))) {
                top = Math.min(top, getChildAt(i).getTop() - header.getHeight());
                break;
            }
        }

        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), top);
        header.draw(canvas);
        if (shadowVisible) {
            int shadowHeight = (int) (4 * getResources().getDisplayMetrics().density);
            shadow.setBounds(0, header.getHeight(), header.getWidth(), header.getHeight() + shadowHeight);
            shadow.draw(canvas);
        }
        canvas.restore();
    }

    private View getPinnedView(ListAdapter adapter, int position) {
        if (position != pinnedPosition) {
            pinnedView = adapter.getView(position, null, this);
            ViewGroup.LayoutParams params = pinnedView.getLayoutParams();
            int heightSpec = params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = position;
        }
        return pinnedView;
    }

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}
