/*
 * Binds a list of circular avatar slots for a group purchase, choosing per item between a remote
 * image and a local drawable. Each MenuBean's url field carries either an image address or a
 * resource id, depending on its show flag.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.goodsdetail.MenuBean;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * 组团拼购用户头像列表适配器
 *
 */
public class GroupBuyMemberAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {

    public GroupBuyMemberAdapter() {
        super(R.layout.item_group_buy_user_avatar);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        // Shown members get a circle-cropped image from the url with a 1dp red border.
        if (item.isShow()) {
            ImageLoaderManager.getInstance().loadCircleWithBorderImage(getContext(), item.getUrl(), helper.getView(R.id.imv_user_avatars), SizeUtils.dp2px(1), ColorUtils.string2Int("#FE3E2E"));
        } else {
            // When the flag is off, the url string is parsed as an integer resource id. A
            // non-numeric value only prints the stack trace, so nothing is loaded into the view
            // for that item.
            try {
                ImageLoaderManager.getInstance().loadImage(getContext(), Integer.valueOf(item.getUrl()), helper.getView(R.id.imv_user_avatars));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

}
