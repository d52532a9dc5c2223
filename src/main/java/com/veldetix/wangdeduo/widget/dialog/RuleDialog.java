/*
 * A one-button information dialog: initView binds title, content and confirm, and initEventAndData
 * hooks confirm to onClick, which only closes the dialog.
 */
package com.veldetix.wangdeduo.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.base.BaseDialog;

/**
 * 规则说明弹窗：标题、可滚动的说明内容和"我知道了"按钮。setData在show()之后调用。
 */
public class RuleDialog extends BaseDialog {

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_confirm;

    public RuleDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rule;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_confirm = findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initEventAndData() {
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            dismiss();
        }
    }

    /**
     * Writes both texts into views bound by initView, so it fails with a NullPointerException
     * before those views exist; calling it again replaces both texts.
     */
    public void setData(String title, String content) {
        tv_title.setText(title);
        tv_content.setText(content);
    }
}
