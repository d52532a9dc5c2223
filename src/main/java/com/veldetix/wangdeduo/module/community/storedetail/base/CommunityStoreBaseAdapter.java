/*
 * Base list adapter for community goods. Each row binds the goods image with rounded corners, the
 * name, and a formatted price drawn in the price font. Subclasses supply a row layout that must
 * contain iv_goods_img, tv_goods_name and tv_goods_price, and they may override the corner radius
 * and which corners are rounded.
 */
package com.veldetix.wangdeduo.module.community.storedetail.base;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public abstract class CommunityStoreBaseAdapter extends BaseQuickAdapter<CommunityGoodsListBean.CommunityGoodsBean, BaseViewHolder> {

    /**
     * These fields are reassigned on every convert call, so after super.convert they refer to the
     * row currently being bound.
     */
    protected ImageView iv_goods_img;
    protected TextView tv_goods_name;

    public CommunityStoreBaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityGoodsListBean.CommunityGoodsBean item) {
        iv_goods_img = helper.getView(R.id.iv_goods_img);
        tv_goods_name = helper.getView(R.id.tv_goods_name);
        TextView tv_goods_price = helper.getView(R.id.tv_goods_price);

        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, iv_goods_img,
                SizeUtils.dp2px(getImageCornerRadius()), 0, getImageCornerType());

        tv_goods_name.setText(item.name);

        FormatUtils.formatPrice(tv_goods_price, item.price);
        FontUtils.setPriceFont(tv_goods_price);
    }

    protected int getImageCornerRadius() {
        return 6;
    }

    protected CornerType getImageCornerType() {
        return CornerType.ALL;
    }
}
