// Stand-in for the RxCache library (com.zchu.rxcache), which no registry serves: the disk converter RxCache.Builder takes.
package com.zchu.rxcache.diskconverter;

/**
 * Names the Gson format for RxCache's disk cache. No strategy the app uses touches the disk, so this
 * holds no code.
 */
public class GsonDiskConverter {
}
