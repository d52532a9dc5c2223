/*
 * Shows the evidence pictures for an after-sale application as a grid of picked media. One
 * placeholder item stands for the "add" cell, and every other item loads its picture into a
 * rounded image. In detail mode the delete icon is hidden.
 */
package com.veldetix.wangdeduo.module.order.aftersale.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldetix.wangdeduo.R;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.SizeUtils;

public class ApplyAfterSaleCredenceAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {


    /**
     * Either APPLY_TYPE or APPLY_DETAIL_TYPE, fixed at construction.
     */
    private int type;

    public static final int APPLY_TYPE = 1;
    public static final int APPLY_DETAIL_TYPE = 2;

    public ApplyAfterSaleCredenceAdapter(int type) {
        super(R.layout.item_apply_after_sale_credence);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {

        // Only detail mode hides the delete icon; apply mode leaves its visibility as the layout
        // sets it.
        if (type == APPLY_DETAIL_TYPE) {
            helper.setVisible(R.id.iv_delete, false);
        }
        // Both containers are hidden first and then exactly one is shown, so a recycled holder
        // never shows both.
        helper.setVisible(R.id.ll_container_add, false);
        helper.setVisible(R.id.rl_container_pic, false);
        String path = item.getPath();
        // The compressed file is used when the media is compressed, and the original path is used
        // otherwise.
        String picture = item.isCompressed() ? item.getCompressPath() : path;

        // An item whose path equals this fixed string is the add placeholder, not a real picture.
        if (item.getPath().equals("添加")) {
            helper.setVisible(R.id.ll_container_add, true);
        } else {
            helper.setVisible(R.id.rl_container_pic, true);

            ImageView ivUpload = helper.getView(R.id.iv_upload);
            ImageLoaderManager.getInstance().loadRoundRectImage(
                    getContext(),
                    picture,
                    ivUpload,
                    SizeUtils.dp2px(8f),
                    0,
                    CornerType.ALL);
        }

    }
}
