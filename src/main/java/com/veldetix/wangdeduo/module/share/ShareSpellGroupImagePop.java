/*
 * Builds a group-buy share card in a blurred popup that slides in from the bottom, and lets the
 * user share it to WeChat friends or Moments or save it to the gallery. initEventAndData creates
 * the NetClient and requests user info, and setData then asks for the QR code and the group
 * detail. All three responses come back through the shared NetCallback methods, and onLoadSuccess
 * uses the request code to decide which views to fill. The share and save buttons render
 * ll_container_content to a bitmap, so what is shown there is exactly what gets shared. The
 * countdown timer started by the detail response lives until onDestroy cancels it.
 */
package com.veldetix.wangdeduo.module.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.SpellGroupUserBean;
import com.veldetix.wangdeduo.module.act.spellgroup.common.SpellGroupUserAvatarAdapter;
import com.veldetix.wangdeduo.module.act.spellgroup.detail.SpellGroupDetailBean;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ColorUtils;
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

public class ShareSpellGroupImagePop extends BasePop implements NetCallback {

    private ImageView iv_image;
    private TextView tv_goods_name;
    private TextView tv_goods_price;
    private RecyclerView rv_user_avatar;
    private TextView tv_lack_person_num;
    private TextView tv_count_down_time;
    private ImageView iv_sun_code;
    private TextView tv_below_sun_code;
    private LinearLayout ll_container_share_wechat;
    private LinearLayout ll_container_share_wechat_circle;

    private SpellGroupUserAvatarAdapter mAdapter;

    private NetClient mNetClient;

    /**
     * Request codes passed to NetClient; the single callback set tells the three responses apart
     * only by these values.
     */
    private static final int REQUEST_USER_INFO = 1;
    private static final int REQUEST_SHARE_SUN_CODE = 2;
    private static final int REQUEST_SPELL_GROUP_DETAIL = 3;
    /**
     * Created by each group-detail response and cancelled in onDestroy; null until the detail has
     * loaded.
     */
    private CountDownTimer mTimer;
    /**
     * Root of the card layout that is rendered to a bitmap for sharing and saving, so only views
     * inside it appear in the image.
     */
    private LinearLayout ll_container_content;
    private LinearLayout ll_container_save;

    public ShareSpellGroupImagePop(Activity activity) {
        super(activity);

        setBlurBackgroundEnable(true);
    }

