/*
 * Streams a file as an octet-stream request body in reads of up to 8 KB and posts percentage
 * progress to an UploadProgressWatcher through Utils.getHandler(). Each call to writeTo starts
 * counting from zero.
 */
package com.quavovel.baselibrary.frame.net.upload;

import com.quavovel.baselibrary.utils.Utils;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的请求体，写出时把进度报给 watcher（在主线程回调）
 */
public class UploadFileRequestBody<T> extends RequestBody {
    private static final int SEGMENT_SIZE = 8 * 1024;
    private int mRequestId;
    private File mFile;
    private UploadProgressWatcher<T> mWatcher;

    public UploadFileRequestBody(int requestId, File file, UploadProgressWatcher<T> watcher) {
        mRequestId = requestId;
        mFile = file;
        mWatcher = watcher;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        long uploaded = 0;
        int lastProgress = -1;
        Source source = null;
        try {
            source = Okio.source(mFile);
            long read;
            // Reads straight into the sink's buffer and flushes every segment, so progress follows
            // bytes handed to the network rather than bytes read ahead.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                uploaded += read;
                sink.flush();
                // uploaded is a long, so uploaded * 100 cannot overflow an int for large files.
                // For example, total 20000 after the first 8192 bytes gives 819200 / 20000 = 40.
                // An empty file reports 100.
                final int progress = total > 0 ? (int) (uploaded * 100 / total) : 100;
                //进度变化时才通知
                if (mWatcher != null && progress != lastProgress) {
                    // Posting only when the percentage changes caps main-thread posts at 101 per
                    // write, however many reads occur; progress is final so the posted Runnable
                    // sees this segment's value.
                    lastProgress = progress;
                    Utils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mWatcher.onProgress(mRequestId, progress, total);
                        }
                    });
                }
            }
        } finally {
            if (source != null) {
                source.close();
            }
        }
    }
}
