/*
 * Holds the "forced_logout" string under a FirstRunActivity grouping.
 */
package com.ixvaro.fulltime.helpers;

public class ProtocolStrings {

    public static class FirstRunActivity {
        public static String intent_error = "forced_logout";
    }

}
