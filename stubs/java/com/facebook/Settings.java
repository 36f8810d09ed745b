// Stand-in for the Facebook SDK 3.x Settings: the stand-ins log nothing extra, so logging behaviours are not kept.
package com.facebook;

public class Settings {

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
