// Stand-in for the Facebook SDK 3.x HttpMethod: the method the app's Graph requests use.
package com.facebook;

public enum HttpMethod {
    GET
}
