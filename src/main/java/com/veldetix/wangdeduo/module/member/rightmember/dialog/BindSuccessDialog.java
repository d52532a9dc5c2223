/*
 * Confirms a successful bind. setData writes the returned name and score and the values the user
 * typed into fixed text views. The ID row is shown only when an ID is given. Only the close button
 * responds to clicks.
 */
package com.veldetix.wangdeduo.module.member.rightmember.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.member.rightmember.bean.BindSuccessBean;
import com.quavovel.baselibrary.base.BaseDialog;

public class BindSuccessDialog extends BaseDialog {

    private TextView tv_name;
    private TextView tv_id;
    private TextView tv_mobile;
    private TextView tv_id_num;
    private TextView tv_basic_acc_point;
    private ImageView iv_close;

    public BindSuccessDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bind_success;
    }

    @Override
    protected void initView() {
        tv_name = findViewById(R.id.tv_name);
        tv_id = findViewById(R.id.tv_id);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_id_num = findViewById(R.id.tv_id_num);
        tv_basic_acc_point = findViewById(R.id.tv_basic_acc_point);
        iv_close = findViewById(R.id.iv_close);
    }

    @Override
    protected void initEventAndData() {
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        }
    }

    /**
     * A null data gives an empty name and score, not a crash. The score int is turned into text,
     * so 120 shows as "120". An empty or null id hides the ID row, and a non-empty id shows the
     * row again, so a reused dialog always matches the last call.
     */
    public void setData(BindSuccessBean.DataBean data, String id, String mobile, String idNum) {
        tv_name.setText(data == null ? "" : data.name);
        tv_basic_acc_point.setText(data == null ? "" : data.score + "");
        if (TextUtils.isEmpty(id)) {
            tv_id.setVisibility(View.GONE);
        } else {
            tv_id.setVisibility(View.VISIBLE);
            tv_id.setText(id);
        }
        tv_mobile.setText(mobile);
        tv_id_num.setText(idNum);
    }
}
