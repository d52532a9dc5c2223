// Stand-in for the AppUpdate library, which no registry serves: the download callbacks, each empty until overridden; DownloadManager calls them on the main thread.
package com.azhon.appupdate.listener;

import java.io.File;

public abstract class OnDownloadListenerAdapter {

    public void start() {
    }

    /** progress bytes of max received so far. */
    public void downloading(int max, int progress) {
    }

    public void done(File apk) {
    }

    public void error(Throwable e) {
    }
}
