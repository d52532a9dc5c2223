/*
 * Binds goods cards for search results and store pages, in either a grid or a list layout. The
 * view type for every row comes from a static itemStyle field on SearchResultActivity or
 * StoreBaseFragment, chosen by the source passed to the constructor. A screen therefore switches
 * layouts by changing that field and refreshing the adapter. convert fills the image, name, price,
 * labels and tag icons, then sets per-row margins and, in grid style, an image height that matches
 * those margins.
 */
package com.veldetix.wangdeduo.module.goods.search.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.bean.ActLabelBean;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.bean.GoodsLabelBean;
import com.veldetix.wangdeduo.module.goods.search.SearchResultActivity;
import com.veldetix.wangdeduo.module.store.fragment.StoreBaseFragment;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.veldetix.wangdeduo.utils.LabelUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.LabelTextView;

import java.util.List;

public class SearchResultGoodsAdapter extends BaseDelegateMultiAdapter<GoodsBean, BaseViewHolder> {
    /**
     * Source values for the constructor. Both search values read SearchResultActivity.itemStyle,
     * while FROM_STORE and any other value read StoreBaseFragment.itemStyle. Only
     * FROM_SEARCH_RESULT_COUPON changes how a row is bound, by driving the cart icon.
     */
    public static final int FROM_SEARCH_RESULT = 0;
    public static final int FROM_SEARCH_RESULT_COUPON = 1;
    public static final int FROM_STORE = 2;

    /**
     * View type values. They must match what the static itemStyle fields hold, since only these
     * two types have layouts registered.
     */
    public static final int ITEM_STYLE_GRID = 0;
    public static final int ITEM_STYLE_LIST = 1;

    /**
     * Copy of the constructor's source, read in convert; the type delegate uses the captured
     * parameter instead.
     */
    private int mFrom = 0;

