/*
 * Shows the order-status header on the order detail screen. initHolderView inflates the layout and
 * keeps its icon, status and description views, and RefreshHolderView then picks an icon and texts
 * from the order's numeric order_status. The views are only found in initHolderView, so it has to
 * run before any refresh.
 */
package com.veldetix.wangdeduo.module.order.orderdetail.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.quavovel.baselibrary.base.BaseHolder;

public class OrderDetailStatusHolder extends BaseHolder<OrderBean> {

    private ImageView iv_status;
    private TextView tv_status;
    private TextView tv_desc;

    public OrderDetailStatusHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        // Inflating with a null parent means the root's layout_ attributes are not applied here;
        // the caller decides how the returned view is attached.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.holder_order_detail_status, null);
        iv_status = itemView.findViewById(R.id.iv_status);
        tv_status = itemView.findViewById(R.id.tv_status);
        tv_desc = itemView.findViewById(R.id.tv_desc);

        return itemView;
    }

    @Override
    public void RefreshHolderView(OrderBean data) {
        // A null order returns at once and leaves the views showing whatever they had before.
        if (data == null) {
            return;
        }

        // Statuses 4 and 7 share the finished icon; status 6 and any other unlisted value reach
        // default and change nothing.
        switch (data.order_status) {
            case 1:
                iv_status.setImageResource(R.drawable.icon_order_detail_wait_pay);
                tv_status.setText("等待买家付款");
                // Only the pending-payment case writes a description: for example over_pay_time 30
                // yields "超过30分钟后自动关闭订单", meaning the order closes automatically after 30 minutes.
                tv_desc.setText("超过" + data.over_pay_time + "分钟后自动关闭订单");
                break;

            case 2:
                iv_status.setImageResource(R.drawable.icon_order_detail_wait_send);
                tv_status.setText("等待发货");
                break;


            case 3:
                iv_status.setImageResource(R.drawable.icon_order_detail_wait_receive);
                tv_status.setText("等待买家收货");
                tv_desc.setText("卖家已发货");
                break;

            case 4:
                iv_status.setImageResource(R.drawable.icon_order_detail_has_finished);
                tv_status.setText("已完成");
                break;

            case 5:
                iv_status.setImageResource(R.drawable.icon_order_detail_has_closed);
                tv_status.setText("已取消");
                break;

            case 7:
                iv_status.setImageResource(R.drawable.icon_order_detail_has_finished);
                tv_status.setText("交易成功");
                break;

            default:
                break;
        }

    }

}
