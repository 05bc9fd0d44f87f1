// Stand-in for OkGo 2.x (com.lzy.okgo, not served): the cache modes OkGo's settings choose.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** HTTP caching is left to the server's headers; nothing is kept here. */
    DEFAULT,
    /** Nothing is read from or written to the cache. */
    NO_CACHE,
    /** The request is made; only when it fails is a cached answer delivered. */
    REQUEST_FAILED_READ_CACHE,
    /** A cached answer is delivered instead of a request; without one, the request is made. */
    IF_NONE_CACHE_REQUEST,
    /** A cached answer is delivered first, then the request is made. */
    FIRST_CACHE_THEN_REQUEST
}
