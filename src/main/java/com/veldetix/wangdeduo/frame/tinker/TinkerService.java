/*
 * Background service that runs one patch update cycle per creation. onCreate asks the server for
 * patch info and checks the response. If the patch fits this app version, it downloads the file
 * and passes it, with the server md5, to TinkerManager.loadPatch. Each exit path it handles calls
 * stopSelf, and onDestroy disposes the request and cancels any running download. Starts that
 * arrive while the service already runs trigger no new check, since only onCreate starts one.
 */
package com.veldetix.wangdeduo.frame.tinker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.veldetix.wangdeduo.frame.net.Api;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.quavovel.baselibrary.frame.net.download.DownloadObserver;
import com.quavovel.baselibrary.frame.net.download.DownloadProgressListener;
import com.quavovel.baselibrary.frame.net.retrofit.ApiService;
import com.quavovel.baselibrary.frame.net.rxjava.SchedulersCompat;
import com.quavovel.baselibrary.utils.AppUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * 后台服务，检查补丁更新，并下载补丁
 */
public class TinkerService extends Service {

    private Disposable mDisposable;

    /**
     * startService can throw, for example IllegalStateException when the app is in the background
     * on newer Android versions. Such a failure is only printed, and no check runs.
     */
    public static void runTinkerService(Context context) {
        try {
            context.startService(new Intent(context, TinkerService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void killTinkerService() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service is not recreated after the system kills it, so an interrupted check is
        // dropped until the next start.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TinkerService", "TinkerService onCreate");
        checkPatchUpdate();
    }

    /**
     * 检查补丁更新
     */
    private void checkPatchUpdate() {
        ((Api) ApiService.getInstance().create())
                .checkPatchUpdate()
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new Observer<PatchUpdateBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel a request still in flight.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(PatchUpdateBean updateBean) {
                        //没有获取到更新信息时终止Service
                        if (updateBean == null) {
                            killTinkerService();
                            return;
                        }
                        //状态码不是10001时终止Service
                        if (!"10001".equals(updateBean.status)) {
                            killTinkerService();
                            return;
                        }
                        // The patch must target exactly the installed version code and carry both
                        // a URL and an md5. For example, a patch with versionCode 12 is ignored by
                        // an app at 11.
                        PatchUpdateBean.DataBean patch = updateBean.data;
                        // 版本号不一致或没有下载地址、md5则不下载
                        if (patch == null
                                || AppUtils.getAppVersionCode() != patch.versionCode
                                || TextUtils.isEmpty(patch.downloadUrl)
                                || TextUtils.isEmpty(patch.md5)) {
                            killTinkerService();
                            return;
                        }
                        //存在下载地址则下载补丁
                        downloadPatch(patch.downloadUrl, patch.md5);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse error ends the service with no retry.
                        killTinkerService();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private DownloadObserver mDownloadObserver;

    private void downloadPatch(String downloadUrl, final String md5) {
        if (TextUtils.isEmpty(downloadUrl)) {
            killTinkerService();
            return;
        }
        // Files go to the app-specific external directory under tpatch, and each download uses the
        // fixed name tym_patch.apk.
        File file = new File(getExternalFilesDir(null).getAbsolutePath() + "/tpatch/");
        if (!file.exists()) {
            file.mkdir();
        }
        // The returned observer is kept so onDestroy can cancel the transfer.
        mDownloadObserver = NetClient.downloadFile(666, downloadUrl, new File(file, "tym_patch.apk").getAbsolutePath(), new DownloadProgressListener() {
            @Override
            public void onNoNetwork(int code) {
                killTinkerService();
            }

            @Override
            public void onDownloadStart(int downloadId) {
                Log.d("downloadFile", "onDownloadStart");
            }

            @Override
            public void onDownloadSuccess(int downloadId, File file) {
                Log.d("downloadFile", "onDownloadSuccess:" + file.getAbsolutePath());
                // The md5 from the update info travels with the file, so CustomPatchListener can
                // reject a patch that does not match.
                TinkerManager.loadPatch(file.getAbsolutePath(), md5);
            }

            @Override
            public void onProgress(int downloadId, float progress, long total) {
                Log.d("downloadFile", "onProgress:" + progress);
            }

            @Override
            public void onDownloadFail(int downloadId, Throwable e) {
                Log.d("downloadFile", "onDownloadFail:" + e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onDownloadComplete(int value) {
                Log.d("downloadFile", "onDownloadComplete");
                // The service stops itself once the download reports completion.
                killTinkerService();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TinkerService", "TinkerService onDestroy");
        // Both handles may be null if the service is destroyed before the request subscribed or
        // before a download started.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mDownloadObserver != null) {
            mDownloadObserver.cancelDownload();
        }
    }
}
