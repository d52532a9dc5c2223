/*
 * Renders one specification attribute of a goods item: its name above a flow of value chips. This
 * holder never changes selection itself. It forwards each tap to the listener with the chip view,
 * its wrapping view, the holder's mExtra and the tapped value's position, and the listener handles
 * the rest.
 */
package com.veldetix.wangdeduo.module.goods.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsSpecBean;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.widget.AutoFlowLayout;
import com.quavovel.baselibrary.widget.FlowAdapter;

/**
 * 商品规格选择中的一个属性:属性名和属性值列表。一个属性内只能选中一个值,再次点击已选的值取消选中;
 * 点击后属性值的选中状态已更新,再回调监听
 */
public class GoodsSpecItemHolder extends BaseHolder<GoodsSpecBean.SpecBean> {

    private TextView tv_spec_name;
    private AutoFlowLayout autoFlowLayout;

    /**
     * Optional; taps are ignored while it is null.
     */
    private OnSpecItemClickListener mOnSpecItemClickListener;

    /**
     * @param specPos 第几个属性
     */
    public GoodsSpecItemHolder(Context context, int specPos) {
        super(context, specPos);
    }

    @Override
    public View initHolderView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_goods_spec_item, null);
        tv_spec_name = view.findViewById(R.id.tv_spec_name);
        autoFlowLayout = view.findViewById(R.id.autoFlowLayout);
        autoFlowLayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView) {
                if (mOnSpecItemClickListener != null) {
                    // Each item's root is cast to FrameLayout and its first child is taken as the
                    // value view. item_goods_spec_prop must therefore keep a FrameLayout root with
                    // the text view as child 0, or this throws ClassCastException or hands over
                    // the wrong view.
                    View specItemView = ((FrameLayout) itemView).getChildAt(0);
                    // mExtra is passed in the slot the interface names specPos, and position is
                    // passed as propPos.
                    mOnSpecItemClickListener.onSpecItemClick(autoFlowLayout, specItemView, itemView, mExtra, position);
                }
            }
        });
        return view;
    }

    @Override
    public void RefreshHolderView(final GoodsSpecBean.SpecBean data) {
        if (data == null) return;
        tv_spec_name.setText(data.name);
        // Each refresh sets a new adapter that rebuilds every value chip from data.properties.
        // data is final so that getView can read it later.
        autoFlowLayout.setAdapter(new FlowAdapter(data.properties) {
            @Override
            public View getView(int position) {
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_spec_prop, autoFlowLayout, false);
                TextView tv_spec_prop = itemView.findViewById(R.id.tv_spec_prop);
                tv_spec_prop.setText(data.properties.get(position).value);
                return itemView;
            }
        });
    }

    public void setOnSpeAttrItemClickListener(OnSpecItemClickListener onSpecItemClickListener) {
        this.mOnSpecItemClickListener = onSpecItemClickListener;
    }

    /**
     * 属性值点击事件
     */
    public interface OnSpecItemClickListener {
        /**
         * @param parent            属性值所在的AutoFlowLayout
         * @param specItemView      属性值的TextView
         * @param directAncientView 属性值的根布局(FrameLayout),AutoFlowLayout的直接子View
         * @param specPos           第几个属性
         * @param propPos           第几个属性值
         */
        void onSpecItemClick(AutoFlowLayout parent, View specItemView, View directAncientView, int specPos, int propPos);
    }
}
