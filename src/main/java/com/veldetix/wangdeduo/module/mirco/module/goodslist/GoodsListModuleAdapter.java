/*
 * Renders goods in one of six module styles, and every item in a list uses the same style. The
 * style, from the constructor or setModuleStyle, works as the view type and picks the item layout.
 * convert reads it to choose corner rounding, labels, cart/buy controls and item margins. The
 * module bean supplied by setModuleBean sets which title, price and button views are shown.
 * GoodsListModuleHolder sets the style and the bean before any goods are loaded.
 */
package com.veldetix.wangdeduo.module.mirco.module.goodslist;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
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
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.veldetix.wangdeduo.utils.LabelUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.ColorUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.ScreenUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.widget.LabelTextView;

import java.util.List;

public class GoodsListModuleAdapter extends BaseDelegateMultiAdapter<GoodsBean, BaseViewHolder> {

    /**
     * These values match moduleBean.module_style, which GoodsListModuleHolder also uses to pick
     * the layout manager.
     */
    public static final int MODULE_STYLE_ONE = 0;
    public static final int MODULE_STYLE_TWO = 1;
    public static final int MODULE_STYLE_THREE = 2;
    public static final int MODULE_STYLE_FORE = 3;
    public static final int MODULE_STYLE_FIVE = 4;
    public static final int MODULE_STYLE_SIX = 5;

    /**
     * Read on every convert call to branch the binding. It must match the type the delegate
     * returns.
     */
    private int mModuleType;
    /**
     * May be null; then the show_* flags are not applied and the layout's own visibility stays.
     */
    private MircoPageDataBean.ModuleBean mModuleBean;

    /**
     * The delegate returns moduleType for every position, so all rows share one view type. Styles
     * THREE and FORE share one layout.
     */
    public GoodsListModuleAdapter(int moduleType) {
        mModuleType = moduleType;

        setMultiTypeDelegate(new BaseMultiTypeDelegate<GoodsBean>() {
            @Override
            public int getItemType(List<? extends GoodsBean> list, int i) {
                return moduleType;
            }
        });

        getMultiTypeDelegate()
                .addItemType(MODULE_STYLE_ONE, R.layout.item_goods_list_module_one)
                .addItemType(MODULE_STYLE_TWO, R.layout.item_goods_list_module_two)
                .addItemType(MODULE_STYLE_THREE, R.layout.item_goods_list_module_three)
                .addItemType(MODULE_STYLE_FORE, R.layout.item_goods_list_module_three)
                .addItemType(MODULE_STYLE_FIVE, R.layout.item_goods_list_module_five)
                .addItemType(MODULE_STYLE_SIX, R.layout.item_goods_list_module_six);

    }

    /**
     * Registers no view types; setModuleStyle supplies them, and GoodsListModuleHolder calls it
     * before any data is set.
     */
    public GoodsListModuleAdapter() {
    }

    /**
     * Each call installs a new delegate and registers the same six layouts on it, so a reused
     * adapter can switch style.
     */
    public void setModuleStyle(int moduleType) {
        mModuleType = moduleType;

        setMultiTypeDelegate(new BaseMultiTypeDelegate<GoodsBean>() {
            @Override
            public int getItemType(List<? extends GoodsBean> list, int i) {
                return moduleType;
            }
        });

        getMultiTypeDelegate()
                .addItemType(MODULE_STYLE_ONE, R.layout.item_goods_list_module_one)
                .addItemType(MODULE_STYLE_TWO, R.layout.item_goods_list_module_two)
                .addItemType(MODULE_STYLE_THREE, R.layout.item_goods_list_module_three)
                .addItemType(MODULE_STYLE_FORE, R.layout.item_goods_list_module_three)
                .addItemType(MODULE_STYLE_FIVE, R.layout.item_goods_list_module_five)
                .addItemType(MODULE_STYLE_SIX, R.layout.item_goods_list_module_six);

    }

    public void setModuleBean(MircoPageDataBean.ModuleBean moduleBean) {
        this.mModuleBean = moduleBean;
    }

