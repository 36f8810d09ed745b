package com.ixvaro.fulltime.networking.requests;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation describing the REST request behind a method.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface Request {

    Method method();

    String url();

    /**
     * Models REST Request type.
     */
    enum Method {
        GET, DELETE, PUT, POST, PATCH;

    }
}
