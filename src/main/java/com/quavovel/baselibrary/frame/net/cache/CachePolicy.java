/*
 * Bundles the settings for caching one request: the key the data is stored under, the type to
 * parse it into, the RxCache strategy, and whether a cache hit should stop the network call.
 */
package com.quavovel.baselibrary.frame.net.cache;

import com.zchu.rxcache.stategy.IStrategy;

import java.lang.reflect.Type;

public final class CachePolicy {
    public CachePolicy() {
    }

    public CachePolicy(String cacheKey, Type type, IStrategy strategy, boolean isInterceptRequest) {
        this.cacheKey = cacheKey;
        this.type = type;
        this.strategy = strategy;
        this.isInterceptRequest = isInterceptRequest;
    }
    /**
     * 缓存数据KEY
     */
    public String cacheKey;
    /**
     * 需要解析成的  java bean type
     */
    public Type type;
    /**
     * 使用的缓存策略
     */
    public IStrategy strategy;

    /**
     * 是否拦截网络请求请求
     * true 那么例如 cacheFirst 优先使用缓存,这样,在有缓存的情况下就不会请求网络拉取数据了
     */
    public boolean isInterceptRequest;
}
