/*
 * Shows a section title with an optional subtitle and an optional "more" link for one page module.
 * initHolderView inflates the layout once and keeps the three text views. RefreshHolderView reads
 * only the first module item, restyles those views on each call, and hides the module when there
 * is nothing to show. Because the same views are reused, every branch sets both the shown and the
 * hidden state.
 */
package com.veldetix.wangdeduo.module.mirco.module.title;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * ------------- Description -------------
 * 微页面 标题模块(module_type 30)：标题、副标题，可选"查看更多"按跳转配置跳转。
 * 标题内容取模块的第一项，title_align 1 时居中
 * ---------------------------------------
 */
public class TitleModuleHolder extends BaseHolder<MircoPageDataBean.ModuleBean> {

    private TextView tv_title;
    private TextView tv_sub_title;
    private TextView tv_more;

    public TitleModuleHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_module_title, null);
        tv_title = view.findViewById(R.id.tv_title);
        tv_sub_title = view.findViewById(R.id.tv_sub_title);
        tv_more = view.findViewById(R.id.tv_more);
        return view;
    }

    @Override
    public void RefreshHolderView(MircoPageDataBean.ModuleBean moduleBean) {
        // The first item is null-checked because it is the only item read below.
        if (moduleBean == null || moduleBean.module_data == null || moduleBean.module_data.size() == 0
                || moduleBean.module_data.get(0) == null) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);
        // Later items in module_data are ignored.
        MircoPageDataBean.ModuleItemBean item = moduleBean.module_data.get(0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtils.dp2px(moduleBean.margin_top / 2);
        params.bottomMargin = SizeUtils.dp2px(moduleBean.margin_bottom / 2);
        mHolderView.setLayoutParams(params);

        tv_title.setText(item.title);
        tv_sub_title.setText(item.sub_title);
        // An empty or null subtitle is hidden so it leaves no blank line.
        tv_sub_title.setVisibility(TextUtils.isEmpty(item.sub_title) ? View.GONE : View.VISIBLE);
        // A missing or unparsable color falls back to #333333.
        try {
            tv_title.setTextColor(Color.parseColor(item.color));
        } catch (Exception e) {
            tv_title.setTextColor(Color.parseColor("#333333"));
        }
        // A title_align of 1 centers both lines; any other value aligns them to the start.
        int gravity = item.title_align == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        tv_title.setGravity(gravity);
        tv_sub_title.setGravity(gravity);

        if (item.show_more == 1) {
            tv_more.setVisibility(View.VISIBLE);
            // The lambda captures item, so the jump uses the data from this refresh.
            tv_more.setOnClickListener(v -> MircoSkipUtils.skip(mContext, item.skip_type, item.skip_value));
        } else {
            tv_more.setVisibility(View.GONE);
            // Clearing the listener stops a reused view from keeping the previous module's jump.
            tv_more.setOnClickListener(null);
        }
    }
}