    public ShareSpellGroupImagePop(Activity activity, Dialog targetDialog) {
        super(activity, targetDialog);

        setBlurBackgroundEnable(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_share_spell_group_image;
    }

    @Override
    protected void initView() {
        ll_container_content = findViewById(R.id.ll_container_content);
        iv_image = findViewById(R.id.iv_image);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_price = findViewById(R.id.tv_goods_price);
        rv_user_avatar = findViewById(R.id.rv_user_avatar);
        tv_lack_person_num = findViewById(R.id.tv_lack_person_num);
        tv_count_down_time = findViewById(R.id.tv_count_down_time);
        iv_sun_code = findViewById(R.id.iv_sun_code);
        tv_below_sun_code = findViewById(R.id.tv_below_sun_code);
        ll_container_share_wechat = findViewById(R.id.ll_container_share_wechat);
        ll_container_share_wechat_circle = findViewById(R.id.ll_container_share_wechat_circle);
        ll_container_save = findViewById(R.id.ll_container_save);
    }

    @Override
    protected void initEventAndData() {
        initEvent();
        initRecyclerView();

        // mNetClient is created only here, so setData must not be called before initEventAndData
        // or it throws a NullPointerException.
        mNetClient = new NetClient(mContext, this);
        mNetClient.requestUserInfo(REQUEST_USER_INFO, 1);
    }

    /**
     * Starts the QR-code and group-detail requests for one group id; the results arrive
     * asynchronously in onLoadSuccess under REQUEST_SHARE_SUN_CODE and REQUEST_SPELL_GROUP_DETAIL.
     */
    public void setData(String groupId) {
        mNetClient.requestShareSunCode(REQUEST_SHARE_SUN_CODE, "groupwork", groupId, "");
        mNetClient.requestSpellGroupDetail(REQUEST_SPELL_GROUP_DETAIL, 1, 2, groupId);
    }

    private void initEvent() {
        ll_container_share_wechat.setOnClickListener(this);
        ll_container_share_wechat_circle.setOnClickListener(this);
        ll_container_save.setOnClickListener(this);
    }

    private void initRecyclerView() {
        // Avatars sit in one horizontal row, and nested scrolling is off so the row does not take
        // scroll gestures from the popup.
        rv_user_avatar.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_user_avatar.setNestedScrollingEnabled(false);
        mAdapter = new SpellGroupUserAvatarAdapter();
        rv_user_avatar.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_container_share_wechat:
                // The bitmap is taken before dismiss() so the card is still attached and laid out
                // when it is drawn; mContext must be an Activity or the cast throws.
                ShareUtils.shareImage((Activity) mContext, ShareMedia.WEIXIN, SaveViewFile.loadBitmapFromView(ll_container_content));
                dismiss();
                break;
            case R.id.ll_container_share_wechat_circle:
                ShareUtils.shareImage((Activity) mContext, ShareMedia.WEIXIN_CIRCLE, SaveViewFile.loadBitmapFromView(ll_container_content));
                dismiss();
                break;
            case R.id.ll_container_save:
                // Saving needs both storage permissions; mContext must be a FragmentActivity for
                // the request, and a denial only shows a toast while the popup stays open.
                PermissionUtils.request((FragmentActivity) mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionUtils.PermissionCallBack() {
                            @Override
                            public void onAllGranted(String[] permissionNames) {
                                SaveViewFile.saveImageToGallery(mContext, ll_container_content, true);
                                dismiss();
                            }

                            @Override
                            public void onDenied(List<Permission> deniedPermission, List<Permission> finalDeniedPermission) {
                                ToastUtils.show(mContext, "存储权限被拒绝，无法保存卡片");
                            }
                        });
                break;
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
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

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {
        // Network and connection failures only show a toast; views not yet filled keep their
        // layout defaults.
        ToastUtils.showNetFail(mContext);
    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        switch (requestCode) {
            case REQUEST_USER_INFO:
                UserBean userBean = (UserBean) result.getData();
                // For user info, only a missing data field is reported.
                if (userBean.data == null) {
                    ToastUtils.showServerFail(mContext);
                }
                break;
            case REQUEST_SHARE_SUN_CODE:
                ShareSunCodeBean shareSunCodeBean = (ShareSunCodeBean) result.getData();
                if (shareSunCodeBean.data == null) {
                    ToastUtils.showServerFail(mContext);
                } else {
                    // The decoded QR image goes straight into the view; if decoding fails the
                    // bitmap is null and the view shows no image.
                    iv_sun_code.setImageBitmap(base64toBitmap(shareSunCodeBean.data.qrCode));
                }
                break;
            case REQUEST_SPELL_GROUP_DETAIL:
                SpellGroupDetailBean spellGroupDetailBean = (SpellGroupDetailBean) result.getData();
                SpellGroupDetailBean.DataBean dataBean = spellGroupDetailBean.data;
                if (dataBean == null) {
                    ToastUtils.showServerFail(mContext);
                    // A missing detail skips every view update below, including the countdown.
                    return;
                }
                ImageLoaderManager.getInstance().loadRoundRectImage(mContext, dataBean.product_img, iv_image, SizeUtils.dp2px(10), 0, CornerType.ALL);
                tv_goods_name.setText(dataBean.product_name);
                FormatUtils.formatPrice(tv_goods_price, dataBean.product_price);
                FontUtils.setPriceFont(tv_goods_price);
                final List<SpellGroupUserBean> info = dataBean.info;
                // With no members, the adapter still gets the null or empty list, and the method
                // returns before the missing-member text and the countdown are set.
                if (info == null || info.size() == 0) {
                    mAdapter.setNewInstance(info);
                    return;
                }
                // The member list is padded up to the group size with entries whose avatar is a
                // fixed marker string, e.g. groupwork_people 5 and 2 members adds 3 entries,
                // giving 5 avatars; the server's list object is changed in place.
                if (info.size() < dataBean.groupwork_people) {
                    int i = dataBean.groupwork_people - info.size();
                    for (int j = 0; j < i; j++) {
                        SpellGroupUserBean bean = new SpellGroupUserBean();
                        bean.avatar = "wenhao";
                        info.add(bean);
                    }
                }
                mAdapter.setNewInstance(info);
                // The missing-member count comes from need_people as sent by the server, not from
                // the number of padded entries.
                FormatUtils.formatMiddleColor(tv_lack_person_num, "还差", String.valueOf(dataBean.need_people), "人成团", ColorUtils.getColor(R.color.colorAppTheme));
                // The end and server times are treated as seconds and turned into milliseconds,
                // e.g. end_time1 − system_time = 3600 gives 3,600,000 ms, ticking every 1000 ms;
                // measuring from server time keeps the device clock out of the result.
                long totalPrice = (dataBean.end_time1 - dataBean.system_time) * 1000L;
                mTimer = CountDownUtils.countDownForSingle(
                        tv_count_down_time,
                        totalPrice,
                        1000,
                        "距离结束还剩",
                        ColorUtils.getColor(R.color.colorAppTheme),
                        "",
                        "已结束",
                        null);
                mTimer.start();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer ticks into the view after the popup is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /***
     * base64转bitmap
     *
     * @param base64
     * @return
     */
    private Bitmap base64toBitmap(String base64) {
        Bitmap result;
        try {
            // Only the text after the first comma is decoded, e.g. "data:image/png;base64,AAAA"
            // yields "AAAA"; input without a comma throws ArrayIndexOutOfBounds and a null input
            // throws NullPointerException.
            byte[] decode = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
            result = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            return result;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        // The load, server and unknown-error paths differ only in the toast text; the
        // unknown-error toast adds the error code after a colon.
        ToastUtils.show(mContext, e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mContext);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mContext, e.msg + ":" + e.code);
    }
}
