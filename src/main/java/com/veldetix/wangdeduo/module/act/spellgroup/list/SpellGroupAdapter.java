/*
 * Binds one spell-group order row for a `BaseQuickAdapter` list: store name, status text, product
 * image, name, spec, count, price, member avatars, and a bottom area whose buttons depend on the
 * order's status. The two mode flags, set by the caller before data is bound, choose the name
 * field and the status field the bottom area is driven by. Because rows are recycled, `convert`
 * first resets the bottom views to a default state and then changes only what the item's status
 * needs. The countdown in each row is started from the item's absolute end time when the row is
 * bound or reattached, and stopped when it leaves the window.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.list;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.act.spellgroup.common.FoldImageAdapter;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 拼团列表
 *
 */
public class SpellGroupAdapter extends BaseQuickAdapter<SpellGroupOrderBean, BaseViewHolder> {

    private boolean isRedEnvelopes;//-- 是否是红包页面

    private boolean isGroupBuy;//是否是团购

    public SpellGroupAdapter() {
        super(R.layout.item_spell_group);
    }

    public void setRedEnvelopes(boolean redEnvelopes) {
        isRedEnvelopes = redEnvelopes;
    }

    public void setGroupBuy(boolean groupBuy) {
        isGroupBuy = groupBuy;
    }

