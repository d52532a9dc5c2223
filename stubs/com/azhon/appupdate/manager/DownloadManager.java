// Stand-in for the AppUpdate library, which no registry serves: downloads the APK over HTTP (okhttp) into the app's cache dir, reporting to the configured listener on the main thread; installs nothing.
package com.azhon.appupdate.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListenerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager {

    private static final String TAG = "AppUpdate.DownloadManager";
    private static final long PROGRESS_INTERVAL_MS = 100;
    private static DownloadManager sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mApkName = "update.apk";
    private String mApkUrl;
    private UpdateConfiguration mConfiguration = new UpdateConfiguration();
    private volatile boolean mDownloading;

    private DownloadManager(Context context) {
        mContext = context;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public DownloadManager setApkName(String apkName) {
        mApkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        mApkUrl = apkUrl;
        return this;
    }

    /** No notification is posted, so the icon is not used. */
    public DownloadManager setSmallIcon(int smallIcon) {
        return this;
    }

    /** There is no version check here, so there is no "already newest" toast to show. */
    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        mConfiguration = configuration;
        return this;
    }

    /** Starts the download on a background thread; a call while one runs is ignored. */
    public void download() {
        if (mDownloading) {
            return;
        }
        final OnDownloadListenerAdapter listener = mConfiguration.getOnDownloadListener();
        // An empty URL goes to the listener's error callback here, whereas the library's own
        // download throws a RuntimeException for an empty URL.
        if (TextUtils.isEmpty(mApkUrl)) {
            report(listener, new IllegalArgumentException("apk url is empty"));
            return;
        }
        File dir = mContext.getExternalCacheDir();
        if (dir == null) {
            dir = mContext.getCacheDir();
        }
        final File apk = new File(dir, mApkName);
        final String url = mApkUrl;
        mDownloading = true;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.start();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, apk, listener);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.done(apk);
                            }
                        }
                    });
                } catch (Exception e) {
                    report(listener, e);
                } finally {
                    mDownloading = false;
                }
            }
        }, "apk-download").start();
    }

    /** Writes to a temporary file first, so a broken download never leaves a partial APK. */
    private void fetch(String url, File apk, OnDownloadListenerAdapter listener) throws IOException {
        Request request = new Request.Builder().url(url).build();
        File part = new File(apk.getPath() + ".part");
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            int max = (int) body.contentLength();
            int progress = 0;
            long lastReport = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    progress += read;
                    long now = SystemClock.uptimeMillis();
                    if (max > 0 && now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        postProgress(listener, max, progress);
                    }
                }
            }
            // The last step always reaches the end, also when the length was unknown.
            postProgress(listener, max > 0 ? max : progress, progress);
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        if (apk.exists() && !apk.delete() || !part.renameTo(apk)) {
            throw new IOException("cannot write " + apk);
        }
    }

    private void postProgress(final OnDownloadListenerAdapter listener, final int max, final int progress) {
        if (listener == null || max <= 0) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.downloading(max, progress);
            }
        });
    }

    private void report(final OnDownloadListenerAdapter listener, final Throwable e) {
        if (mConfiguration.isEnableLog()) {
            Log.e(TAG, "download failed", e);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.error(e);
                }
            }
        });
    }
}
