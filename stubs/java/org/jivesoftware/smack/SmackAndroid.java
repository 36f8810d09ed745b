// Replacement for smack-android's SmackAndroid, which no Smack 4.0.7 jar holds: init() runs Smack's start-up
// (SmackConfiguration's class initialisation) on the calling main thread, whose context class loader is the
// app's. That reads smack-config.xml from smack-core and loads its start-up classes (the reconnection manager,
// the providers of smack-extensions) before the app registers its own providers and connects. The app connects with
// ConnectionConfiguration(host, port), so no DNS SRV lookup is made and no DNS resolver is needed.
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

    private static SmackAndroid instance;

    private SmackAndroid() {
    }

    public static synchronized SmackAndroid init(Context context) {
        if (instance == null) {
            SmackConfiguration.getVersion();
            instance = new SmackAndroid();
        }
        return instance;
    }
}
