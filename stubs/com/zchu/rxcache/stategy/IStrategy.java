// Stand-in for the RxCache library (com.zchu.rxcache), which no registry serves: a cache strategy.
package com.zchu.rxcache.stategy;

import com.zchu.rxcache.RxCache;
import com.zchu.rxcache.data.CacheResult;

import java.lang.reflect.Type;

import io.reactivex.Observable;

/** Decides how a source and the cache under key make the items a subscriber gets. */
public interface IStrategy {
    <T> Observable<CacheResult<T>> execute(RxCache rxCache, String key, Observable<T> source, Type type);
}
