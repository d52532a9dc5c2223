/*
 * Binds group members to avatar cells. An item whose avatar equals the marker constant gets a
 * local icon; any other item loads a circular image whose border color, like the role label,
 * depends on status.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.common;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.SpellGroupUserBean;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public class SpellGroupUserAvatarAdapter extends BaseQuickAdapter<SpellGroupUserBean, BaseViewHolder> {

    /**
     * Avatar value that selects the drawable icon_spell_group_user_wenhao instead of loading from
     * the network.
     */
    public static final String AVATAR_URL = "wenhao";

    public SpellGroupUserAvatarAdapter() {
        super(R.layout.item_spell_group_user_avatar);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpellGroupUserBean item) {
        ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);

        // The comparison is called on the constant, so a null avatar does not throw here and goes
        // to the image loader.
        if (AVATAR_URL.equals(item.avatar)) {
            iv_user_avatar.setImageResource(R.drawable.icon_spell_group_user_wenhao);
        } else {
            // Status 1 draws a #6834D1 border and any other status a #CCCCCC one, both 1dp wide.
            ImageLoaderManager.getInstance().loadCircleWithBorderImage(getContext(), item.avatar, iv_user_avatar, SizeUtils.dp2px(1), ColorUtils.string2Int(item.status == 1 ? "#6834D1" : "#CCCCCC"));
        }

        // The role label depends only on status, so a marker item with status 1 also shows it.
        helper.setVisible(R.id.tv_group_role, item.status == 1);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // Every cell except the first is spaced 13dp from the one before it.
        if (helper.getLayoutPosition() != 0) {
            layoutParams.leftMargin = SizeUtils.dp2px(13f);
        }

        helper.itemView.setLayoutParams(layoutParams);

    }
}
