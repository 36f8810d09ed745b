package com.ixvaro.fulltime.widget.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvaro.fulltime.R;
import com.ixvaro.fulltime.helpers.utils.Measurement;

/**
 * Loading dialog without a title: an indeterminate spinner followed by the message.
 */
public class FTProgressDialog extends Dialog {

    public FTProgressDialog(Context context, String message) {
        // Views are built with the dialog's themed context, so the text takes the dialog theme's
        // colours.
        super(context, R.style.dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = Measurement.getPXs(20);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);

        ProgressBar spinner = new ProgressBar(getContext());
        spinner.setIndeterminate(true);
        content.addView(spinner);

        TextView text = new TextView(getContext());
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        content.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
    }
}
