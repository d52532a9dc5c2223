/*
 * Streams a downloaded response body into a file in 8 KB chunks and reports to an optional
 * DownloadProgressListener, tagging every callback with the request id. onNext does the write,
 * then posts success or failure and after that completion through Utils.getHandler(). onError
 * posts failure and then completion. When a listener is present, a progress update is posted after
 * each chunk. cancelDownload sets a flag that the write loop checks before each chunk, which ends
 * the write with a null result.
 */
package com.quavovel.baselibrary.frame.net.download;

import com.quavovel.baselibrary.utils.Utils;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * 封装好的一些基本的下载流程,可以根据自己项目需要自行实现
 */
public class DownloadObserver extends DisposableObserver<ResponseBody> {
    private int mRequestId;
    private String mFilePath;
    /**
     * Set by cancelDownload and read before each chunk is written. Once it is true, the write
     * stops and returns null, and onNext then reports that as a failure.
     */
    private boolean mCancelledDownload;
    private DownloadProgressListener mListener;

    public DownloadObserver(int requestId , String filePath, DownloadProgressListener listener) {
        mRequestId = requestId;
        mFilePath = filePath;
        mListener = listener;
    }

    @Override
    public void onNext(ResponseBody value) {
        // The file is written on whichever thread delivers onNext. Only the listener callbacks are
        // posted through the handler.
        File file =writeResponseBodyToDisk(mRequestId,value, new File(mFilePath), mListener);
        if(mListener!=null) {
            Utils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A null file covers open errors, write errors and cancellation alike, so a
                    // cancelled download is also reported through onDownloadFail with the IO
                    // message.
                    if(file!=null) {
                        mListener.onDownloadSuccess(mRequestId, file);
                    }else {
                        mListener.onDownloadFail(mRequestId,new Throwable("IO异常"));
                    }
                    // Runs after either success or failure, so it is the one callback that always
                    // follows an outcome.
                    mListener.onDownloadComplete(mRequestId);
                }
            });
        }
    }

    @Override
    public void onError(Throwable e) {
        if(mListener!=null) {
            // No file is written on this path; the listener gets the upstream error itself,
            // followed by completion.
            Utils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mListener.onDownloadFail(mRequestId, e);
                    mListener.onDownloadComplete(mRequestId);
                }
            });
        }
    }

    /**
     * Left empty because onNext and onError already post onDownloadComplete to the listener.
     */
    @Override
    public void onComplete() {

    }

    /**
     * @return 返回写入结果,失败或取消时为 null
     */
    private File writeResponseBodyToDisk(int requestId , ResponseBody body, File file, DownloadProgressListener listener) {
        InputStream inputStream = body.byteStream();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // 8192-byte buffer, so a read returns at most that many bytes per pass.
            byte[] bytes = new byte[1024 * 8];
            int len;
            if (listener == null) {
                while ((len = inputStream.read(bytes)) != -1) {
                    if (mCancelledDownload) {
                        //已取消,中断下载
                        return null;
                    }
                    out.write(bytes, 0, len);
                }
                return file;
            } else {
                long curLen = 0;
                long totalLen = body.contentLength();
                // This first zero update is called directly on the current thread, unlike the
                // later updates, which are posted.
                listener.onProgress(requestId , 0f, totalLen);
                while ((len = inputStream.read(bytes)) != -1) {
                    if (mCancelledDownload) {
                        //已取消,中断下载
                        return null;
                    }
                    out.write(bytes, 0, len);
                    curLen += len;

                    // The final copy is needed because the anonymous Runnable can only capture
                    // effectively final values, and curLen keeps changing.
                    final long finalCurLen = curLen;
                    Utils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // For example, a 16384-byte body read in two 8192-byte chunks posts
                            // the fractions 0.5 and then 1.0.
                            listener.onProgress(requestId , finalCurLen * 1.0f / totalLen, totalLen);
                        }
                    });
                }
                return file;
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            // An error while closing is only printed and does not change what the method returns.
            try {
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after one of the exceptions above was caught. Both catch blocks are empty,
        // so the caller just sees null.
        return null;
    }
    /**
     * Takes effect at the next check in the write loop, so a chunk already being written finishes
     * first. It does not dispose this observer.
     */
    public void cancelDownload(){
        mCancelledDownload = true;
    }
}
