/*
 * Renders a horizontally scrolling row of icon-and-label items for one page module. initHolderView
 * builds the RecyclerView and its adapter once. RefreshHolderView then applies the margins, works
 * out a width per item from the screen width and the visible count, and hands the item list to the
 * adapter. The adapter's convert applies that width and the text color on every bind. Tapping an
 * item passes its skip_type and skip_value to MircoSkipUtils. The adapter fields mItemWidth and
 * mTextColor are state shared with the holder, so they must be set before setNewInstance, because
 * the rebind reads them.
 */
package com.veldetix.wangdeduo.module.mirco.module.imgnav;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.mirco.MircoSkipUtils;
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * ------------- Description -------------
 * 微页面 图文导航模块(module_type 40)：一行显示scrollable_num个图标和文字，超出时左右滑动，
 * 点击按跳转配置跳转
 * ---------------------------------------
 */
public class ImgNavModuleHolder extends BaseHolder<MircoPageDataBean.ModuleBean> {

    /**
     * Number of items per screen width when the module gives no positive scrollable_num.
     */
    private static final int DEFAULT_NUM = 5;

    private RecyclerView recyclerView;
    private ImgNavAdapter mAdapter;

    public ImgNavModuleHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        recyclerView = new RecyclerView(mContext);
        // Turned off so drags on this horizontal row are not dispatched as nested scrolls to the
        // page around it.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mAdapter = new ImgNavAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes the adapter's current list, which is the one last passed to
            // setNewInstance.
            MircoPageDataBean.ModuleItemBean item = mAdapter.getData().get(position);
            MircoSkipUtils.skip(mContext, item.skip_type, item.skip_value);
        });
        recyclerView.setAdapter(mAdapter);
        return recyclerView;
    }

    @Override
    public void RefreshHolderView(MircoPageDataBean.ModuleBean moduleBean) {
        // A missing or empty module hides the whole row instead of leaving an empty strip.
        if (moduleBean == null || moduleBean.module_data == null || moduleBean.module_data.size() == 0) {
            mHolderView.setVisibility(View.GONE);
            return;
        }
        mHolderView.setVisibility(View.VISIBLE);

        // The side margins are kept in variables because the item width below subtracts them as
        // well.
        int leftMargin = SizeUtils.dp2px(moduleBean.margin_left / 2.4f);
        int rightMargin = SizeUtils.dp2px(moduleBean.margin_right / 2.4f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = SizeUtils.dp2px(moduleBean.margin_top / 2);
        params.bottomMargin = SizeUtils.dp2px(moduleBean.margin_bottom / 2);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        mHolderView.setLayoutParams(params);

        // Worked example: a screen 1080 px wide, both margins 0 and scrollable_num 0 fall back to
        // 5 items, so each item is 1080 / 5 = 216 px. With 8 items the row scrolls past the fifth.
        // Integer division drops any leftover pixels.
        int num = moduleBean.scrollable_num > 0 ? moduleBean.scrollable_num : DEFAULT_NUM;
        mAdapter.mItemWidth = (ScreenUtils.getScreenWidth() - leftMargin - rightMargin) / num;
        // Set before setNewInstance, because that call rebinds the items and convert reads both
        // fields.
        mAdapter.mTextColor = parseColor(moduleBean.color);
        mAdapter.setNewInstance(moduleBean.module_data);
    }

    /**
     * Any exception from Color.parseColor, such as one for an unrecognised string, yields the
     * default #333333.
     */
    private int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return Color.parseColor("#333333");
        }
    }

    private static class ImgNavAdapter extends BaseQuickAdapter<MircoPageDataBean.ModuleItemBean, BaseViewHolder> {

        private int mItemWidth;
        private int mTextColor;

        ImgNavAdapter() {
            super(R.layout.item_img_nav_module);
        }

        @Override
        protected void convert(BaseViewHolder helper, MircoPageDataBean.ModuleItemBean item) {
            // The width is applied on every bind, because a recycled item view keeps the width
            // from its previous bind.
            ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
            params.width = mItemWidth;
            helper.itemView.setLayoutParams(params);

            ImageView iv_img = helper.getView(R.id.iv_img);
            // An img_type of 0 loads a still image, and any other value loads the image as a GIF.
            if (item.img_type == 0) {
                ImageLoaderManager.getInstance().loadImage(getContext(), item.img, iv_img);
            } else {
                ImageLoaderManager.loadImageAsGif(getContext(), item.img, iv_img);
            }
            TextView tv_title = helper.getView(R.id.tv_title);
            tv_title.setText(item.title);
            tv_title.setTextColor(mTextColor);
        }
    }
}
