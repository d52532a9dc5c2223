/*
 * Adapter with empty bodies for four of the listener methods, so a subclass only has to implement
 * onDownloadSuccess and onDownloadFail.
 */
package com.quavovel.baselibrary.frame.net.download;

public abstract class DownloadProgressWatcher implements DownloadProgressListener {
    @Override
    public void onNoNetwork(int requestId) {

    }

    @Override
    public void onDownloadStart(int requestId) {

    }

    @Override
    public void onProgress(int requestId , float progress, long total) {

    }

    @Override
    public void onDownloadComplete(int requestId) {

    }
}
