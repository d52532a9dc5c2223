/*
 * Binds same-store goods cells with image, name and price. Each cell is sized to a third of the
 * screen width less 20dp, with margins chosen by the cell's layout position.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public class SameStoreGoodsAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    public SameStoreGoodsAdapter() {
        super(R.layout.item_same_store_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, helper.getView(R.id.iv_goods_img), SizeUtils.dp2px(6), 0,CornerType.ALL);
        helper.setText(R.id.tv_goods_name, item.name);
        FormatUtils.formatPrice(helper.getView(R.id.tv_goods_price), item.price);
        FontUtils.setPriceFont(helper.getView(R.id.tv_goods_price));
        int pos = helper.getLayoutPosition();

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();

        // The first cell gets 10dp left and 5dp right, the last gets 0 left and 10dp right, and
        // the others get 0 left and 5dp right. A single item takes this first branch, so it ends
        // with 5dp on the right.
        if(pos==0){
            //第一个
            layoutParams.leftMargin = SizeUtils.dp2px(10);
            layoutParams.rightMargin = SizeUtils.dp2px(5);
        }else{
            layoutParams.leftMargin = 0;
            if (pos==getItemCount()-1) {
                //最后一个
                layoutParams.rightMargin = SizeUtils.dp2px(10);
            }else{
                layoutParams.rightMargin = SizeUtils.dp2px(5);
            }
        }

        //根据设备宽度计算每个item的宽度
        layoutParams.width = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(20)) / 3;

        helper.itemView.setLayoutParams(layoutParams);



    }

}
