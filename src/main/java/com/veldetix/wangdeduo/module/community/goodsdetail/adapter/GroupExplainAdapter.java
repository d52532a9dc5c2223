/*
 * Fills each row of the group-purchase explanation list from a MenuBean, showing its title, its
 * description and an icon. The fields are set again on every bind, so recycled rows show current
 * data.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.goodsdetail.MenuBean;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;

/**
 * 拼团说明列表适配器
 *
 */
public class GroupExplainAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {

    public GroupExplainAdapter() {
        super(R.layout.item_group_buying_explain);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_desc, item.getDec());
        // getImage() is passed straight to the image loader. The loader decides how to resolve
        // that value.
        ImageLoaderManager.getInstance().loadImage(getContext(), item.getImage(), helper.getView(R.id.imv_icon));
    }
}
