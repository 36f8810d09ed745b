// Replacement for L Dialogs' BaseDialog: a framework AlertDialog in the dark or the light Holo theme.
package uk.me.lewisdeane.ldialogs;

import android.app.AlertDialog;
import android.content.Context;

public class BaseDialog extends AlertDialog {

    /**
     * Taken by the builder; the framework's title layout is kept whatever the alignment.
     */
    public enum Alignment {
        CENTER
    }

    protected BaseDialog(Context context, boolean darkTheme) {
        super(context, darkTheme ? THEME_HOLO_DARK : THEME_HOLO_LIGHT);
    }
}
