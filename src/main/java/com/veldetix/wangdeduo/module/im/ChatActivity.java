/*
 * Hosts the customer-service chat screen from the Unicorn SDK under a custom title bar. start
 * passes a page title and a shop id as extras. initEventAndData reads them first, then wires the
 * back button, sets the title and swaps the SDK's ServiceMessageFragment into the layout. When the
 * shop id is empty, the session opens without one.
 */
package com.veldetix.wangdeduo.module.im;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;
import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.utils.KeyboardUtils;

public class ChatActivity extends BaseActivity {

    private View view_status_bar_bg;
    private ImageView iv_back;
    private TextView tv_title;

    private String mPageTitle = "";
    private String mContactId = "";//商家id

    /**
     * @param pageTitle   聊天页面标题
     * @param customGroup 商家id
     */
    public static void start(Context context, String pageTitle, String customGroup) {
        // The customGroup argument travels under the contact id key and ends up as the consult
        // source's shopId.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("key_intent_page_title", pageTitle);
        intent.putExtra("key_intent_contact_id", customGroup);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        view_status_bar_bg = findViewById(R.id.view_status_bar_bg);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
    }

    @Override
    protected void initEventAndData() {
        // getIntentData must run first, because initTitleBar and replaceFragment both read the
        // fields it fills.
        getIntentData();
        initEvent();
        initTitleBar();
        replaceFragment();
    }

    private void initTitleBar() {
        ImmersionBar.setStatusBarView(mActivity, view_status_bar_bg);
        tv_title.setText(mPageTitle);
    }

    private void initEvent() {
        iv_back.setOnClickListener(this);
    }

    private void replaceFragment() {
        ConsultSource sourceInfo = new ConsultSource("sourceUrl", "sourceTitle", "custom information string");
        // getStringExtra gives null when the extra is missing. isEmpty treats null and an empty id
        // alike, leaving shopId unset.
        if (!TextUtils.isEmpty(mContactId)) {
            sourceInfo.shopId = mContactId;//如果不为空，就指定商家id
        }
        LinearLayout ll_container = findViewById(R.id.ll_container);//【必填】
        // The SDK fragment receives ll_container from this layout and is placed into
        // fl_fragment_container, so activity_chat must declare both ids.
        ServiceMessageFragment fragment = Unicorn.newServiceFragment(mPageTitle, sourceInfo, ll_container);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_fragment_container, fragment);
        // commitAllowingStateLoss lets the swap go ahead even after the activity state was saved.
        // Any exception thrown here is discarded, and the screen then has no chat fragment.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mPageTitle = intent.getStringExtra("key_intent_page_title");
        mContactId = intent.getStringExtra("key_intent_contact_id");
    }

    /**
     * The layout supplies its own title bar and status bar placeholder, so the shared title bar is
     * turned off.
     */
    @Override
    protected boolean isUseCommonTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                KeyboardUtils.hideSoftInput(mActivity);
                finish();
                break;
            default:
                break;
        }
    }
}
