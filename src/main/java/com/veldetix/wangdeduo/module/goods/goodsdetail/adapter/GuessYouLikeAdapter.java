/*
 * Binds the "guess you like" goods grid and lets the caller put its own header views in the first
 * positions of the same list. getDefItemViewType gives each position i below the header count the
 * type i+1. onCreateDefViewHolder turns that type back into mHeaderViews[type-1], and every other
 * position uses type 0 and the goods cell layout. convert fills type 0 holders with image, name,
 * price, labels and margins, and only resets layout parameters for header types 1, 2 and 4.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.bean.ActLabelBean;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.bean.GoodsLabelBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.LabelTextView;

import java.util.List;

public class GuessYouLikeAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    private Context mContext;
    /**
     * Header views in list order; their count is how many leading positions are treated as
     * headers.
     */
    private View[] mHeaderViews;

    public GuessYouLikeAdapter(Context context,View... headerViews) {
        super(R.layout.item_goods_list_module_three);
        mContext = context;
        mHeaderViews = headerViews;
    }

    /**
     * For pages that add their header with addHeaderView (empty/logout states, pay success pages):
     * type names the page (0 normal, 1 spell group / group buy); the goods cell is the same for both.
     */
    public GuessYouLikeAdapter(Context context, int type) {
        // Passes no header views, so the varargs array is empty rather than null, and
        // getDefItemViewType gives every position the default type.
        this(context);
    }

    @Override
    protected int getDefItemCount() {
        // Headers are not added to the count, so a header takes the position of the data item with
        // the same index; convert still receives that item but only applies header layout
        // parameters.
        return super.getDefItemCount();
    }

    @Override
    protected int getDefItemViewType(int position) {
        if (mHeaderViews == null){
            return super.getDefItemViewType(position);
        }else{
            // Example: with two header views, positions 0 and 1 get types 1 and 2, and position 2
            // onward falls to the default.
            if (position < mHeaderViews.length){
                return position + 1;
            }else{
                return super.getDefItemViewType(position);

            }
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return super.onCreateDefViewHolder(parent, viewType);
        } else {
            // Maps type n back to the header at index n-1, the inverse of getDefItemViewType; the
            // given View itself is used, not a fresh inflation.
            View view = mHeaderViews[viewType - 1];
            return createBaseViewHolder(view);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        int itemViewType = helper.getItemViewType();
        if (itemViewType == 0) {
            ImageView ivGoodsImg = helper.getView(R.id.iv_goods_img);
            ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, ivGoodsImg, SizeUtils.dp2px(6), 0, CornerType.TOP);
            helper.setText(R.id.tv_goods_name, item.name);
            TextView tv = helper.getView(R.id.tv_goods_price);
            FormatUtils.formatPrice(tv, item.price);
            FontUtils.setPriceFont(tv);
            // The original price shows only when it is positive; setting visibility in both
            // branches clears what a recycled holder showed before.
            if (item.original_price > 0.00) {
                helper.setVisible(R.id.tv_goods_original_price, true);
                TextView tvGoodsOriginalPrice = helper.getView(R.id.tv_goods_original_price);
                FormatUtils.formatOriginalPrice(tvGoodsOriginalPrice, item.original_price);
            } else {
                helper.setVisible(R.id.tv_goods_original_price, false);
            }

            //设置文字标签
            ActLabelBean active = item.active;
            // With an active label, the name view is rewritten through setLabelAndContent with the
            // two given colours and white text; without one, the plain name from setText stays.
            if (active != null) {
                LabelTextView tvGoodsName = helper.getView(R.id.tv_goods_name);
                LabelTextView.Label label = new LabelTextView.Label(1, true, Color.parseColor("#EE0979"), Color.parseColor("#FF6A00"), active.label, Color.WHITE);
                tvGoodsName.setLabelAndContent(label, item.name);
            }

            //设置图片标签
            helper.setVisible(R.id.iv_label_one, false);
            helper.setVisible(R.id.iv_label_two, false);

            // Both tag images are hidden first so recycled holders drop an old tag. One tag shows
            // the first image, two or more show the first two and ignore the rest, and null
            // entries stay hidden.
            List<GoodsLabelBean> tag = item.tag;
            if (tag != null && tag.size() > 0) {
                if (tag.size() == 1) {
                    if (tag.get(0) != null) {
                        //一张图
                        helper.setVisible(R.id.iv_label_one, true);
                        ImageLoaderManager.getInstance().loadImage(getContext(), tag.get(0).image, helper.getView(R.id.iv_label_one));
                    }
                } else {
                    //两张图
                    if (tag.get(0) != null) {
                        helper.setVisible(R.id.iv_label_one, true);
                        ImageLoaderManager.getInstance().loadImage(getContext(), tag.get(0).image, helper.getView(R.id.iv_label_one));
                    }
                    if (tag.get(1) != null) {
                        helper.setVisible(R.id.iv_label_two, true);
                        ImageLoaderManager.getInstance().loadImage(getContext(), tag.get(1).image, helper.getView(R.id.iv_label_two));
                    }
                }
            }

            //设置商品图片的宽高
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivGoodsImg.getLayoutParams();
            // Example: if the screen is 1080px and dp2px(26) gives 78px, the height is (1080-78)/2
            // = 501px. The 26dp equals two cells' side margins of 10dp + 3dp each.
            layoutParams.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(26)) / 2;
            ivGoodsImg.setLayoutParams(layoutParams);

            //设置item布局的边距
            RecyclerView.LayoutParams itemLayoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            // Odd layout positions get 10dp left and 3dp right, and even ones the mirror image.
            // Either way a cell has 13dp of side margin. Layout positions count header positions
            // too.
            if (helper.getLayoutPosition() % 2 == 1) {
                itemLayoutParams.leftMargin = SizeUtils.dp2px(10);
                itemLayoutParams.rightMargin = SizeUtils.dp2px(3);
                itemLayoutParams.bottomMargin = SizeUtils.dp2px(6);
            } else {
                itemLayoutParams.leftMargin = SizeUtils.dp2px(3);
                itemLayoutParams.rightMargin = SizeUtils.dp2px(10);
                itemLayoutParams.bottomMargin = SizeUtils.dp2px(6);
            }

            helper.itemView.setLayoutParams(itemLayoutParams);
        }


        if (itemViewType == 1) {
            // Header type 1 fills the width, with its height taken from SizeUtils.getHeight(1.0,
            // 0). Types 2 and 4 wrap their content, and any other header type keeps its own
            // parameters.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.getHeight(1.0, 0));
            helper.itemView.setLayoutParams(layoutParams);
        }

        if (itemViewType == 2) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            helper.itemView.setLayoutParams(layoutParams);
        }

        if (itemViewType == 4) {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            helper.itemView.setLayoutParams(layoutParams);
        }
    }

    private View getHeaderView() {
        // Inflates with a null root, so the layout's own root layout parameters are not applied.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_header_guess_you_like, null);
    }
}