    @Override
    protected void convert(BaseViewHolder helper, SpellGroupOrderBean item) {
        //商家名称
        if (isRedEnvelopes || isGroupBuy) {
            // Both the red-envelope and group-buy modes show the community name instead of the
            // store name.
            helper.setText(R.id.tv_store_name, item.community_name);
        } else {
            helper.setText(R.id.tv_store_name, item.store_name);
        }

        //右边状态
        helper.setText(R.id.tv_right, item.status_remark);
        //商品图片
        ImageLoaderManager.getInstance().loadRoundRectImage(
                getContext()
                , item.product_image
                , helper.getView(R.id.iv_sku_img)
                , SizeUtils.dp2px(6)
                , 0
                , CornerType.ALL);
        //商品名称
        SpanUtils.with(helper.getView(R.id.tv_goods_name))
                .appendImage(R.drawable.icon_group_flag, 0)
                .appendSpace(5)
                .append(item.product_name)
                .create();
        //商品规格
        helper.setText(R.id.tv_sku_spec, item.sku_data);
        // Hidden when the spec text is empty.
        helper.setVisible(R.id.tv_sku_spec, !TextUtils.isEmpty(item.sku_data));
        //商品数量
        helper.setText(R.id.tv_sku_num, "x" + (TextUtils.isEmpty(item.pro_num) ? 1 : item.pro_num));
        //商品单价
        FormatUtils.formatPrice(helper.getView(R.id.tv_sku_price), item.pro_price);
        FontUtils.setPriceFont(helper.getView(R.id.tv_sku_price));
        //头像列表
        RecyclerView rvUserAvatar = helper.getView(R.id.rv_user_avatar);
        rvUserAvatar.setNestedScrollingEnabled(false);//禁用recyclerview滑动
        rvUserAvatar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A new avatar adapter is created for each bind, so a recycled row never shows the
        // previous item's members.
        FoldImageAdapter foldImageAdapter = new FoldImageAdapter(27, 6);
        rvUserAvatar.setAdapter(foldImageAdapter);
        foldImageAdapter.setNewInstance(item.info);
        // The avatar strip shows only for paid orders (`pay_status` 1).
        rvUserAvatar.setVisibility(item.pay_status == 1 ? View.VISIBLE : View.GONE);
        //商品实付款
        FormatUtils.formatPrice(helper.getView(R.id.tv_pay_amount), item.order_price);
        FontUtils.setPriceFont(helper.getView(R.id.tv_pay_amount));
        //---------------------底部信息---------------------------
        ConstraintLayout llContainerBottom = helper.getView(R.id.ll_container_bottom);
        // The bottom area is reset to visible on every bind, because a recycled row may have been
        // hidden by a status case for an earlier item.
        llContainerBottom.setVisibility(View.VISIBLE);
        helper.setVisible(R.id.ll_container_desc, false);//默认隐藏拼团描述信息
        helper.setVisible(R.id.tv_right_btn_one, true);//默认显示右边第一个按钮
        View btnOne = helper.getView(R.id.tv_right_btn_one);
        // The layout's own background is saved in a tag on the first bind only, so every later
        // bind can restore it after case 4 turns it gray.
        if (btnOne.getTag(R.id.tv_right_btn_one) == null) {
            btnOne.setTag(R.id.tv_right_btn_one, btnOne.getBackground());//记录布局中的默认背景
        }
        btnOne.setBackground((Drawable) btnOne.getTag(R.id.tv_right_btn_one));//默认恢复右边第一个按钮背景
        // The second button is hidden by default; only an in-progress, paid group shows it.
        helper.setGone(R.id.tv_right_btn_two, true);//默认隐藏右边第二个按钮
        // Red-envelope rows are driven by `status`, and other rows by `groupwork_status`; status
        // values not listed keep the defaults set above.
        if (isRedEnvelopes) {
            //按钮一
            switch (item.status) {
                case 1:
                    helper.setGone(R.id.ll_container_desc, true);
                    // Shows progress as finished count over required count, for example "(2/5)".
                    helper.setText(R.id.tv_right_btn_one, "看视频得红包(" + item.finish + "/" + item.option + ")");
                    break;
                case 2:
                    // An order id that is empty or "0" means there is no order to open, so the
                    // whole bottom area, with its "订单详情" button, is hidden.
                    if (TextUtils.isEmpty(item.order_id) || item.order_id.equals("0")) {
                        llContainerBottom.setVisibility(View.GONE);
                    } else {
                        llContainerBottom.setVisibility(View.VISIBLE);
                    }
                    helper.setText(R.id.tv_right_btn_one, "订单详情");
                    break;
                case 3:
                    llContainerBottom.setVisibility(View.GONE);
                    helper.setVisible(R.id.tv_right_btn_one, false);
                    break;
                case 4:
                    helper.setVisible(R.id.tv_right_btn_one, true);
                    helper.setBackgroundResource(R.id.tv_right_btn_one, R.drawable.shape_bg_radious999dp_gray_999999);
                    helper.setText(R.id.tv_right_btn_one, "已获得奖励");
                    break;

            }
        } else {
            //按钮一
            switch (item.groupwork_status) {
                case 1:
                    // An unpaid order shows only the pay button; a paid one shows the
                    // missing-people count, the countdown and both buttons.
                    if (item.pay_status == 0) {
                        helper.setText(R.id.tv_right_btn_one, "去支付");
                    } else {
                        //拼团进行中
                        helper.setVisible(R.id.ll_container_desc, true);
                        //还差几人拼团成功
                        FormatUtils.formatMiddleColor(helper.getView(R.id.tv_lack_person_num), "还差", "" + item.need_people, "人拼团成功 ", ColorUtils.getColor(R.color.colorAppTheme));
                        // `localEndTime` is an absolute millisecond time, so the remaining time is
                        // measured now. For example, an end time 90000 ms ahead starts the
                        // countdown at 90 s, and a past end time shows zeros.
                        refreshTime(helper.getView(R.id.countdownView), item.localEndTime - System.currentTimeMillis());
                        helper.setText(R.id.tv_right_btn_one, "邀请好友");
                        helper.setText(R.id.tv_right_btn_two, "查看进度");
                        helper.setVisible(R.id.tv_right_btn_two, true);
                    }
                    break;
                case 2:
                    if (TextUtils.isEmpty(item.order_id) || item.order_id.equals("0")) {
                        llContainerBottom.setVisibility(View.GONE);
                    } else {
                        llContainerBottom.setVisibility(View.VISIBLE);
                    }
                    helper.setText(R.id.tv_right_btn_one, "订单详情");
                    break;

                case 3:
                    llContainerBottom.setVisibility(View.GONE);
                    helper.setVisible(R.id.tv_right_btn_one, false);
                    break;
                // Status 4 hides the bottom area, but the first button stays visible inside it.
                case 4:
                    llContainerBottom.setVisibility(View.GONE);
                    break;
            }
        }

    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The countdown is restarted from the current time on reattach, because detaching stopped
        // it, so it does not show stale time after scrolling back.
        int position = holder.getAdapterPosition();
        SpellGroupOrderBean item = getData().get(position);
        refreshTime(holder.getView(R.id.countdownView), item.localEndTime - System.currentTimeMillis());
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        ((CountdownView) holder.getView(R.id.countdownView)).stop();
    }

    /**
     * 刷新时间
     *
     * @param countdownView 倒计时控件
     * @param diff          剩余毫秒数
     */
    public void refreshTime(CountdownView countdownView, long diff) {
        // Only a positive remainder starts the countdown; zero or negative stops it and shows all
        // zeros instead of counting.
        if (diff > 0) {
            countdownView.start(diff);
        } else {
            countdownView.stop();
            countdownView.allShowZero();
        }
    }

}