    /**
     * Every style's layout must hold the four views fetched below, since they are used without
     * null checks.
     */
    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {

        ImageView imageView = helper.getView(R.id.iv_goods_img);
        LabelTextView goodsName = helper.getView(R.id.tv_goods_name);
        TextView price = helper.getView(R.id.tv_goods_price);
        TextView original_price = helper.getView(R.id.tv_goods_original_price);

        // Images get 6dp rounding on the left corners for styles one, two and five and on the top
        // corners for three, four and six. A style outside 0–5 loads no image.
        switch (mModuleType) {
            case MODULE_STYLE_ONE:
            case MODULE_STYLE_TWO:
                ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, imageView, SizeUtils.dp2px(6f), 0, CornerType.LEFT);
                break;
            case MODULE_STYLE_THREE:
            case MODULE_STYLE_FORE:
                ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, imageView, SizeUtils.dp2px(6f), 0, CornerType.TOP);
                break;
            case MODULE_STYLE_FIVE:
                ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, imageView, SizeUtils.dp2px(6f), 0, CornerType.LEFT);
                break;
            case MODULE_STYLE_SIX:
                ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, imageView, SizeUtils.dp2px(6f), 0, CornerType.TOP);
                break;
        }

        goodsName.setText(item.name);
        FormatUtils.formatPrice(price, item.price);
        FontUtils.setPriceFont(price);
        FormatUtils.formatOriginalPrice(original_price, item.original_price);

        ActLabelBean active = item.active;
        // With an activity, a gradient label with the activity text is put before the name.
        if (active != null) {
            LabelTextView.Label good_act_tag = new LabelTextView.Label(1, true, Color.parseColor("#EE0979"), Color.parseColor("#FF6A00"), active.label, Color.WHITE);
            goodsName.setLabelAndContent(good_act_tag, item.name);
        }

        // Runs after the activity label, so when both apply the group label call is the last to
        // write the name view.
        if (item.is_groupwork == 1) {
            LabelUtils.setSpellGroupLabelAndContent(goodsName, item.name);
        }

        // Both tag views are hidden first because recycled rows may still show tags from an
        // earlier item. Only the first two tags are used, and a null tag leaves its view hidden.
        // Style six skips this block.
        if (mModuleType != MODULE_STYLE_SIX) {
            helper.setVisible(R.id.iv_label_one, false);
            helper.setVisible(R.id.iv_label_two, false);

            List<GoodsLabelBean> labels = item.tag;
            if (labels != null && labels.size() > 0) {
                if (labels.size() == 1) {
                    if (labels.get(0) != null) {
                        helper.setVisible(R.id.iv_label_one, true);
                        ImageLoaderManager.getInstance().loadImage(getContext(), labels.get(0).image, helper.getView(R.id.iv_label_one));
                    }
                } else {
                    if (labels.get(0) != null) {
                        helper.setVisible(R.id.iv_label_one, true);
                        ImageLoaderManager.getInstance().loadImage(getContext(), labels.get(0).image, helper.getView(R.id.iv_label_one));
                    }

                    if (labels.get(1) != null) {
                        helper.setVisible(R.id.iv_label_two, true);
                        ImageLoaderManager.getInstance().loadImage(getContext(), labels.get(1).image, helper.getView(R.id.iv_label_two));
                    }
                }
            }
        }

        // Title and price flags use INVISIBLE, so hidden text keeps its space. The original price
        // also needs a value above 0.
        if (mModuleBean != null) {
            goodsName.setVisibility(mModuleBean.show_title == 1 ? View.VISIBLE : View.INVISIBLE);
            price.setVisibility(mModuleBean.show_price == 1 ? View.VISIBLE : View.INVISIBLE);
            original_price.setVisibility(mModuleBean.show_original_price == 1 && item.original_price > 0 ? View.VISIBLE : View.INVISIBLE);

            // Only styles one, two and five have the cart icon and buy button.
            if (mModuleType == MODULE_STYLE_ONE || mModuleType == MODULE_STYLE_TWO || mModuleType == MODULE_STYLE_FIVE) {
                ImageView cart = helper.getView(R.id.iv_cart);
                TextView buy = helper.getView(R.id.tv_buy);

                cart.setVisibility(mModuleBean.show_cart == 1 ? View.VISIBLE : View.GONE);
                // cart_style 2 selects the second cart icon; every other value, including 1,
                // selects the first.
                if (mModuleBean.cart_style != 2) {
                    cart.setImageResource(R.drawable.icon_good_list_module_cart_one);
                } else {
                    cart.setImageResource(R.drawable.icon_good_list_module_cart_two);
                }
                buy.setVisibility(mModuleBean.show_buy == 1 ? View.VISIBLE : View.GONE);
                // buy_style 2 gives a filled round red button and 3 a filled 2dp-corner red one,
                // both with white text. 1 and any unknown value (default falls into case 1) give
                // an outlined button with theme-colored text.
                switch (mModuleBean.buy_style) {
                    case 2:
                        buy.setBackgroundResource(R.drawable.shape_bg_radious999dp_red_ff2b53);
                        buy.setTextColor(ColorUtils.getColor(R.color.white));
                        break;
                    case 3:
                        buy.setBackgroundResource(R.drawable.shape_bg_radious2dp_red_ff2b53);
                        buy.setTextColor(ColorUtils.getColor(R.color.white));
                        break;
                    default:
                    case 1:
                        buy.setBackgroundResource(R.drawable.shape_nullbg_radious999dp_red_ff2b53);
                        buy.setTextColor(ColorUtils.getColor(R.color.colorAppTheme));
                        break;
                }
            }
        }

        // The position counts header views, so the column checks below use it together with the
        // header count.
        final int itemPosition = helper.getLayoutPosition();
        int headerLayoutCount = getHeaderLayoutCount();
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        switch (mModuleType) {
            case MODULE_STYLE_SIX:
            case MODULE_STYLE_FIVE:
                // Horizontal styles: only the first item gets a 10dp left margin and every item
                // gets 10dp on the right. That gives 10dp at both ends and between items.
                if (itemPosition == 0) {
                    ((RecyclerView.LayoutParams) layoutParams).leftMargin = SizeUtils.dp2px(10f);
                } else {
                    ((RecyclerView.LayoutParams) layoutParams).leftMargin = 0;
                }
                ((RecyclerView.LayoutParams) layoutParams).rightMargin = SizeUtils.dp2px(10f);
                // These holder calls come after the per-view calls above, so they set the final
                // cart/buy state for style five. Cases ONE and TWO do the same.
                if (mModuleType == MODULE_STYLE_FIVE) {
                    if (mModuleBean != null) {
                        helper.setVisible(R.id.iv_cart, mModuleBean.show_cart == 1);
                        helper.setVisible(R.id.tv_buy, mModuleBean.show_buy == 1);
                    }
                }
                break;
            case MODULE_STYLE_FORE:
            case MODULE_STYLE_THREE:
                // Style three fixes the name at two lines so grid rows line up. Style four only
                // caps it at two, so staggered items can differ in height.
                if (mModuleType == MODULE_STYLE_THREE) {
                    goodsName.setLines(2);
                } else {
                    goodsName.setMaxLines(2);
                }
                // Two columns: without headers, even positions are the left column (left 10dp,
                // right 0) and odd ones the right column (left 6dp, right 10dp). Each gets 6dp at
                // the bottom.
                if (headerLayoutCount == 0) {
                    if (itemPosition % 2 == 0) {
                        ((RecyclerView.LayoutParams) layoutParams).leftMargin = SizeUtils.dp2px(10f);
                        ((RecyclerView.LayoutParams) layoutParams).bottomMargin = SizeUtils.dp2px(6f);
                        ((RecyclerView.LayoutParams) layoutParams).rightMargin = 0;
                    } else {
                        ((RecyclerView.LayoutParams) layoutParams).leftMargin = SizeUtils.dp2px(6f);
                        ((RecyclerView.LayoutParams) layoutParams).bottomMargin = SizeUtils.dp2px(6f);
                        ((RecyclerView.LayoutParams) layoutParams).rightMargin = SizeUtils.dp2px(10f);
                    }
                } else {
                    // With a header the parity flips, because item positions start after it. Odd
                    // positions then take the left-column margins.
                    if (itemPosition % 2 == 1) {
                        ((RecyclerView.LayoutParams) layoutParams).leftMargin = SizeUtils.dp2px(10f);
                        ((RecyclerView.LayoutParams) layoutParams).bottomMargin = SizeUtils.dp2px(6f);
                        ((RecyclerView.LayoutParams) layoutParams).rightMargin = 0;
                    } else {
                        if (itemPosition != 0) {
                            ((RecyclerView.LayoutParams) layoutParams).leftMargin = SizeUtils.dp2px(6f);
                            ((RecyclerView.LayoutParams) layoutParams).bottomMargin = SizeUtils.dp2px(6f);
                            ((RecyclerView.LayoutParams) layoutParams).rightMargin = SizeUtils.dp2px(10f);
                        }
                    }
                }
                // The cast requires the image's parent in the layout to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // The image height is half the width left after the 10dp + 6dp + 10dp margins.
                // Example: a 1080px screen at density 3 gives (1080 − 78) / 2 = 501px.
                layoutParams1.height = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(26f)) / 2;
                imageView.setLayoutParams(layoutParams1);
                break;
            // Single-column list: 10dp on the bottom, left and right.
            case MODULE_STYLE_ONE:
                ((RecyclerView.LayoutParams) layoutParams).bottomMargin = SizeUtils.dp2px(10f);
                ((RecyclerView.LayoutParams) layoutParams).leftMargin = SizeUtils.dp2px(10f);
                ((RecyclerView.LayoutParams) layoutParams).rightMargin = SizeUtils.dp2px(10f);
                if (mModuleBean != null) {
                    helper.setVisible(R.id.iv_cart, mModuleBean.show_cart == 1);
                    helper.setVisible(R.id.tv_buy, mModuleBean.show_buy == 1);
                }
                break;
            // Same as style one but with a 5dp bottom margin, so rows sit closer.
            case MODULE_STYLE_TWO:
                ((RecyclerView.LayoutParams) layoutParams).bottomMargin = SizeUtils.dp2px(5f);
                ((RecyclerView.LayoutParams) layoutParams).leftMargin = SizeUtils.dp2px(10f);
                ((RecyclerView.LayoutParams) layoutParams).rightMargin = SizeUtils.dp2px(10f);
                if (mModuleBean != null) {
                    helper.setVisible(R.id.iv_cart, mModuleBean.show_cart == 1);
                    helper.setVisible(R.id.tv_buy, mModuleBean.show_buy == 1);
                }
                break;
        }

        // Sets the edited params back on the item view so the new margins take effect.
        helper.itemView.setLayoutParams(layoutParams);
    }

}
