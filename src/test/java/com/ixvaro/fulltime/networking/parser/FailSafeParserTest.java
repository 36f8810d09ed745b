/*
 * Checks the fall-back values FailSafeParser returns when a key is missing, holds JSON null, or
 * holds a value of the wrong kind or format, and that a well-formed date still parses.
 */
package com.ixvaro.fulltime.networking.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fall-backs every parser of the timeline and the session rests on. */
@RunWith(RobolectricTestRunner.class)
public class FailSafeParserTest {

    @Test
    public void missingNullAndBadValuesFallBack() throws Exception {
        JSONObject json = new JSONObject("{\"name\":null,\"count\":\"x\",\"at\":\"2015-06-01T10:30:00Z\",\"bad\":\"soon\"}");

        assertNull(FailSafeParser.getString(json, "name"));
        assertEquals("", FailSafeParser.getString(json, "absent"));
        // The count holds text, not a number, so the int getter gives -1 rather than throwing.
        assertEquals(-1, FailSafeParser.getInt(json, "count"));
        assertEquals(1433154600000L, FailSafeParser.getDate(json, "at").getTime());
        assertNull(FailSafeParser.getDate(json, "bad"));
        assertEquals(0, FailSafeParser.getJSONArray(json, "absent").length());
    }
}
