/*
 * Asks Android for runtime permissions and reports the outcome through PermissionCallBack. request
 * checks each permission and answers at once when none is missing. Otherwise it attaches a
 * RequestFragment that has no view, gives it the full array and the callback, and asks the system
 * only for the missing ones. The fragment sorts each refusal by whether a rationale may still be
 * shown, removes itself and then calls back once.
 */
package com.quavovel.baselibrary.utils;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。已全部授予时直接回调 onAllGranted，否则经一个无界面的 Fragment 向系统申请。
 */
public final class PermissionUtils {
    private static final String FRAGMENT_TAG = "PermissionUtils";
    /**
     * The result handler ignores any other request code, so results of requests made elsewhere on
     * this fragment never reach the callback.
     */
    private static final int REQUEST_CODE = 0x2A;

    private PermissionUtils() {
    }

    public interface PermissionCallBack {
        /**
         * @param permissions 申请的全部权限
         */
        void onAllGranted(String[] permissions);

        /**
         * @param denied        被拒绝、下次还可以再申请的权限
         * @param deniedForever 被拒绝且不再询问的权限
         */
        void onDenied(List<Permission> denied, List<Permission> deniedForever);
    }

    public static void request(FragmentActivity activity, String[] permissions, PermissionCallBack callBack) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing missing, an empty array included, the callback runs before request returns
        // and no fragment is added.
        if (missing.isEmpty()) {
            callBack.onAllGranted(permissions);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.mPermissions = permissions;
        fragment.mCallBack = callBack;
        // commitNow attaches the fragment at once, because requestPermissions on a fragment that
        // is not yet attached to a host throws IllegalStateException.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 接收系统的申请结果，回调后移除自己
     */
    public static class RequestFragment extends Fragment {
        private String[] mPermissions;
        private PermissionCallBack mCallBack;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Only request sets these fields, so a fragment the system recreated has no callback
            // and neither reports nor removes itself.
            if (requestCode != REQUEST_CODE || mCallBack == null) {
                return;
            }
            List<Permission> denied = new ArrayList<>();
            List<Permission> deniedForever = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                // After a refusal, false is read as "don't ask again" and puts the permission in
                // deniedForever.
                boolean rationale = shouldShowRequestPermissionRationale(permissions[i]);
                (rationale ? denied : deniedForever).add(new Permission(permissions[i], false, rationale));
            }
            // commitAllowingStateLoss is used because the result may arrive after the activity has
            // saved its state.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An interrupted request brings empty arrays: nothing was granted.
            if (permissions.length > 0 && denied.isEmpty() && deniedForever.isEmpty()) {
                mCallBack.onAllGranted(mPermissions);
            } else {
                mCallBack.onDenied(denied, deniedForever);
            }
        }
    }
}
