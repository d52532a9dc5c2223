/*
 * Shows the user's avatar, nickname, sex and birthday and lets each one be changed.
 * initEventAndData builds the sex picker, creates the NetClient and requests the profile, which
 * onLoadSuccess writes into the rows. Tapping a row starts one of four flows. The image picker's
 * result is previewed, uploaded and then saved by URL. The nickname screen's result sets the name.
 * The sex and date pickers update the text at once and send an update. Network replies come back
 * through the NetCallback methods, told apart by request code.
 */
package com.veldetix.wangdeduo.module.user.settings.personalinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.frame.net.UploadFileBean;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.GlideEngine;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.frame.net.upload.UploadProgressWatcher;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.TimeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Description:个人信息
 */
public class PersonalInfoActivity extends BaseActivity implements NetCallback {

    /**
     * REQUEST_USER_INFO and REQUEST_UPDATE_USER_INFO are both 1: the first tags the profile load
     * in onLoadSuccess, the second is the startActivityForResult code for the nickname screen,
     * which onActivityResult matches through the REQUEST_USER_INFO case.
     */
    private static final int REQUEST_USER_INFO = 1;
    private static final int REQUEST_UPDATE_USER_INFO = 1;
    /**
     * Codes 2 to 5 tag NetClient calls; 3 goes only to the upload watcher, whose callbacks receive
     * it as type, while 2, 4 and 5 pick the success toast in onLoadSuccess.
     */
    private static final int REQUEST_UPDATE_USER_SEX = 2;
    private static final int REQUEST_UPLOAD_USER_AVATAR = 3;
    private static final int REQUEST_UPDATE_USER_AVATAR = 4;
    private static final int REQUEST_UPDATE_USER_BIRTHDAY = 5;

    private RelativeLayout rl_container_user_avatar;
    private ImageView iv_user_avatar;
    private RelativeLayout rl_container_username;
    private TextView tv_username;
    private RelativeLayout rl_container_user_sex;
    private TextView tv_user_sex;
    private RelativeLayout rl_container_user_birthday;
    private TextView tv_user_birthday;

    private OptionsPickerView pvOptions;
    /**
     * Null until the first birthday tap builds it.
     */
    private TimePickerView mTimePickerView;

    /**
     * Filled once by initOptionPicker from mSexs and mSexStrs; the picker's selected row index
     * indexes this list.
     */
    private List<SexBean> options1Items = new ArrayList<>();

    /**
     * Paired by position with mSexStrs, so both arrays must stay the same length; code i maps to
     * label i, matching the switch in onLoadSuccess.
     */
    private int[] mSexs = {0, 1, 2};
    private String[] mSexStrs = {"未知", "男", "女"};

    private NetClient mNetClient;

