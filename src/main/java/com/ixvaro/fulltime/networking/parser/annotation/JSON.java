package com.ixvaro.fulltime.networking.parser.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Holds the annotations and value types that JSONAnnotationParser reads; each annotation has
 * RUNTIME retention so it stays visible to reflection.
 */
public class JSON {

    public enum Type {
        INT,
        LONG,
        STRING,
        BOOL,
        DOUBLE,
        DATE,
        OBJ
    }

    /** Annotates a method so that after finishing parsing the collection of parsable the method will be invoked */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface TransformationMethod {

    }

    /** annotates a parsable implementation that should be parsed */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD, ElementType.METHOD})
    public @interface ParseAs {
        Class value();
    }

    /**
     * Marks a field or method that takes the JSON array under key; of gives the element type, and
     * OBJ elements use ParseAs for their class.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD, ElementType.METHOD})
    public @interface ValueCollection {
        String key();
        Type of();
    }


    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD, ElementType.METHOD})
    public @interface Value {
        /** The key for the JSON entry */
        String key();

        /** The type of the value */
        Type type();
    }
}
