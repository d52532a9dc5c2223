/*
 * Binds one bonus detail row: bonus type, creation time, optional credit time, avatar and order
 * number, the signed amount and its status text. Each optional part is hidden when its source
 * string is empty or null.
 */
package com.veldetix.wangdeduo.module.member.bonus.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.member.bonus.bean.BonusDetailListBean;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;

public class BonusDetailAdapter extends BaseQuickAdapter<BonusDetailListBean.BonusDetailBean, BaseViewHolder> {
    public BonusDetailAdapter() {
        super(R.layout.item_bonus_detail);
    }

    @Override
    protected void convert(BaseViewHolder holder, BonusDetailListBean.BonusDetailBean item) {
        holder.setText(R.id.tv_bonus_type, "奖金类型：" + item.source_type_remark);
        holder.setText(R.id.tv_create_time, "产生时间：" + item.create_time);

        TextView tv_enter_account_time = holder.getView(R.id.tv_enter_account_time);
        // Visibility is set both ways because rows are recycled; the text is still set when
        // hidden, so a row never keeps a previous item's value.
        tv_enter_account_time.setVisibility(TextUtils.isEmpty(item.in_out_time) ? View.GONE : View.VISIBLE);
        tv_enter_account_time.setText("入账时间：" + item.in_out_time);

        ImageView iv_user_avatar = holder.getView(R.id.iv_user_avatar);
        if (TextUtils.isEmpty(item.avatar)) {
            iv_user_avatar.setVisibility(View.GONE);
        } else {
            iv_user_avatar.setVisibility(View.VISIBLE);
            // The avatar is loaded as a circle only when a URL string is present.
            ImageLoaderManager.getInstance().loadCircleImage(getContext(), item.avatar, iv_user_avatar);
        }

        TextView tv_order_no = holder.getView(R.id.tv_order_no);
        tv_order_no.setVisibility(TextUtils.isEmpty(item.order_no) ? View.GONE : View.VISIBLE);
        // The label before the colon comes from the server in order_no_remark rather than being
        // fixed text.
        tv_order_no.setText(item.order_no_remark + "：" + item.order_no);

        String priceStr = FormatUtils.formatDecimal(item.price);
        // Zero and positive amounts get a "+" prefix, e.g. 12.5 shows as "+" followed by the
        // formatted 12.5; negative amounts get no prefix.
        if (item.price >= 0) {
            holder.setText(R.id.tv_money, "+" + priceStr);
        } else {
            holder.setText(R.id.tv_money, priceStr);
        }

        holder.setText(R.id.tv_enter_account_status, item.status_remark);
    }
}
