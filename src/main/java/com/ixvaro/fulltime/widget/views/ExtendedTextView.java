package com.ixvaro.fulltime.widget.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose Roboto weight can be picked in code with setRobotoFont.
 */
public class ExtendedTextView extends TextView {

    public ExtendedTextView(Context context) {
        super(context);
    }

    public ExtendedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 is regular, 1 light and 2 bold. Any other value falls back to regular.
     */
    public void setRobotoFont(int font) {
        switch (font) {
            case 1:
                setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                break;
            case 2:
                setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                break;
            default:
                setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                break;
        }
    }
}
