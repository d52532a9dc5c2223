/*
 * Callbacks for a file upload, each tagged with the requestId the upload was started with, so one
 * watcher can tell several uploads apart.
 */
package com.quavovel.baselibrary.frame.net.upload;

/**
 * 上传进度监听，T 为上传成功后返回的数据类型
 */
public interface UploadProgressWatcher<T> {
    void onNoNetwork(int requestId);

    void onUploadStart(int requestId);

    /**
     * progress 为已上传的百分比（0-100），total 为文件字节数
     */
    void onProgress(int requestId, int progress, long total);

    void onUploadSuccess(int requestId, T body);

    void onUploadFail(int requestId, Throwable e);

    void onUploadComplete(int requestId);
}
