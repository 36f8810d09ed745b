/*
 * Static helpers that read a value from a JSONObject by key or from a JSONArray by index and
 * return a fallback instead of throwing when the value is missing or has the wrong type. The
 * fallback depends on the getter: false for booleans, -1 for ints and longs, "" for strings, an
 * empty array for getJSONArray, and null for objects and dates. getDouble returns null for a key
 * lookup but 0 for an array position. Key-based string, object and date reads also turn the text
 * "null" into null.
 */
package com.ixvaro.fulltime.networking.parser;

import java.util.Date;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FailSafeParser {

    /**
     * getString compares against this text case-insensitively, while getObject compares exactly
     * with equals.
     */
    private static String NULL_STR = "null";

    /**
     * A missing or non-boolean value yields false, which cannot be told apart from a stored false.
     */
    public static Boolean getBool(final JSONObject obj, final String key) {
        try {
            return obj.getBoolean(key);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Every Exception is caught, so a null obj also returns "" instead of throwing; the text
     * "null" in any case becomes null, so callers must handle both null and "".
     */
    public static String getString(final JSONObject obj, final String key) {
        try {
            String str = obj.getString(key);
            if (str.equalsIgnoreCase(NULL_STR)) {
                str = null;
            }

            return str;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * -1 doubles as the failure marker, so a stored -1 looks the same as a missing key.
     */
    public static int getInt(final JSONObject obj, final String key) {
        try {
            return obj.getInt(key);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The boxed return lets failure come back as null; unboxing that result into a double throws
     * NullPointerException.
     */
    public static Double getDouble(final JSONObject obj, final String key) {
        try {
            return obj.getDouble(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static long getLong(final JSONObject obj, final String key) {
        try {
            return obj.getLong(key);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Goes through getString, so a missing key, the text "null" and an empty string all give null;
     * other text is parsed by Joda DateTime, and a parse failure is caught and also returns null.
     */
    public static Date getDate(final JSONObject obj, final String key) {
        try {
            String strDate = getString(obj, key);
            if (strDate != null && strDate.length() != 0) {
                return new DateTime(strDate).toDate();
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only a value equal to the string "null" is mapped to null; any other value, of any type, is
     * returned unchanged.
     */
    public static Object getObject(final JSONObject obj, final String key) {
        try {
            final Object object = obj.get(key);
            return object.equals(NULL_STR) ? null : object;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * An empty new array on failure lets callers loop without a null check, though a missing key
     * then looks the same as an empty array.
     */
    public static JSONArray getJSONArray(final JSONObject obj, final String key) {
        try {
            return obj.getJSONArray(key);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Unlike getJSONArray, failure here returns null, so callers must check before use.
     */
    public static JSONObject getJSONObject(final JSONObject obj, final String key) {
        try {
            return obj.getJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * An out-of-range position or a non-object entry throws JSONException and comes back as null.
     */
    public static JSONObject getJSONObject(final JSONArray arr, final int position) {
        try {
            return arr.getJSONObject(position);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Array getters catch only JSONException, so a null array still throws NullPointerException.
     */
    public static int getInt(final JSONArray arr, final int position) {
        try {
            return arr.getInt(position);
        } catch (JSONException e) {
          return -1;
        }
    }

    public static long getLong(final JSONArray arr, final int position) {
        try {
            return arr.getLong(position);
        } catch (JSONException e) {
            return -1;
        }
    }

    public static Boolean getBool(final JSONArray arr, final int position) {
        try {
            return arr.getBoolean(position);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Unlike the key-based getString, the text "null" is returned as is and not mapped to null.
     */
    public static String getString(final JSONArray arr, final int position) {
        try {
            return arr.getString(position);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Returns a primitive 0 on failure, unlike the key-based getDouble, which returns null.
     */
    public static double getDouble(final JSONArray arr, final int position) {
        try {
            return arr.getDouble(position);
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * A bad position makes getString throw into the catch, and empty text returns null before any
     * parsing is tried.
     */
    public static Date getDate(final JSONArray arr, final int position) {
        try {
            String date = arr.getString(position);
            if (date != null && date.length() != 0) {
                return new DateTime(date).toDate();
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
