// Stand-in for the RxCache library (com.zchu.rxcache), which no registry serves: the built-in strategies the app uses.
package com.zchu.rxcache.stategy;

import com.zchu.rxcache.RxCache;
import com.zchu.rxcache.data.CacheResult;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class CacheStrategy {

    private CacheStrategy() {
    }

    /** No caching: every item of the source passes through, wrapped in a CacheResult. */
    public static IStrategy none() {
        return new IStrategy() {
            @Override
            public <T> Observable<CacheResult<T>> execute(RxCache rxCache, String key, Observable<T> source, Type type) {
                return source.map(new Function<T, CacheResult<T>>() {
                    @Override
                    public CacheResult<T> apply(T t) {
                        return new CacheResult<>(t);
                    }
                });
            }
        };
    }
}
