// Stand-in for the RxCache library (com.zchu.rxcache), which no registry serves: one item a cache strategy delivers.
package com.zchu.rxcache.data;

/** An item that went through a cache strategy. */
public class CacheResult<T> {

    private final T data;

    /**
     * Only the data is kept in this stub, while the library's CacheResult also records whether the
     * item came from the cache or from the source.
     */
    public CacheResult(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
