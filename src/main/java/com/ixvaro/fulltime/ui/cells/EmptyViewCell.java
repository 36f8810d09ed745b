/*
 * Builds placeholder list rows that show a centered message when a list is empty. Each builder
 * puts the text view inside a vertical LinearLayout with ListView layout params, so it can be
 * returned as a list item. The row is sized to fill the visible space, or set to wrap_content when
 * no positive height can be worked out.
 */
package com.ixvaro.fulltime.ui.cells;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Colors;
import com.ixvaro.fulltime.helpers.utils.Measurement;
import com.ixvaro.fulltime.widget.application.FullTimeApp;
import com.ixvaro.fulltime.widget.views.ExtendedTextView;

public class EmptyViewCell {

    public static View generateEmptyViewCell(ListView list, String title)
    {
        // Before the list is laid out its height is 0, and the row then wraps its content instead.
        int height = list.getHeight();

        LinearLayout root = new LinearLayout(FullTimeApp.instance());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(getExtendedTextView(title));

        return root;
    }

    public static View generateEmptyViewCell(Adapter adapter, int headerCount, ViewGroup parent, String title)
    {
        return generateEmptyViewCell(adapter, headerCount, parent, title, 0);
    }

    public static View generateEmptyViewCell(Adapter adapter, int headerCount, ViewGroup parent, String title, int headerHeight)
    {
        // Space left for the row is the parent height minus the headers minus
        // Measurement.getPXs(10); for example, parent 1200, headers 300 and offset 30 give 870. A
        // positive headerHeight is used as given, otherwise the headers are measured. A missing
        // parent gives a negative value, which falls back to wrap_content.
        int height = (parent != null ? parent.getHeight() : 0) - (headerHeight > 0 ? headerHeight : getHeaderHeight(adapter, headerCount, parent)) - Measurement.getPXs(10);

        LinearLayout root = new LinearLayout(FullTimeApp.instance());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(getExtendedTextView(title));

        return root;
    }

    private static ExtendedTextView getExtendedTextView(String title)
    {
        ExtendedTextView textView = new ExtendedTextView(FullTimeApp.instance());
        textView.setRobotoFont(1);
        textView.setTextColor(Colors.fromResource(R.color.text_primary_dark));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
        textView.setLineSpacing(Measurement.getPXs(7), 1.1f);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixel values, not converted through Measurement as the line
        // spacing is.
        params.setMargins(50, 50, 50, 50);
        textView.setLayoutParams(params);
        textView.setText(title);

        return textView;
    }

    /**
     * Sums the heights of the first headerCount views from the adapter, each built fresh with no
     * convertView and measured against the parent's width when known, otherwise unconstrained; a
     * null adapter gives 0.
     */
    public static int getHeaderHeight(Adapter adapter, int headerCount, ViewGroup parent)
    {
        int height = 0;

        if (adapter != null) {
            for (int i = 0; i < headerCount; i++) {
                // requestLayout only schedules a pass, so the view is measured here against the
                // parent width to read its size.
                View mView = adapter.getView(i, null, parent);
                mView.requestLayout();
                mView.invalidate();

                int widthSpec = parent != null && parent.getWidth() > 0
                        ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                mView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                height += mView.getMeasuredHeight();
            }
        }

        return height;
    }
}
