/*
 * Shows the order's status header: an icon, a title, and up to two description lines chosen by
 * status. RefreshHolderView first hides both description lines, and then each status branch shows
 * only the lines it needs. setOverPayTime rewrites the first description with a minute count. It
 * must be called after RefreshHolderView, which otherwise overwrites that line with a --
 * placeholder for status 1.
 */
package com.veldetix.wangdeduo.module.order.yushouorder.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.TimeUtils;

public class YuShouOrderDetailStatusHolder extends BaseHolder<YuShouOrderBean> {

    private ImageView iv_status;

    private TextView tv_status;

    private TextView tv_desc;

    private TextView tv_desc_two;

    /**
     * Changes only the text and not the visibility, so the line appears only while the current
     * status keeps tv_desc visible; for example, "30" yields 超过30分钟后自动关闭订单.
     */
    public void setOverPayTime(String over_pay_time) {
        tv_desc.setText("超过" + over_pay_time + "分钟后自动关闭订单");
    }

    public YuShouOrderDetailStatusHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_yushou_order_detail_status, null);

        iv_status = view.findViewById(R.id.iv_status);
        tv_status = view.findViewById(R.id.tv_status);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_desc_two = view.findViewById(R.id.tv_desc_two);

        return view;
    }

    @Override
    public void RefreshHolderView(YuShouOrderBean orderBean) {
        if (orderBean == null) {
            return;
        }
        int status = orderBean.status;
        // Hiding both lines first resets them on every refresh, so a status that does not use them
        // never shows stale description text.
        tv_desc.setVisibility(View.GONE);
        tv_desc_two.setVisibility(View.GONE);

        switch (status) {
            case 1:  //待支付定金
                iv_status.setImageResource(R.drawable.icon_order_detail_wait_pay);
                tv_status.setText("定金等待买家付款");

                tv_desc.setVisibility(View.VISIBLE);
                tv_desc.setText("超过--分钟后自动关闭订单");
                break;
            case 2: //待支付尾款
                iv_status.setImageResource(R.drawable.icon_order_detail_wait_pay);
                tv_status.setText("尾款等待买家付款");

                String startTime = orderBean.rest_start_at;
                // rest_start_at is parsed with TimeUtils.string2Date and converted to
                // milliseconds, and the result is then compared with the current system clock.
                long start = TimeUtils.date2Millis(TimeUtils.string2Date(startTime));
                // Before the balance window opens, only the start time is shown; once it has
                // opened, the end time is also shown on the second line.
                if (start > System.currentTimeMillis()) {

                    tv_desc.setVisibility(View.VISIBLE);
                    tv_desc.setText(orderBean.rest_start_at + "开始支付尾款");
                } else {
                    tv_desc.setVisibility(View.VISIBLE);
                    tv_desc_two.setVisibility(View.VISIBLE);
                    tv_desc.setText(orderBean.rest_start_at + "开始支付尾款");
                    tv_desc_two.setText(orderBean.rest_end_at + "结束支付尾款");
                }

                break;
            case 3: //已支付尾款
                iv_status.setImageResource(R.drawable.icon_order_detail_wait_send);
                tv_status.setText("等待发货");
                break;
            case 5://已关闭
                iv_status.setImageResource(R.drawable.icon_order_detail_has_closed);
                tv_status.setText("已取消");
                break;
        }
    }
}
