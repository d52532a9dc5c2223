/*
 * Shows the price and name of the goods in the goods-detail header, and a spec row whose tap is
 * passed to a listener set by the caller. RefreshHolderView fills in the price and name from the
 * bean. The spec text is set on its own through setGoodsSpec. Views are looked up in
 * initHolderView, so that must run before any refresh or setter call.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.veldetix.wangdeduo.utils.LabelUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.widget.LabelTextView;

/**
 * Description : 商品详情 商品
 */
public class CommunityGoodsDetailGoodsHolder extends BaseHolder<CommunityGoodsDetailBean.DataBean> implements View.OnClickListener {

    private TextView tv_goods_price;
    private LabelTextView tv_goods_name;
    private RelativeLayout rl_container_goods_spec;
    private TextView tv_goods_spec;

    /**
     * Optional. A tap on the spec row is ignored while this is null.
     */
    private OnSpecClickListener mOnSpecClickListener;

    public CommunityGoodsDetailGoodsHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_community_goods_detail_goods, null);

        tv_goods_price = view.findViewById(R.id.tv_goods_price);

        tv_goods_name = view.findViewById(R.id.tv_goods_name);

        rl_container_goods_spec = view.findViewById(R.id.rl_container_goods_spec);
        tv_goods_spec = view.findViewById(R.id.tv_goods_spec);
        initEvent();
        return view;
    }

    private void initEvent() {
        rl_container_goods_spec.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the spec container is registered for this listener. The container itself is passed
        // to the callback.
        switch (v.getId()) {
            case R.id.rl_container_goods_spec:
                if (mOnSpecClickListener != null)
                    mOnSpecClickListener.onSpecClick(rl_container_goods_spec);
                break;
        }
    }

    @Override
    public void RefreshHolderView(CommunityGoodsDetailBean.DataBean bean) {
        // A null bean leaves the current values unchanged.
        if (bean == null) return;
        // The price is formatted first and the price font is applied to the same TextView
        // afterwards.
        FormatUtils.formatPrice(tv_goods_price, bean.price);

        FontUtils.setPriceFont(tv_goods_price);

        // goods type 4: group-buy goods, shown with a label
        if (bean.getGoodsType() == 4) {
            LabelUtils.setGroupBuyLabelAndContent(tv_goods_name, bean.name);
        } else {
            tv_goods_name.setText(bean.name);
        }
    }


    /**
     * The spec text does not come from the bean, so the caller must set it separately and update
     * it whenever the selection changes.
     */
    public void setGoodsSpec(String content) {
        tv_goods_spec.setText(content);
    }

    public void setOnSpecClickListener(OnSpecClickListener onSpecClickListener) {
        this.mOnSpecClickListener = onSpecClickListener;
    }

    /**
     * Implemented by the caller to react to taps on the spec row. It receives the tapped container
     * view.
     */
    public interface OnSpecClickListener {
        void onSpecClick(View v);
    }
}
