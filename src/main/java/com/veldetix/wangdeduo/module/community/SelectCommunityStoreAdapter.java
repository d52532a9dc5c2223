/*
 * Binds each store row of the selection list from a GoodsRelativeCommunityStoreListBean item: the
 * logo loads as a circular image and the name is set as text.
 */
package com.veldetix.wangdeduo.module.community;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;

import org.jetbrains.annotations.NotNull;

public class SelectCommunityStoreAdapter extends BaseQuickAdapter<GoodsRelativeCommunityStoreListBean.ItemBean, BaseViewHolder> {
    public SelectCommunityStoreAdapter() {
        super(R.layout.item_select_community_store);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, GoodsRelativeCommunityStoreListBean.ItemBean item) {
        // The image loader takes the adapter's context and loads the logo straight into the row's
        // ImageView.
        ImageLoaderManager.getInstance().loadCircleImage(getContext(), item.logo, holder.getView(R.id.iv_store_logo));
        holder.setText(R.id.tv_store_name, item.name);
    }
}
