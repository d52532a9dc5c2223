/*
 * Bottom sheet that builds a share card and sends it on as an image. When set up, it fetches the
 * user's avatar and nickname. setData then fills in the description, picture, goods name and
 * price, and starts a separate sun code request whose base64 reply is decoded into iv_sun_code.
 * Both replies arrive through the NetCallback methods and are told apart by request code. Sharing
 * or saving captures ll_container_content as a bitmap, so the card holds whatever has loaded by
 * the moment of the click.
 */
package com.veldetix.wangdeduo.module.share;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.PermissionUtils;
import com.quavovel.baselibrary.utils.SaveViewFile;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class ShareImagePop extends BasePop implements NetCallback {

    /**
     * Echoed back as requestCode, and onLoadSuccess branches on it to pick the bean type to cast
     * the result to.
     */
    private static final int REQUEST_USER_INFO = 1; // 请求获取用户信息
    private static final int REQUEST_SHARE_SUN_CODE = 2; // 请求获取分享太阳码

    /**
     * Root of the card; onClick captures this view, with everything drawn inside it, as the shared
     * or saved bitmap.
     */
    private LinearLayout ll_container_content;
    private ImageView iv_user_avatar;
    private TextView tv_username;
    private TextView tv_desc;
    private ImageView iv_image;

    private TextView tv_goods_name;
    private TextView tv_goods_price;
    private ImageView iv_sun_code;
    private TextView tv_below_sun_code;

    private LinearLayout ll_container_share_wechat;
    private LinearLayout ll_container_share_wechat_circle;
    private LinearLayout ll_container_save;

    /**
     * Created in initEventAndData and used by setData, so setData only works after that step has
     * run.
     */
    private NetClient mNetClient;

    public ShareImagePop(Activity activity) {
        super(activity);
    }


    @Override
    protected void initView() {
        ll_container_content = findViewById(R.id.ll_container_content);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        tv_username = findViewById(R.id.tv_username);
        tv_desc = findViewById(R.id.tv_desc);
        iv_image = findViewById(R.id.iv_image);

        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        iv_sun_code = findViewById(R.id.iv_sun_code);
        tv_below_sun_code = findViewById(R.id.tv_below_sun_code);

        ll_container_share_wechat = findViewById(R.id.ll_container_share_wechat);
        ll_container_share_wechat_circle = findViewById(R.id.ll_container_share_wechat_circle);
        ll_container_save = findViewById(R.id.ll_container_save);
    }

    @Override
    protected void initEventAndData() {
        initEvent();

        // Kept in a field because setData, called later by the owner, sends its request through
        // the same client; the user info request goes out once here, not on every setData.
        mNetClient = new NetClient(mContext, this);
        mNetClient.requestUserInfo(REQUEST_USER_INFO, 1);
    }

    public void setData(String shareEntry, String id, String desc, String imageUrl, String goodsName,
                        double goodsPrice, String belowSunCodeText) {
        // The reply lands in onLoadSuccess under REQUEST_SHARE_SUN_CODE and fills iv_sun_code;
        // each call to setData sends a new request.
        mNetClient.requestShareSunCode(REQUEST_SHARE_SUN_CODE, shareEntry, id, "");
        tv_desc.setText(desc);
        ImageLoaderManager.getInstance().loadRoundRectImage(mContext, imageUrl, iv_image,
                SizeUtils.dp2px(10.0F), 0, CornerType.ALL);

        // A null or empty name hides the row instead of leaving a blank line on the card.
        if (TextUtils.isEmpty(goodsName)) {
            tv_goods_name.setVisibility(View.GONE);
        } else {
            tv_goods_name.setVisibility(View.VISIBLE);
            tv_goods_name.setText(goodsName);
        }

        // Exactly zero counts as no price and hides the row; otherwise the double is appended as
        // is, so 12.5 shows as ￥12.5 and 12 shows as ￥12.0.
        if (goodsPrice == 0) {
            tv_goods_price.setVisibility(View.GONE);
        } else {
            tv_goods_price.setVisibility(View.VISIBLE);
            tv_goods_price.setText("￥" + goodsPrice);
        }

        tv_below_sun_code.setText(belowSunCodeText);
    }

    private void initEvent() {
        ll_container_share_wechat.setOnClickListener(this);
        ll_container_share_wechat_circle.setOnClickListener(this);
        ll_container_save.setOnClickListener(this);
    }

    /**
     * Both share buttons capture the card at click time and dismiss at once; saving first asks for
     * storage access and dismisses only once access is granted, so a denial leaves the pop open.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_container_share_wechat: // 微信好友
                ShareUtils.shareImage((Activity) mContext, ShareMedia.WEIXIN,
                        SaveViewFile.loadBitmapFromView(ll_container_content));
                dismiss();
                break;
            case R.id.ll_container_share_wechat_circle: // 微信朋友圈
                ShareUtils.shareImage((Activity) mContext, ShareMedia.WEIXIN_CIRCLE,
                        SaveViewFile.loadBitmapFromView(ll_container_content));
                dismiss();
                break;
            case R.id.ll_container_save: // 保存到相册
                // The cast needs the pop to be opened from a FragmentActivity, just as the share
                // branches need an Activity.
                PermissionUtils.request((FragmentActivity) mContext, new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionCallBack() {
                    @Override
                    public void onAllGranted(String[] permissions) {
                        SaveViewFile.saveImageToGallery(mContext, ll_container_content, true);
                        dismiss();
                    }

                    @Override
                    public void onDenied(List<Permission> permissions, List<Permission> neverAskAgain) {
                        ToastUtils.show(mContext, "存储权限被拒绝，无法保存卡片");
                    }
                });
                break;
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from the bottom; the dismiss animation below slides it back out the same way.
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss();
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    /**
     * The cast is chosen by request code, so each code must match the bean its request returns; a
     * null data block shows the server failure toast and leaves the views as they were.
     */
    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        if (requestCode == REQUEST_USER_INFO) {
            UserBean.DataBean data = ((UserBean) result.getData()).data;
            if (data == null) {
                ToastUtils.showServerFail(mContext);
                return;
            }
            ImageLoaderManager.getInstance().loadCircleImage(mContext, data.avatar, iv_user_avatar);
            tv_username.setText(data.nickname);
        } else if (requestCode == REQUEST_SHARE_SUN_CODE) {
            ShareSunCodeBean.DataBean data = ((ShareSunCodeBean) result.getData()).data;
            if (data == null) {
                ToastUtils.showServerFail(mContext);
                return;
            }
            // If decoding fails the bitmap is null, and setImageBitmap(null) leaves the sun code
            // area empty.
            iv_sun_code.setImageBitmap(base64toBitmap(data.qrCode));
        }
    }

    // base64（data URI 形式）转Bitmap，失败返回null
    private Bitmap base64toBitmap(String base64) {

        try {
            // Keeps the part between the first and second comma, e.g. "data:image/png;base64,AAAA"
            // gives "AAAA"; with no comma, the index throws ArrayIndexOutOfBoundsException, and a
            // null string throws NullPointerException.
            byte[] bytes = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
            // BitmapFactory itself returns null when the bytes are not an image format it can
            // read.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        // Shows the message and code together, e.g. message "x" with code 500 shows "x:500".
        ToastUtils.show(mContext, e.msg + ":" + e.code);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_share_image;
    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }
}
