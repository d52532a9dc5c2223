// Stand-in for the AppUpdate library, which no registry serves: the download settings; only the listener and logging act in this stand-in, which installs nothing.
package com.azhon.appupdate.config;

import com.azhon.appupdate.listener.OnDownloadListenerAdapter;

public class UpdateConfiguration {

    private boolean enableLog;
    private OnDownloadListenerAdapter onDownloadListener;

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    /** No install page is opened: the stand-in only downloads. */
    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        return this;
    }

    /** Progress goes to the listener only; no notification is posted. */
    public UpdateConfiguration setShowNotification(boolean showNotification) {
        return this;
    }

    /** No toast: the caller's dialog shows the progress. */
    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        return this;
    }

    /** Always downloads with okhttp, never with the platform's download service. */
    public UpdateConfiguration setUsePlatform(boolean usePlatform) {
        return this;
    }

    /** The stand-in shows no dialog of its own that a forced upgrade could lock. */
    public UpdateConfiguration setForcedUpgrade(boolean forcedUpgrade) {
        return this;
    }

    public UpdateConfiguration setOnDownloadListener(OnDownloadListenerAdapter onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public OnDownloadListenerAdapter getOnDownloadListener() {
        return onDownloadListener;
    }
}
