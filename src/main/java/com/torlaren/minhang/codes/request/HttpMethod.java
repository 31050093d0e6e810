/*
 * Lists the HTTP verbs a request may use, with NONE as an extra value.
 */
package com.torlaren.minhang.codes.request;

public enum HttpMethod {
    NONE,
    POST,
    GET,
    DELETE,
}
