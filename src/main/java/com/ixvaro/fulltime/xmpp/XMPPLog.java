/*
 * Static logging helpers that write under one fixed tag and wrap the type label and message in
 * brackets, so debug("Connect", "login") logs "[Connect][login]". Every call is gated by
 * isDebugging.
 */
package com.ixvaro.fulltime.xmpp;

import android.util.Log;

public class XMPPLog {

    private static final String tag = "FTXMPP";

    // This method is being used in all methods but still reports always false.
    private static boolean isDebugging() {
        return false;
    }

    public static void debug(String stype, String s){
        if(isDebugging())
            Log.d(tag, "[" + stype + "][" + s + "]");
    }

    public static void warning(String stype, String s){
        if(isDebugging())
            Log.w(tag, "[" + stype + "][" + s + "]");
    }

    /**
     * The single-argument forms log just "[message]" with no type label.
     */
    public static void warning(String s){
        if(isDebugging())
            Log.w(tag, "[" + s + "]");
    }

    public static void error(String stype, String s){
        if(isDebugging())
            Log.e(tag, "[" + stype + "][" + s + "]");
    }

    public static void error(String s){
        if(isDebugging())
            Log.e(tag, "[" + s + "]");
    }
}
