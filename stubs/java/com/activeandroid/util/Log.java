// Replacement for ActiveAndroid's Log helper: passes through to android.util.Log.
package com.activeandroid.util;

public final class Log {

    private Log() {
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
