/*
 * Lets the user edit a nickname and hand it back to the calling screen. startForResult puts the
 * current name in the intent, and it prefills the field. The title bar's save button checks the
 * trimmed text and sends an update request. Only onLoadSuccess sets RESULT_OK, putting the trimmed
 * field text under key_intent_result_nickname before finishing. The failure callbacks only show a
 * toast and leave the screen open.
 */
package com.veldetix.wangdeduo.module.user.settings.personalinfo;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.StringUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.quavovel.baselibrary.wrapper.FilterEmojiTextWatcher;
import com.zchu.rxcache.data.CacheResult;

/**
 * Description:修改用户名
 */
public class ModifyNicknameActivity extends BaseActivity implements NetCallback {

    /**
     * Extra key shared by startForResult and getIntentData; the result goes back under a
     * different, literal key.
     */
    private static final String KEY_INTENT_NICKNAME="nickname";
    /**
     * Tags the update request for NetClient; onLoadSuccess here ignores requestCode, so the value
     * is not checked on return.
     */
    private static final int REQUEST_UPDATE_USER_INFO = 1;

    private EditText et_username;
    private ImageView iv_delete;
    private NetClient mNetClient;

    /**
     * Name the screen opened with, which doSaveClick compares against to refuse an unchanged save;
     * it is null when the extra is missing, and a non-empty name never equals null.
     */
    private String mNickname;

    /**
     * The caller's requestCode comes back in its onActivityResult, where PersonalInfoActivity
     * reads the new name from the key_intent_result_nickname extra.
     */
    public static void startForResult(Activity activity,int requestCode,String nickname){
        Intent intent=new Intent(activity,ModifyNicknameActivity.class);
        intent.putExtra(KEY_INTENT_NICKNAME,nickname);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar){
            DefaultTitleBar defaultTitleBar= (DefaultTitleBar) titleBar;
            defaultTitleBar.setTitleText("修改用户名");
            defaultTitleBar.setRightText("保存");
            defaultTitleBar.setOnRightClickListener(view->{
                doSaveClick();
            });
        }
    }

    @Override
    protected void initView() {
        et_username = findViewById(R.id.et_username);
        iv_delete=findViewById(R.id.iv_delete);
    }

    @Override
    protected void initEventAndData() {
        // The field is filled before initEvent attaches the watcher, so the prefill fires no
        // afterTextChanged and the delete icon keeps its layout visibility until the first edit.
        getIntentData();
        initEvent();
        mNetClient=new NetClient(mActivity,this);
    }

    private void getIntentData(){
        Intent intent=getIntent();
        mNickname=intent.getStringExtra(KEY_INTENT_NICKNAME);
        et_username.setText(mNickname);
    }

    private void initEvent(){
        iv_delete.setOnClickListener(this);
        et_username.addTextChangedListener(new FilterEmojiTextWatcher(mActivity){
            @Override
            public void afterTextChanged(Editable editable) {
                // The base watcher's handling runs first; visibility then follows the trimmed
                // text, so a field holding only spaces hides the delete icon.
                super.afterTextChanged(editable);
                String str=editable.toString().trim();
                boolean isEmpty= StringUtils.isEmpty(str);
                iv_delete.setVisibility(isEmpty?View.INVISIBLE:View.VISIBLE);
            }
        });
    }

    @Override
    protected void processClick(View v) {
        if (v.getId()==R.id.iv_delete){
            // Clearing the field triggers afterTextChanged, which then hides the delete icon.
            et_username.setText("");
        }
    }

    private void doSaveClick(){
        // Trimming means " abc " is saved as "abc" and equals a current name of "abc", so it is
        // rejected as unchanged.
        String nickname=et_username.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)){
            ToastUtils.show(mActivity,"请输入用户名");
            return;
        }

        if (nickname.equals(mNickname)){
            ToastUtils.show(mActivity,"与当前用户名相同");
            return;
        }

        // Only the nickname argument carries data; the other fields get empty strings and -1, as
        // the document's other callers pass for fields they are not changing.
        mNetClient.requestUpdateUserInfo(REQUEST_UPDATE_USER_INFO,"",nickname,-1,"");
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
        ToastUtils.show(mActivity,e.msg);
    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> cacheResult) {
        Intent intent=new Intent();
        // Reads the field again rather than the value that was sent, so the two match only if the
        // text was not edited while the request was running.
        intent.putExtra("key_intent_result_nickname",et_username.getText().toString().trim());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity,e.msg);
    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {
        ToastUtils.showServerFail(mActivity);
    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {
        ToastUtils.show(mActivity,e.msg+":"+e.code);
    }
}
