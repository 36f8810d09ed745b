/*
 * Returns the current time pushed forward by a rotating millisecond offset, one caller at a time.
 */
package io.lqd.sdk;

import java.util.Calendar;
import java.util.Date;

public class UniqueTime
{
    private static int mIncrement;

    static {
        mIncrement = 1;
    }

    public static synchronized Date newDate() {
        final Calendar instance = Calendar.getInstance();
        // Field 14 is Calendar.MILLISECOND; the offset runs 1 to 199, then wraps to 0.
        instance.add(14, UniqueTime.mIncrement);
        UniqueTime.mIncrement = (UniqueTime.mIncrement + 1) % 200;
        return instance.getTime();
    }
}
