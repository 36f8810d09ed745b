// Replacement for L Dialogs' CustomDialog: a framework AlertDialog with the title, the content and the one
// (positive) button the app gives. The button calls onConfirmClick; cancelling the dialog calls onCancelClick.
package uk.me.lewisdeane.ldialogs;

import android.content.Context;
import android.content.DialogInterface;

public class CustomDialog extends BaseDialog {

    private ClickListener clickListener;

    private CustomDialog(Builder builder) {
        super(builder.context, builder.darkTheme);
        setTitle(builder.title);
        setMessage(builder.content);
        setButton(BUTTON_POSITIVE, builder.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (clickListener != null) {
                    clickListener.onConfirmClick();
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (clickListener != null) {
                    clickListener.onCancelClick();
                }
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public static class Builder {

        private final Context context;
        private final String title;
        private final String positive;
        private String content;
        private boolean darkTheme;

        public Builder(Context context, String title, String positive) {
            this.context = context;
            this.title = title;
            this.positive = positive;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder darkTheme(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        /**
         * The framework's title layout is kept.
         */
        public Builder titleAlignment(Alignment alignment) {
            return this;
        }

        /**
         * The framework lays the dialog out by the locale's direction.
         */
        public Builder rightToLeft(boolean rightToLeft) {
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
