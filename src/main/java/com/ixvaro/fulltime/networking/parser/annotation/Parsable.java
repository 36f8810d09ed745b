package com.ixvaro.fulltime.networking.parser.annotation;

/**
 * Minimal interface for annotation based parsable
 */
public interface Parsable {

}
