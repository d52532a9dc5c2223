/*
 * Callbacks a download reports to, each tagged with the request id so that one listener can follow
 * several downloads. Progress is passed as a fraction of the total byte count.
 */
package com.quavovel.baselibrary.frame.net.download;

import java.io.File;

public interface DownloadProgressListener {
    void onNoNetwork(int requestId);

    void onDownloadStart(int requestId);

    void onProgress(int requestId , float progress, long total);

    void onDownloadSuccess(int requestId, File file);

    void onDownloadFail(int requestId , Throwable throwable);

    void onDownloadComplete(int requestId);
}
