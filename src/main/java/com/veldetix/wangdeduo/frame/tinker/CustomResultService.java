/*
 * Handles the outcome of a Tinker patch merge: after logging the result it ends the separate patch
 * process and, when the merge succeeded, deletes the downloaded raw patch. The running app is not
 * restarted, so the patch applies on the next launch.
 */
package com.veldetix.wangdeduo.frame.tinker;

import android.util.Log;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerServiceInternals;

import java.io.File;

/**
 * 补丁合成结果服务：合成结束后结束合成进程，成功时删除下载的补丁原文件。
 * 不主动杀掉应用进程，补丁在应用下次启动时生效。
 */
public class CustomResultService extends DefaultTinkerResultService {

    private static final String TAG = "CustomResultService";

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            Log.e(TAG, "onPatchResult: result is null");
            return;
        }
        Log.d(TAG, "onPatchResult: " + result);
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        // A failed merge keeps the raw patch file, and a success without a path skips deletion.
        if (result.isSuccess && result.rawPatchFilePath != null) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));
        }
    }
}
