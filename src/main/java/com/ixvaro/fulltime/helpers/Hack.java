package com.ixvaro.fulltime.helpers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks code as a workaround; 'value' may hold a note or reference describing it.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface Hack {
    /**
     * Source retention means this marker is dropped at compile time and can't be read by
     * reflection.
     */
    String value() default "";
}
