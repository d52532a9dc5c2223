/*
 * A dialog that shows the user's invite card: avatar, nickname, invite code and a QR image, and
 * can save that card as an image in the gallery. When it starts, it sends a user-info request and
 * a share-code request at the same time. onLoadSuccess fills different views for each request
 * code, so the replies can arrive in either order. Save first asks for the storage permissions,
 * and only when every one is granted does it save the content container and close.
 */
package com.veldetix.wangdeduo.module.member.rightmember.dialog;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.share.ShareSunCodeBean;
import com.veldetix.wangdeduo.module.user.InviteQRCodeBean;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.quavovel.baselibrary.base.BaseDialog;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ConvertUtils;
import com.quavovel.baselibrary.utils.PermissionUtils;
import com.quavovel.baselibrary.utils.SaveViewFile;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

public class InviteCodeDialog extends BaseDialog implements NetCallback {

    /**
     * Root of the card; this view is what gets saved as the image, so anything placed inside it
     * ends up in the saved picture.
     */
    private RelativeLayout rl_container_content;
    private ImageView iv_user_avatar;
    private TextView tv_user_name;
    private ImageView iv_sun_code;
    private TextView tv_invite_code;
    private TextView tv_save;
    private ImageView iv_close;

    /**
     * Tags that route each reply in onLoadSuccess to the views it fills.
     */
    private static final int REQUEST_USER_INFO = 1;
    private static final int REQUEST_INVITE_QRCODE = 2;
    private static final int REQUEST_SHARE_SUN_CODE = 3;

    private NetClient mNetClient;

    public InviteCodeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_invite_code;
    }

    @Override
    protected void initView() {
        rl_container_content = findViewById(R.id.rl_container_content);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        tv_user_name = findViewById(R.id.tv_user_name);
        iv_sun_code = findViewById(R.id.iv_sun_code);
        tv_invite_code = findViewById(R.id.tv_invite_code);
        tv_save = findViewById(R.id.tv_save);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    protected void initEventAndData() {
        tv_save.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        mNetClient = new NetClient(mActivity, this);
        // Both requests start at once; neither waits for the other, because they fill separate
        // views.
        mNetClient.requestUserInfo(REQUEST_USER_INFO, 1);
        mNetClient.requestShareSunCode(REQUEST_SHARE_SUN_CODE, "vip", "", "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.tv_save) {
            // 保存图片到相册
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            // The cast means this dialog must be built with a FragmentActivity; any other Activity
            // throws ClassCastException here.
            PermissionUtils.request((FragmentActivity) mActivity, permissions, new PermissionUtils.PermissionCallBack() {
                @Override
                public void onAllGranted(String[] permissions) {
                    // Runs only when every requested permission is granted; the dialog then closes
                    // right after saving.
                    SaveViewFile.saveImageToGallery(mActivity, rl_container_content, true);
                    dismiss();
                }

                @Override
                public void onDenied(List<Permission> permissionsDenied, List<Permission> permissionsDeniedForever) {
                    // A denial, temporary or permanent, only shows a toast, and the dialog stays
                    // open.
                    ToastUtils.show(mActivity, "存储权限被拒绝，无法保存图片");
                }
            });
        }
    }

    /**
     * Decodes base64 text into a bitmap. Any Throwable, such as malformed base64, gives null, and
     * setImageBitmap(null) then leaves the image view empty instead of crashing.
     */
    private Bitmap base64toBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected int getMinusWidth() {
        // Gives 40 dp as pixels to BaseDialog's width hook.
        return SizeUtils.dp2px(40);
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mActivity);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        switch (requestCode) {
            case REQUEST_USER_INFO:
                UserBean userBean = (UserBean) cacheResult.getData();
                UserBean.DataBean dataBean = userBean.data;
                // A missing data object shows the server-fail toast and leaves the avatar, name
                // and code at their layout defaults.
                if (dataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                ImageLoaderManager.getInstance().loadCircleImage(mActivity, dataBean.avatar, iv_user_avatar);
                tv_user_name.setText(dataBean.nickname);
                // The code follows a fixed label; a null code shows as "null" because of string
                // concatenation.
                tv_invite_code.setText("邀请码：" + dataBean.invite_code);
                break;
            case REQUEST_INVITE_QRCODE:
                InviteQRCodeBean inviteQRCodeBean = (InviteQRCodeBean) cacheResult.getData();
                InviteQRCodeBean.DataBean inviteDataBean = inviteQRCodeBean.data;
                if (inviteDataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // The QR payload is base64 text and is decoded by the local helper.
                iv_sun_code.setImageBitmap(base64toBitmap(inviteDataBean.qrcode));
                break;
            case REQUEST_SHARE_SUN_CODE:
                ShareSunCodeBean sunCodeBean = (ShareSunCodeBean) cacheResult.getData();
                ShareSunCodeBean.DataBean shareDataBean = sunCodeBean.data;
                if (shareDataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // The share-code reply is decoded by ConvertUtils, not the local helper, and is
                // written into the same image view as the case above.
                iv_sun_code.setImageBitmap(ConvertUtils.base64toBitmap(shareDataBean.qrCode));
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Appends the error code to the message, as in "msg:code".
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }
}