    public static void start(Context context) {
        Intent starter = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            DefaultTitleBar defaultTitleBar = (DefaultTitleBar) titleBar;
            defaultTitleBar.setTitleText("个人信息");
        }
    }

    @Override
    protected void initView() {
        rl_container_user_avatar = findViewById(R.id.rl_container_user_avatar);
        iv_user_avatar = findViewById(R.id.iv_user_avatar);
        rl_container_username = findViewById(R.id.rl_container_username);
        tv_username = findViewById(R.id.tv_username);
        rl_container_user_sex = findViewById(R.id.rl_container_user_sex);
        tv_user_sex = findViewById(R.id.tv_user_sex);
        rl_container_user_birthday = findViewById(R.id.rl_container_user_birthday);
        tv_user_birthday = findViewById(R.id.tv_user_birthday);
    }

    @Override
    protected void initEventAndData() {
        initEvent();
        // Must run before any sex-row tap, since processClick calls pvOptions.show() without a
        // null check.
        initOptionPicker();
        mNetClient = new NetClient(mActivity, this);
        // The rows keep their layout defaults until onLoadSuccess fills them from this reply.
        mNetClient.requestUserInfo(REQUEST_USER_INFO, 1);
    }

    private void initEvent() {
        rl_container_user_avatar.setOnClickListener(this);
        rl_container_username.setOnClickListener(this);
        rl_container_user_sex.setOnClickListener(this);
        rl_container_user_birthday.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_container_user_avatar:
                // The chosen image returns in onActivityResult under PictureConfig.CHOOSE_REQUEST;
                // with single selection only the first entry is used there.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isCamera(true)//是否显示拍照
                        .selectionMode(PictureConfig.SINGLE)//多选 or 单选
                        .isCompress(true)//是否压缩
                        .minimumCompressSize(1)//小于多少kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.rl_container_username:
                // Passes the name as currently shown, which ModifyNicknameActivity uses to refuse
                // an unchanged save.
                ModifyNicknameActivity.startForResult(mActivity,REQUEST_UPDATE_USER_INFO,tv_username.getText().toString());
                break;
            case R.id.rl_container_user_sex:
                pvOptions.show();
                break;
            case R.id.rl_container_user_birthday:
                showTimePicker();
                break;
        }
    }

    /**
     * Uploads the file and, on a parsed reply with status "10001", sends a second request saving
     * the returned URL as the avatar; the type argument is echoed to every watcher callback.
     */
    private void uploadUserAvatar(int type,String filePath){
        File file=new File(filePath);
        mNetClient.uploadFile(type,file, new UploadProgressWatcher<ResponseBody>() {
            @Override
            public void onNoNetwork(int type) {
                Log.d("upload","=========没有网络========>");
                ToastUtils.show(mActivity,"没有网络，上传图片失败");
            }

            @Override
            public void onUploadStart(int type) {
                Log.d("upload","=========上传开始========>");
            }

            @Override
            public void onUploadSuccess(int type, ResponseBody responseBody) {
                try {
                    Gson gson = new Gson();
                    // responseBody.string() reads the whole body and may throw IOException, which
                    // is handled below with the same toast as a failed upload.
                    UploadFileBean bean = gson.fromJson(responseBody.string(), UploadFileBean.class);
                    // A reply that does not yield a bean with data gets the generic server-failure
                    // toast; a parsed reply with any other status shows the server's msg.
                    if (bean != null && bean.data != null) {
                        if ("10001".equals(bean.status)) {
                            Log.d("upload","=========上传成功========>");
                            //根据服务器返回的图片url修改用户头像
                            mNetClient.requestUpdateUserInfo(REQUEST_UPDATE_USER_AVATAR,bean.data.url,"",-1,"");
                        } else {
                            ToastUtils.show(mActivity, bean.msg);
                        }
                    } else {
                        ToastUtils.showServerFail(mActivity);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.show(mActivity, "上传图片失败");
                }
            }

            @Override
            public void onUploadFail(int type, Throwable e) {
                Log.d("upload","=========上传出错======>"+e);
                ToastUtils.show(mActivity, "上传图片失败");
            }

            @Override
            public void onProgress(int type, int progress, long total) {
                Log.d("upload",filePath+"=====进度=======>"+progress);
            }

            @Override
            public void onUploadComplete(int type) {
                Log.d("upload","=========上传完成========>");
            }
        });
    }

    private void showTimePicker() {
        // Built on the first tap and reused afterwards, so selectedDate is the time of that first
        // tap.
        if (mTimePickerView == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();
            startDate.set(2013, 0, 1);
            endDate.set(2020, 11, 31);
            // On confirm the date is formatted as yyyy-MM-dd, shown at once and sent as the
            // birthday, the only argument that is not an empty string or -1.
            mTimePickerView = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    String birthday=TimeUtils.date2String(date,"yyyy-MM-dd");
                    tv_user_birthday.setText(birthday);
                    mNetClient.requestUpdateUserInfo(REQUEST_UPDATE_USER_BIRTHDAY,"","",-1,birthday);
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setTitleSize(18)
                    .setTitleText("选择日期")
                    .setOutSideCancelable(true)
                    .isCyclic(false)
                    .setTitleColor(Color.parseColor("#5A78FF"))
                    .setSubmitColor(Color.parseColor("#5A78FF"))
                    .setCancelColor(Color.parseColor("#999999"))
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.WHITE)
                    .setDate(selectedDate)
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(false)
                    .isDialog(false)
                    .build();
        }
        mTimePickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns before the resultCode check, so a picker or nickname screen that closes without
        // data changes nothing.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Matches the nickname screen's result because REQUEST_UPDATE_USER_INFO shares the
                // value 1.
                case REQUEST_USER_INFO:
                    String nickname=data.getStringExtra("key_intent_result_nickname");
                    tv_username.setText(nickname);
                    break;
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia localMedia = selectList.get(0);
                        // Uses the compressed path when compression ran; otherwise the original
                        // path is previewed and uploaded.
                        String filePath = localMedia.getPath();
                        if (localMedia.isCompressed()) {
                            filePath = localMedia.getCompressPath();
                        }
                        Log.d("LocalMedia", localMedia.isCompressed() + "原图path" + localMedia.getPath());
                        Log.d("LocalMedia", "压缩后path" + localMedia.getCompressPath());

                        //使用本地图片显示
                        ImageLoaderManager.getInstance().loadImage(mActivity, new File(filePath), iv_user_avatar);
                        // The preview comes from the local file; the server only learns of the new
                        // avatar after the upload succeeds and REQUEST_UPDATE_USER_AVATAR is sent.
                        uploadUserAvatar(REQUEST_UPLOAD_USER_AVATAR,filePath);
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    /**
     * These failure callbacks serve every request code, so a failed profile load and a failed
     * update produce the same toasts.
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
        // Only these four codes are handled here; the avatar upload itself reports through its
        // watcher, not through this method.
        switch (requestCode) {
            case REQUEST_USER_INFO:
                // The cast relies on NetClient delivering a UserBean for REQUEST_USER_INFO; a null
                // data section shows the server-failure toast and leaves the rows unchanged.
                UserBean userBean = (UserBean) cacheResult.getData();
                UserBean.DataBean dataBean = userBean.data;
                if (dataBean == null) {
                    ToastUtils.showServerFail(mActivity);
                    return;
                }
                ImageLoaderManager.getInstance().loadCircleImage(mActivity,
                        dataBean.avatar, iv_user_avatar);
                tv_username.setText(dataBean.nickname);
                int sex = dataBean.sex;
                String sexStr = "未知";
                // Mirrors mSexStrs; any code other than 0, 1 or 2 keeps the default label, so a
                // code of 3 shows 未知.
                switch (sex) {
                    case 0:
                        sexStr = "未知";
                        break;
                    case 1:
                        sexStr = "男";
                        break;
                    case 2:
                        sexStr = "女";
                        break;
                }
                tv_user_sex.setText(sexStr);
                tv_user_birthday.setText(dataBean.birthday);
                break;
            case REQUEST_UPDATE_USER_SEX:
                ToastUtils.show(mActivity, "修改性别成功");
                break;
            case REQUEST_UPDATE_USER_AVATAR:
                ToastUtils.show(mActivity,"修改图像成功");
                break;
            case REQUEST_UPDATE_USER_BIRTHDAY:
                ToastUtils.show(mActivity, "修改出生日期成功");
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
        ToastUtils.show(mActivity, e.msg + ":" + e.code);
    }

    /**
     * options1Items is never cleared, so a second call would append the three options again;
     * initEventAndData calls this once.
     */
    private void initOptionPicker() {
        //选项1
        for (int i = 0; i < mSexs.length; i++) {
            SexBean sexBean = new SexBean(mSexs[i], mSexStrs[i]);
            options1Items.add(sexBean);
        }

        //返回的分别是三个级别的选中位置
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options1 is the row index: picking row 2 gives SexBean(2, "女"), so the row shows
                // 女 and the request carries sex code 2.
                String tx = options1Items.get(options1).getPickerViewText();
                tv_user_sex.setText(tx);

                // The row text changes before the server answers; success only adds a toast, and
                // failure leaves the new text shown.
                mNetClient.requestUpdateUserInfo(REQUEST_UPDATE_USER_SEX, "", "", options1Items.get(options1).sex, "");
            }
        })
                .setTitleText("性别选择")
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setTitleSize(16)
                .setTitleColor(Color.parseColor("#333333"))
                .setSubCalSize(16)
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(ColorUtils.getColor(R.color.colorAppTheme))
                .setContentTextSize(16)
                .setTextColorCenter(Color.parseColor("#333333"))
                .setTextColorOut(Color.parseColor("#999999"))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setOutSideColor(0x9A000000)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String str = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                    }
                })
                .build();

        // The list is set after build, and each wheel row shows its item's getPickerViewText.
        pvOptions.setPicker(options1Items);//一级选择器
    }
}
