/*
 * Builds a shareable community card inside a popup that slides up from the bottom, and lets the
 * user send it to WeChat or save it to the gallery. When the pop is set up, it requests the
 * current user's avatar and nickname. setData then fills the card according to the share type and
 * requests the sun code. Both results come back through the NetCallback methods, matched by their
 * request codes, and are written into the card views whenever they arrive. Share and save take a
 * snapshot of fl_container_content, so the card holds only what has loaded by that moment.
 */
package com.veldetix.wangdeduo.module.share;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ConvertUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.PermissionUtils;
import com.quavovel.baselibrary.utils.SaveViewFile;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.zchu.rxcache.data.CacheResult;

import java.util.List;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * 社群分享图片弹窗
 */
public class CommunityShareImagePop extends BasePop implements NetCallback {


    //用户信息
    private static final int REQUEST_USER_INFO = 1;
    //分享太阳码
    private static final int REQUEST_SHARE_SUN_CODE = 2;

    //容器：图片内容
    private FrameLayout fl_container_content;
    //用户头像
    private ImageView iv_user_avatar;
    //用户用户名
    private TextView tv_username;
    //分享信息描述
    private TextView tv_desc;
    //容器：店铺信息
    private RelativeLayout rl_container_store_info;
    //群logo
    private ImageView iv_store_logo;
    //群名称
    private TextView tv_store_name;
    //等级容器
    private LinearLayout ll_store_level;
    //容器：底部主图
    private FrameLayout fl_container_main_image;
    //底部大图
    private ImageView iv_main_image;
    //容器：商品信息
    private LinearLayout ll_container_goods_info;
    //商品名称
    private TextView tv_goods_name;
    //商品价格
    private TextView tv_goods_price;
    //太阳码
    private ImageView iv_sun_code;
    //点击分享到微信
    private ImageView iv_share_wechat;
    //点击保存图片到本地
    private ImageView iv_save;

    /**
     * Created in initEventAndData with this pop as its callback, so each request made here reports
     * back to the onLoad and fail methods below; setData uses it, so setData must run after
     * initEventAndData.
     */
    private NetClient mNetClient;

    /**
     * The context is later cast to Activity for sharing and to FragmentActivity for the permission
     * request, so the save button needs a FragmentActivity here or the cast throws
     * ClassCastException.
     */
    public CommunityShareImagePop(Activity context) {
        super(context);
    }

    @Override
    protected void initView() {
        // Binds each field to its view in pop_community_share_image; every later method assumes
        // these lookups found their views.
        fl_container_content = findViewById(R.id.fl_container_content);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        tv_username = findViewById(R.id.tv_username);
        tv_desc = findViewById(R.id.tv_desc);
        rl_container_store_info = findViewById(R.id.rl_container_store_info);
        iv_store_logo = findViewById(R.id.iv_store_logo);
        tv_store_name = findViewById(R.id.tv_store_name);
        ll_store_level = findViewById(R.id.ll_store_level);
        fl_container_main_image = findViewById(R.id.fl_container_main_image);
        iv_main_image = findViewById(R.id.iv_main_image);
        ll_container_goods_info = findViewById(R.id.ll_container_goods_info);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        iv_sun_code = findViewById(R.id.iv_sun_code);
        iv_share_wechat = findViewById(R.id.iv_share_wechat);
        iv_save = findViewById(R.id.iv_save);
    }

    @Override
    protected void initEventAndData() {
        initEvent();
        mNetClient = new NetClient(mContext, this);
        // User info is requested only here, once per pop instance, so reusing the pop with new
        // data through setData refreshes the card but not the avatar and nickname.
        mNetClient.requestUserInfo(REQUEST_USER_INFO, 1);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.pop_community_share_image;
    }