    public SearchResultGoodsAdapter(final int from) {
        super();
        mFrom = from;
        setMultiTypeDelegate(new BaseMultiTypeDelegate<GoodsBean>() {
            @Override
            public int getItemType(List<? extends GoodsBean> data, int position) {
                // The position is not consulted, so all rows share one layout at a time.
                switch (from) {
                    case FROM_SEARCH_RESULT:
                    case FROM_SEARCH_RESULT_COUPON:
                        return SearchResultActivity.itemStyle;
                    case FROM_STORE:
                        return StoreBaseFragment.itemStyle;
                    default:
                        return StoreBaseFragment.itemStyle;
                }
            }
        });
        // Both layouts must contain every id convert looks up, with a LabelTextView at
        // tv_goods_name and, for the coupon source, an iv_cart view.
        getMultiTypeDelegate().addItemType(ITEM_STYLE_GRID, R.layout.item_search_result_goods_grid)
                .addItemType(ITEM_STYLE_LIST, R.layout.item_goods_list_module_two);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsBean item) {
        ImageView goodsIv = holder.getView(R.id.iv_goods_img);
        // The view type tells which layout was inflated, so the corner side and the margin branch
        // below follow it rather than re-reading the static fields.
        int itemStyle = holder.getItemViewType();
        // Grid cards round the image's top corners and list cards round its left corners, both
        // with a 6dp radius.
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image,
                goodsIv, SizeUtils.dp2px(6f), 0,
                itemStyle == ITEM_STYLE_GRID ? CornerType.TOP : CornerType.LEFT);
        holder.setText(R.id.tv_goods_name, item.name);
        // 显示价格
        TextView priceTv = holder.getView(R.id.tv_goods_price);
        FormatUtils.formatPrice(priceTv, item.price);
        // 特殊字体
        FontUtils.setPriceFont(holder.getView(R.id.tv_goods_price));
        // The original price is hidden for every row.
        holder.setVisible(R.id.tv_goods_original_price, false);
        ActLabelBean activeLabelBean = item.active;
        boolean isSpecialStyle = activeLabelBean != null;
        // 如果有可显示的活动就显示活动
        if (isSpecialStyle) {
            // tv_goods_name is cast to LabelTextView here. The label and name replace the plain
            // text set above.
            LabelTextView goodsLabelTv = holder.getView(R.id.tv_goods_name);
            String label = activeLabelBean.label;
            LabelTextView.Label activeTv = new LabelTextView.Label(
                    1, true, Color.parseColor("#EE0979"),
                    Color.parseColor("#FF6A00"), label, Color.WHITE);
            goodsLabelTv.setLabelAndContent(activeTv, item.name);
        }
        // 拼团
        if (item.is_groupwork == 1) {
            // This runs after the activity label, so an item that has both shows only the
            // group-buy label.
            LabelTextView goodsLabelTv = holder.getView(R.id.tv_goods_name);
            LabelUtils.setSpellGroupLabelAndContent(goodsLabelTv, item.name);
        }
        // Both tag icons are hidden first because recycled rows keep the previous item's state.
        // Null tag entries leave their slot hidden.
        holder.setVisible(R.id.iv_label_one, false);
        holder.setVisible(R.id.iv_label_two, false);
        if (item.tag != null && item.tag.size() > 0) {
            List<GoodsLabelBean> labelList = item.tag;
            if (labelList.size() == 1) {
                GoodsLabelBean labelBeanLeft = labelList.get(0);
                if (labelBeanLeft != null) {
                    holder.setVisible(R.id.iv_label_one, true);
                    ImageLoaderManager.getInstance().loadImage(getContext(), labelBeanLeft.image, holder.getView(R.id.iv_label_one));
                }
            } else {
                // With two or more tags, index 0 goes to the left icon and index 1 to the right;
                // any further tags are ignored.
                GoodsLabelBean labelBeanLeft = labelList.get(0);
                if (labelBeanLeft != null) {
                    holder.setVisible(R.id.iv_label_one, true);
                    ImageLoaderManager.getInstance().loadImage(getContext(), labelBeanLeft.image, holder.getView(R.id.iv_label_one));
                }
                GoodsLabelBean labelBeanRight = labelList.get(1);
                if (labelBeanRight != null) {
                    holder.setVisible(R.id.iv_label_two, true);
                    ImageLoaderManager.getInstance().loadImage(getContext(), labelBeanRight.image, holder.getView(R.id.iv_label_two));
                }
            }
        }
        // For other sources, the cart icon is left as the layout or a previous bind set it.
        if (mFrom == FROM_SEARCH_RESULT_COUPON) {
            ImageView cartIv = holder.getView(R.id.iv_cart);
            if (activeLabelBean != null && activeLabelBean.type == 3) {
                // 此活动类型不显示购物车
                cartIv.setVisibility(View.GONE);
            } else {
                cartIv.setVisibility(View.VISIBLE);
            }
        }
        // In grid style, even positions are the left column (10dp left and 3dp right margin) and
        // odd positions the right column (3dp left and 10dp right). Margins are set on every bind
        // because a recycled view can move between columns.
        int position = holder.getLayoutPosition();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        switch (itemStyle) {
            case ITEM_STYLE_GRID:
                if (position % 2 == 0) {
                    layoutParams.leftMargin = SizeUtils.dp2px(10);
                    layoutParams.topMargin = SizeUtils.dp2px(6);
                    layoutParams.rightMargin = SizeUtils.dp2px(3);
                } else {
                    layoutParams.leftMargin = SizeUtils.dp2px(3);
                    layoutParams.topMargin = SizeUtils.dp2px(6);
                    layoutParams.rightMargin = SizeUtils.dp2px(10);
                }
                RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) goodsIv.getLayoutParams();
                // The screen width minus both cards' horizontal margins (10+3+3+10 = 26dp), split
                // in two. For a 1080px screen where dp2px(26) returns 78, the height is (1080 -
                // 78) / 2 = 501px.
                imgParams.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(10 + 10 + 3 * 2)) / 2;
                goodsIv.setLayoutParams(imgParams);
                break;
            case ITEM_STYLE_LIST:
                layoutParams.leftMargin = SizeUtils.dp2px(10);
                layoutParams.topMargin = SizeUtils.dp2px(5);
                layoutParams.rightMargin = SizeUtils.dp2px(10);
                break;
            default:
                break;
        }
        // Reassigning the params applies the margin changes made in place above.
        holder.itemView.setLayoutParams(layoutParams);
    }
}
