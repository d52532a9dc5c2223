/*
 * Shows the user's invite card and lets it be saved or shared as an image. Setup asks NetClient
 * for the user profile and a share code image, and onLoadSuccess sends each reply, by its request
 * code, to fill the avatar, nickname, invite code or QR view. The save and share actions render
 * fl_container_content to a bitmap; saving happens only after the storage permissions are granted.
 * Every NetCallback failure path ends in a toast, and onDestroy releases the UMShareAPI instance.
 * initEventAndData and the callbacks rely on the view fields that initView assigns.
 */
package com.veldetix.wangdeduo.module.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.share.ShareMedia;
import com.veldetix.wangdeduo.module.share.ShareSunCodeBean;
import com.veldetix.wangdeduo.module.share.ShareUtils;
import com.veldetix.wangdeduo.module.user.InviteQRCodeBean;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ConvertUtils;
import com.quavovel.baselibrary.utils.PermissionUtils;
import com.quavovel.baselibrary.utils.SaveViewFile;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.umeng.socialize.UMShareAPI;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

/**
 * 二维码页面
 */
public class QRCodeActivity extends BaseActivity implements NetCallback {
    /**
     * The switch in onLoadSuccess matches these codes against requestCode to tell the responses
     * apart, so each code must stay distinct.
     */
    private static final int REQUEST_USER_INFO = 1;
    private static final int REQUEST_INVITE_QRCODE = 2;
    private static final int REQUEST_SHARE_SUN_CODE = 3;

    /**
     * The view rendered for saving and sharing, so whatever is drawn inside it at tap time
     * (avatar, name, QR, invite code) becomes the image.
     */
    private FrameLayout fl_container_content;
    private ImageView iv_user_avatar;
    private TextView tv_username;
    private ImageView iv_qrcode;
    private TextView tv_invite_code;
    private TextView tv_save;
    private LinearLayout ll_container_share_wechat;
    private LinearLayout ll_container_share_wechat_circle;
    private LinearLayout ll_container_save;

    private NetClient mNetClient;

    /**
     * Sends no extras; everything on the card is fetched over the network once the screen starts.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, QRCodeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void initCommonTitleBar(View commonTitleBar) {
        super.initCommonTitleBar(commonTitleBar);
        // The cast is guarded so a title bar of another type is left as it is instead of throwing
        // ClassCastException.
        if (commonTitleBar instanceof DefaultTitleBar) {
            ((DefaultTitleBar) commonTitleBar).setTitleText("我的二维码");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initView() {
        fl_container_content = findViewById(R.id.fl_container_content);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        tv_username = findViewById(R.id.tv_username);
        iv_qrcode = findViewById(R.id.iv_qrcode);
        tv_invite_code = findViewById(R.id.tv_invite_code);
        tv_save = findViewById(R.id.tv_save);
        ll_container_share_wechat = findViewById(R.id.ll_container_share_wechat);
        ll_container_share_wechat_circle = findViewById(R.id.ll_container_share_wechat_circle);
        ll_container_save = findViewById(R.id.ll_container_save);
    }

    @Override
    protected void initEventAndData() {
        initEvent();

        // Both requests are asynchronous and may return in either order; they write to separate
        // views, so neither reply depends on the other.
        mNetClient = new NetClient(mActivity, this);
        mNetClient.requestUserInfo(REQUEST_USER_INFO, 8);
        mNetClient.requestShareSunCode(REQUEST_SHARE_SUN_CODE, "vip", "","");
    }

    private void initEvent() {
        // The activity itself listens to these four views, and processClick tells them apart by
        // view id.
        ll_container_share_wechat.setOnClickListener(this);
        ll_container_share_wechat_circle.setOnClickListener(this);
        ll_container_save.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            // Both save entries fall through to the same permission request.
            case R.id.ll_container_save:
            case R.id.tv_save:
                // Only onAllGranted saves; any denial, including a permanent one, just shows a
                // toast and nothing is written.
                PermissionUtils.request((FragmentActivity) mActivity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionUtils.PermissionCallBack() {
                            @Override
                            public void onAllGranted(String[] permissions) {
                                // The container is captured as it looks right now, so if a reply
                                // has not arrived yet the saved image lacks that content.
                                SaveViewFile.saveImageToGallery(mActivity, fl_container_content, true);
                            }

                            @Override
                            public void onDenied(List<Permission> denied, List<Permission> deniedPermanently) {
                                ToastUtils.show(mActivity, "存储权限被拒绝，无法保存图片");
                            }
                        });
                break;
            case R.id.ll_container_share_wechat:
                // The bitmap is taken from the current view state at tap time, as with saving, but
                // no storage permission is requested for sharing.
                ShareUtils.shareImage(mActivity, ShareMedia.WEIXIN, SaveViewFile.loadBitmapFromView(fl_container_content));
                break;
            case R.id.ll_container_share_wechat_circle:
                ShareUtils.shareImage(mActivity, ShareMedia.WEIXIN_CIRCLE, SaveViewFile.loadBitmapFromView(fl_container_content));
                break;
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    /**
     * All failure callbacks only report through toasts and leave the displayed views unchanged.
     */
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
        // Replies are routed by request code; a code not listed here is ignored.
        switch (requestCode) {
            case REQUEST_USER_INFO:
                // The cast depends on NetClient returning a UserBean for this request code; any
                // other type would throw ClassCastException.
                UserBean bean = (UserBean) cacheResult.getData();
                UserBean.DataBean data = bean.data;
                // A reply without data counts as a server failure, and the views keep their
                // previous content.
                if (data == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                ImageLoaderManager.getInstance().loadCircleImage(mActivity, data.avatar, iv_user_avatar);
                tv_username.setText(data.nickname);
                tv_invite_code.setText("邀请码：" + data.invite_code);
                break;
            case REQUEST_INVITE_QRCODE:
                InviteQRCodeBean inviteQRCodeBean = (InviteQRCodeBean) cacheResult.getData();
                InviteQRCodeBean.DataBean dataBean = inviteQRCodeBean.data;
                if (dataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                // Uses the local base64toBitmap, which yields null on a decode failure;
                // setImageBitmap(null) then leaves the QR view empty.
                iv_qrcode.setImageBitmap(base64toBitmap(dataBean.qrcode));
                break;
            case REQUEST_SHARE_SUN_CODE:
                ShareSunCodeBean shareSunCodeBean = (ShareSunCodeBean) cacheResult.getData();
                ShareSunCodeBean.DataBean shareSunCodeBeanData = shareSunCodeBean.data;
                if (shareSunCodeBeanData == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                iv_qrcode.setImageBitmap(ConvertUtils.base64toBitmap(shareSunCodeBeanData.qrCode));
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
        // Appends the error code to the message, e.g. msg "timeout" with code 1002 shows
        // "timeout:1002".
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    /**
     * Decodes the string with Base64.DEFAULT, then decodes the bytes as an image. Any Throwable,
     * such as IllegalArgumentException from malformed Base64, is printed and turned into null.
     * BitmapFactory also returns null when the bytes are not an image.
     */
    private Bitmap base64toBitmap(String base) {
        try {
            byte[] bytes = Base64.decode(base, Base64.DEFAULT);
            Bitmap map = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return map;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API instance tied to this activity once the base teardown has run.
        UMShareAPI.get(this).release();
    }
}
