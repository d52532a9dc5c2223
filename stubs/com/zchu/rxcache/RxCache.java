// Stand-in for the RxCache library (com.zchu.rxcache), which no registry serves: applies a cache strategy to an Observable.
package com.zchu.rxcache;

import com.zchu.rxcache.data.CacheResult;
import com.zchu.rxcache.diskconverter.GsonDiskConverter;
import com.zchu.rxcache.stategy.IStrategy;

import java.io.File;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * transformObservable(key, type, strategy) hands the source to the strategy, which turns each item into
 * a CacheResult. The only strategy the app uses, CacheStrategy.none(), reads and writes no cache, so
 * the Builder accepts the disk and memory settings and nothing reads them.
 */
public class RxCache {

    private RxCache() {
    }

    public <T> ObservableTransformer<T, CacheResult<T>> transformObservable(final String key, final Type type,
                                                                           final IStrategy strategy) {
        return new ObservableTransformer<T, CacheResult<T>>() {
            @Override
            public ObservableSource<CacheResult<T>> apply(Observable<T> upstream) {
                return strategy.execute(RxCache.this, key, upstream, type);
            }
        };
    }

    public static final class Builder {

        public Builder appVersion(int appVersion) {
            return this;
        }

        public Builder diskDir(File diskDir) {
            return this;
        }

        public Builder diskConverter(GsonDiskConverter diskConverter) {
            return this;
        }

        public Builder diskMax(long diskMax) {
            return this;
        }

        public Builder memoryMax(int memoryMax) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public RxCache build() {
            return new RxCache();
        }
    }
}
