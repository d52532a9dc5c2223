/*
 * Shows a popup listing child categories as tags in a flow layout, with one tag preselected. A
 * caller builds it, may register an OnAlfItemClickListener, then calls setData. setData installs
 * an adapter over the list, checks the first child flagged selected and forwards tag taps to the
 * listener. Tapping the expand icon dismisses the popup, and its background is made transparent
 * when the views are bound.
 */
package com.veldetix.wangdeduo.module.goods.category.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.category.bean.CategoryBean;
import com.quavovel.baselibrary.base.BasePop;
import com.quavovel.baselibrary.widget.AutoFlowLayout;
import com.quavovel.baselibrary.widget.FlowAdapter;

import java.util.List;

public class CategoryLevelTwoPop extends BasePop {


    private LinearLayout ll_container;
    private ImageView iv_expand;
    private AutoFlowLayout autoFlowLayout;


    public CategoryLevelTwoPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_category_level_two;
    }

    @Override
    protected void initView() {
        ll_container = findViewById(R.id.ll_container);
        iv_expand = findViewById(R.id.iv_expand);
        autoFlowLayout = findViewById(R.id.autoFlowLayout);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void initEventAndData() {
        ll_container.setOnClickListener(this);
        iv_expand.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_expand:
                dismiss();
                break;
        }
    }

    /**
     * Expects initView to have run so autoFlowLayout is bound. The listener field is read at tap
     * time, so it may be registered before or after this call; taps are dropped while it is null.
     */
    public void setData(List<CategoryBean.ChildBean> list) {
        autoFlowLayout.setCanCancelChecked(false);
        autoFlowLayout.setAdapter(getFlowAdapter(list));
        autoFlowLayout.setSelected(getSelectedChildBean(list));
        autoFlowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (mOnAlfItemClickListener != null) {
                    mOnAlfItemClickListener.onAlfItemClick(position, view);
                }
            }
        });
    }

    /**
     * Returns the index of the first child whose selected flag is set, else 0. Example: flags
     * false, true, true give 1; all false, or an empty list, give 0.
     */
    private int getSelectedChildBean(List<CategoryBean.ChildBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).selected) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Each call to getView inflates a fresh item view with no parent and shows the child's name,
     * or an empty string when the list holds null at that position.
     */
    private FlowAdapter getFlowAdapter(final List<CategoryBean.ChildBean> list) {
        return new FlowAdapter(list) {
            @Override
            public View getView(int position) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_level_two_pop_autoflow, null);
                TextView tv_content = view.findViewById(R.id.tv_content);
                CategoryBean.ChildBean itemBean = list.get(position);
                tv_content.setText(itemBean != null ? itemBean.name : "");
                return view;
            }
        };
    }

    public interface OnAlfItemClickListener {
        void onAlfItemClick(int position, View view);
    }

    private OnAlfItemClickListener mOnAlfItemClickListener;

    public void setOnAlfItemClickListener(OnAlfItemClickListener onAlfItemClickListener) {
        mOnAlfItemClickListener = onAlfItemClickListener;
    }
}
