/*
 * Binds each row of the community list: logo, name, follower count, an intro that collapses to
 * four lines behind an expand/collapse toggle, and a nested three-column grid of up to nine
 * product images. The intro is measured with a StaticLayout on both a full bind and a payload
 * bind. The payload bind redraws only the intro and the toggle, so toggling does not rebuild the
 * image grid.
 */
package com.veldetix.wangdeduo.module.community.home;

import android.text.Layout;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

import java.util.List;

public class CommunityAdapter extends BaseQuickAdapter<CommunityHomeBean.CommunityBean, BaseViewHolder> {

    public CommunityAdapter() {
        super(R.layout.item_community);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityHomeBean.CommunityBean item) {
        ImageLoaderManager.getInstance().loadCircleImage(getContext(), item.logo,
                helper.getView(R.id.iv_logo));

        helper.setText(R.id.tv_name, item.name);
        helper.setText(R.id.tv_follow_count, "关注" + item.followers_count + "人");

        doProfileExpand(helper, item);

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setNestedScrollingEnabled(false);
        CommunityItemAdapter adapter = new CommunityItemAdapter();
        recyclerView.setAdapter(adapter);

        // Returns false so the grid still handles the touch; on finger up it also clicks the row,
        // so tapping the product grid acts like tapping the community.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    helper.itemView.performClick();
                }
                return false;
            }
        });

        // 最多显示9个商品
        if (item.products != null && item.products.size() > 9)
            adapter.setNewInstance(item.products.subList(0, 9));
        else
            adapter.setNewInstance(item.products);

    }

    /**
     * Called for a partial refresh that carries a payload, such as the expand toggle; only the
     * intro and toggle are bound again.
     */
    @Override
    protected void convert(BaseViewHolder helper, CommunityHomeBean.CommunityBean item, List<?> payloads) {
        super.convert(helper, item, payloads);
        doProfileExpand(helper, item);
    }

    /**
     * 处理小区简介展开收起
     */
    private void doProfileExpand(BaseViewHolder helper, CommunityHomeBean.CommunityBean item) {
        // 小区简介
        TextView tv_profile = helper.getView(R.id.tv_profile);
        TextView tv_expand = helper.getView(R.id.tv_expand);
        // Lays the intro out at screen width minus 20 dp with the text view's own paint and line
        // spacing, to count lines before choosing what to show.
        StaticLayout layout = new StaticLayout(item.intro, tv_profile.getPaint(), ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20), Layout.Alignment.ALIGN_NORMAL, tv_profile.getLineSpacingMultiplier(), tv_profile.getLineSpacingExtra(), false);
        if (layout.getLineCount() <= 4) {
            tv_expand.setVisibility(View.GONE);
            helper.setText(R.id.tv_profile, item.intro);
        } else {
            tv_expand.setVisibility(View.VISIBLE);
            tv_expand.setText(item.expanded ? "收起" : "展开");

            int end = layout.getLineEnd(3);
            helper.setText(R.id.tv_profile, item.expanded ? item.intro : item.intro.substring(0, end));
        }
    }

    /**
     * Same measurement as doProfileExpand, returning the line count for any given text.
     */
    public int getTextLineCount(TextView textView, String text) {
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20), Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), false);
        return layout.getLineCount();
    }


}