    /**
     * A null bean leaves the card exactly as it was and sends no request; otherwise the sun code
     * request starts before any view is touched, and its reply fills iv_sun_code later.
     */
    public void setData(CommunityShareImageBean bean) {
        if (bean == null) return;

        //请求分享太阳码
        mNetClient.requestCommunityShareSunCode(REQUEST_SHARE_SUN_CODE, bean.shareEntry, bean.cType, bean.id, bean.communityId);

        //隐藏商品信息
        ll_container_goods_info.setVisibility(View.GONE);

        //根据类型置位
        int type = bean.type;
        // Goods info was just hidden and only types 4 and 5 show it again; a type outside 1 to 5
        // matches no case, so description, background and main image keep their earlier values
        // while logo, name and level are still updated.
        switch (type) {
            case 1://社群店铺
                //描述信息
                tv_desc.setText("给您推荐了这家社群店铺 快来看看吧~");
                //容器，店铺信息：背景色
                rl_container_store_info.setBackgroundResource(R.drawable.shape_bg_radious10dp_red_d13730);
                //底部大图
                ImageLoaderManager.getInstance().loadImage(mContext, "https://images-cdn.shop.example/origsrc/wxapp/community/bg-store-share@2x.png", iv_main_image);
                break;
            case 2://社群活动
                //描述信息
                tv_desc.setText("邀请您一起来参与社群店铺活动啦~");
                //容器，店铺信息：背景色
                rl_container_store_info.setBackgroundResource(R.drawable.shape_bg_radious10dp_orange_ff7442);
                //底部大图
                ImageLoaderManager.getInstance().loadImage(mContext, "https://images-cdn.shop.example/origsrc/wxapp/community/bg-redbag-share@2x.png", iv_main_image);
                break;
            case 3://社群赠送好礼
                //描述信息
                tv_desc.setText("给您赠送好礼啦~");
                //容器，店铺信息：背景色
                rl_container_store_info.setBackgroundResource(R.drawable.shape_bg_radious10dp_yellow_ff922a);
                //底部大图
                ImageLoaderManager.getInstance().loadImage(mContext, "https://images-cdn.shop.example/origsrc/wxapp/community/bg-give-redbag-share@2x.png", iv_main_image);
                break;
            // Goods-based types take the main picture from bean.goodsImage instead of a fixed
            // background URL, and also fill the goods name and price.
            case 4://社群商品
                //描述信息
                tv_desc.setText("给您推荐了这款社群商品~");
                //容器，店铺信息：背景色
                rl_container_store_info.setBackgroundResource(R.drawable.shape_bg_radious10dp_yellow_ff922a);
                //底部大图
                ImageLoaderManager.getInstance().loadImage(mContext, bean.goodsImage, iv_main_image);
                //显示商品信息
                ll_container_goods_info.setVisibility(View.VISIBLE);
                //商品名称
                tv_goods_name.setText(bean.goodsName);
                //商品价格
                FormatUtils.formatPrice(tv_goods_price, bean.goodsPrice);
                // The price font is applied after formatPrice has written the price text into the
                // same view.
                FontUtils.setPriceFont(tv_goods_price);
                break;
            case 5://社群拼团
                //描述信息
                tv_desc.setText("邀请您一起参与社群拼团~");
                //容器，店铺信息：背景色
                rl_container_store_info.setBackgroundResource(R.drawable.shape_bg_radious10dp_red_d13730);
                //底部大图
                ImageLoaderManager.getInstance().loadImage(mContext, bean.goodsImage, iv_main_image);
                //显示商品信息
                ll_container_goods_info.setVisibility(View.VISIBLE);
                //商品名称
                tv_goods_name.setText(bean.goodsName);
                //商品价格
                FormatUtils.formatPrice(tv_goods_price, bean.goodsPrice);
                FontUtils.setPriceFont(tv_goods_price);
                break;
        }
        //群logo
        ImageLoaderManager.getInstance().loadCircleWithBorderImage(mContext, bean.communityStoreLogo, iv_store_logo, SizeUtils.dp2px(1), Color.WHITE);
        //群名称
        tv_store_name.setText(bean.communityStoreName);
        //群等级
        ll_store_level.removeAllViews();
        // Adds one 9dp level icon per level, each with a 3dp right margin; for example, level 3
        // adds three icons taking 3 × (9 + 3) = 36dp, and a level of 0 or below adds none. The
        // removeAllViews above keeps repeated setData calls from stacking icons.
        for (int i = 0; i < bean.communityStoreLevel; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setImageResource(R.drawable.icon_community_share_image_store_level);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(9),SizeUtils.dp2px(9));
            params.rightMargin = SizeUtils.dp2px(3);
            ll_store_level.addView(imageView,params);
        }
    }


    /**
     * Both buttons route to onClick, which tells them apart by view id.
     */
    private void initEvent() {
        iv_share_wechat.setOnClickListener(this);
        iv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The trailing dismiss runs after every click, in addition to the dismiss calls inside the
        // cases.
        switch (v.getId()) {
            // The shared bitmap is drawn from the whole card container, so the avatar, nickname
            // and sun code appear in it only if their requests have already finished.
            case R.id.iv_share_wechat:
                //分享图片给微信
                ShareUtils.shareImage((Activity) mContext, ShareMedia.WEIXIN, SaveViewFile.loadBitmapFromView(fl_container_content));
                dismiss();
                break;
            // Saving proceeds only when both storage permissions are granted; if any is denied, a
            // toast is shown and no file is written.
            case R.id.iv_save:
                //保存图片到本地
                PermissionUtils.request((FragmentActivity) mContext, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new PermissionUtils.PermissionCallBack() {
                    @Override
                    public void onAllGranted(String[] permissions) {
                        //保存图片到本地
                        SaveViewFile.saveImageToGallery(mContext, fl_container_content, true);
                        dismiss();
                    }

                    @Override
                    public void onDenied(List<Permission> deniedList, List<Permission> alwaysDeniedList) {
                        ToastUtils.show(mContext, "存储权限被拒绝，无法保存卡片");
                    }
                });
                break;
        }
        dismiss();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from the bottom on show and out to the bottom on dismiss, matching the share
        // menu that opens this pop.
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM)
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM)
                .toDismiss();
    }

    //    -------------------------------------------- NetCallback SubDispatcher --------------------------------------------------
    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }
    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // A network failure on either request only shows a toast, so the card keeps empty avatar,
        // name or sun code slots.
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        // Shows the message carried by the exception, without its code.
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        switch (requestCode) {
            case REQUEST_USER_INFO://用户信息
                // The result is cast according to requestCode. Each request code must stay paired
                // with its bean type, or the cast fails.
                UserBean.DataBean data = ((UserBean) result.getData()).data;
                // A reply with no data is treated as a server failure, and the avatar and nickname
                // stay unset.
                if (data == null) {
                    ToastUtils.showServerFail(mContext);
                    return;
                }
                ImageLoaderManager.getInstance().loadCircleImage(mContext,data.avatar,iv_user_avatar);
                tv_username.setText(data.nickname);
                break;
            case REQUEST_SHARE_SUN_CODE:
                ShareSunCodeBean.DataBean dataBean = ((ShareSunCodeBean) result.getData()).data;
                if (dataBean == null) {
                    ToastUtils.showServerFail(mContext);
                    return;
                }
                // The sun code arrives as a base64 string and is decoded to a bitmap, not loaded
                // by URL like the other images.
                iv_sun_code.setImageBitmap(ConvertUtils.base64toBitmap(dataBean.qrCode));
                break;
        }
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
        // Joins message and code with a colon; for example, message "fail" and code 500 give
        // "fail:500".
        ToastUtils.show(mContext, e.msg + ":" + e.code);
    }

    //=================================================== NetCallback SubDispatcher ======================================================
}
