/*
 * Lazily builds a single RxCache shared by the process. It stores entries in a data-cache folder
 * under the app cache directory and converts them to disk with Gson. The disk limit is 20 MB (20 ×
 * 1024 × 1024 = 20971520 bytes) and the memory limit is 2 MB.
 */
package com.quavovel.baselibrary.frame.net.cache;

import com.quavovel.baselibrary.utils.Utils;
import com.zchu.rxcache.RxCache;
import com.zchu.rxcache.diskconverter.GsonDiskConverter;

import java.io.File;

public class RxCacheHelper {
    private RxCache rxCache;
    private static RxCacheHelper single;

    private RxCacheHelper() {
        rxCache = new RxCache.Builder()
                .appVersion(1)
                .diskDir(new File(Utils.getContext().getCacheDir().getPath() + File.separator + "data-cache"))
                .diskConverter(new GsonDiskConverter())
                .diskMax(20L * 1024 * 1024)
                .memoryMax(2 * 1024 * 1024)
                .setDebug(true)
                .build();
    }

    public static RxCacheHelper getInstance() {
        if (single == null) {
            synchronized (RxCacheHelper.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building a cache.
                if (single == null) {
                    single = new RxCacheHelper();
                }
            }
        }
        return single;
    }

    public RxCache getRxCache() {
        return rxCache;
    }
}
