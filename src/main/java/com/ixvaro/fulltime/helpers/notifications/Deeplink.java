/*
 * Source-retained annotation with an optional string value, discarded at compile time and absent
 * at runtime.
 */
package com.ixvaro.fulltime.helpers.notifications;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface Deeplink {
    String value() default "";
}
