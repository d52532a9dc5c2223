/*
 * Binds each community red packet to a list row showing its amount, name, use condition and
 * validity range. A check icon follows the item's selected flag. When the adapter is built for the
 * unusable tab, the amount area is shown in a dark style, the amount in grey, and the check icon
 * is hidden.
 */
package com.veldetix.wangdeduo.module.community.redpacket;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.utils.FormatUtils;

public class SelectCommunityRedPacketAdapter extends BaseQuickAdapter<CommunityRedPacketBean, BaseViewHolder> {
    private int mTabIndex;//选择红包弹窗的tab下标，0是可用，1是不可用

    public SelectCommunityRedPacketAdapter(int index) {
        super(R.layout.item_select_community_red_packet);
        mTabIndex = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityRedPacketBean item) {
        FormatUtils.formatPriceFront(helper.getView(R.id.tv_amount), item.money);
        FontUtils.setPriceFont(helper.getView(R.id.tv_amount));
        helper.setText(R.id.tv_name, item.title);
        helper.setText(R.id.tv_use_condition, item.use_remark);
        helper.setText(R.id.tv_time, item.start_time + "至" + item.end_time);

        ImageView iv_select = helper.getView(R.id.iv_select);
        // The holder flips the selected flag and calls notifyItemChanged, and that rebind updates
        // the icon here.
        iv_select.setSelected(item.selected);

        LinearLayout ll_container_amount = helper.getView(R.id.ll_container_amount);
        // The tab index is fixed for each adapter, so every row in one adapter takes the same
        // branch, and recycled rows never mix the two styles.
        if (mTabIndex != 0) {
            //不可用红包
            ll_container_amount.setBackgroundResource(R.drawable.bg_community_red_packet_left_dark);
            helper.setTextColor(R.id.tv_amount, Color.parseColor("#999999"));
            iv_select.setVisibility(View.GONE);
        }
    }
}
