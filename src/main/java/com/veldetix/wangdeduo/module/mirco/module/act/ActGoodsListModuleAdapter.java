/*
 * Binds activity module items into one shared row layout that holds two containers, and shows one
 * of them per item according to item.type. convert hides both containers and then dispatches:
 * types 1 to 4 go to bindDataToActModule and type 5 goes to bindDataToAgentDiscountModule. Each
 * bind method fills its container, loads the image with rounded corners and resets the row's
 * RecyclerView margins. The static formatAgentPrice and formatBonusAmount build styled price text
 * and can also be called from outside.
 */
package com.veldetix.wangdeduo.module.mirco.module.act;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.mirco.bean.ActModuleDataBean;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.RichTextUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

/**
 * ------------- Description -------------
 * 活动模块 商品列表配置
 * ---------------------------------------
 */
public class ActGoodsListModuleAdapter extends BaseQuickAdapter<ActModuleDataBean.ItemBean, BaseViewHolder> {

    public static final int MODULE_STYLE_ONE = 0;

    public ActGoodsListModuleAdapter() {
        super(R.layout.item_act_goods_list_module);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActModuleDataBean.ItemBean item) {
        // Rows are recycled, so both containers are hidden on every bind; without this, a row
        // reused from a type 5 item would keep its agent container visible. A type outside 1 to 5
        // matches no case and leaves both containers hidden.
        helper.setGone(R.id.rl_container_act_goods, true)
                .setGone(R.id.ll_container_agent_discount, true);

        switch (item.type) {
            case 1://秒杀
                bindDataToActModule(helper, item);
                break;
            case 2://特卖
                bindDataToActModule(helper, item);
                break;
            case 3://预售
                bindDataToActModule(helper, item);
                break;
            case 4://直播
                bindDataToActModule(helper, item);
                break;
            case 5://省级/全国代理
                bindDataToAgentDiscountModule(helper, item);
                break;
        }
    }


    private void bindDataToActModule(BaseViewHolder helper, ActModuleDataBean.ItemBean item) {
        ImageView iv_goods_img = helper.getView(R.id.iv_goods_img);
        TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
        TextView tv_goods_original_price = helper.getView(R.id.tv_goods_original_price);

        helper.setGone(R.id.rl_container_act_goods, false);


        // Rounds only the left edge at 10 dp (CornerType.LEFT), while the agent card rounds all
        // corners at 6 dp.
        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, iv_goods_img, SizeUtils.dp2px(10),
                0, CornerType.LEFT);


        // The switch has no default because convert only calls this method for types 1 to 4.
        switch (item.type) {
            case 1:
                helper.setImageResource(R.id.iv_goods_img_label, R.drawable.icon_act_module_maiosha_img_label);
                break;
            case 2:
                helper.setImageResource(R.id.iv_goods_img_label, R.drawable.icon_act_module_temai_img_label);
                break;
            case 3:
                helper.setImageResource(R.id.iv_goods_img_label, R.drawable.icon_act_module_yushou_img_label);
                break;
            case 4:
                helper.setImageResource(R.id.iv_goods_img_label, R.drawable.icon_act_module_zhibo_img_label);
                break;
        }

        helper.setText(R.id.tv_goods_name, item.name);

        FormatUtils.formatPrice(tv_goods_price, item.price);
        FontUtils.setPriceFont(tv_goods_price);

        FormatUtils.formatOriginalPrice(tv_goods_original_price, item.original_price);


        // Margins are set on every bind because the agent branch zeroes the side margins, and a
        // recycled row needs them restored to 10 dp. The cast assumes the row sits in a
        // RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.bottomMargin = SizeUtils.dp2px(10);
        layoutParams.leftMargin = SizeUtils.dp2px(10);
        layoutParams.rightMargin = SizeUtils.dp2px(10);
        helper.itemView.setLayoutParams(layoutParams);
    }

    private void bindDataToAgentDiscountModule(BaseViewHolder helper, ActModuleDataBean.ItemBean item) {
        ImageView iv_agent_discount_goods_img = helper.getView(R.id.iv_agent_discount_goods_img);

        TextView tv_province_agent_price = helper.getView(R.id.tv_province_agent_price);
        TextView tv_province_agent_original_price = helper.getView(R.id.tv_province_agent_original_price);

        TextView tv_country_agent_price = helper.getView(R.id.tv_country_agent_price);
        TextView tv_country_agent_original_price = helper.getView(R.id.tv_country_agent_original_price);

        TextView tv_bonus_amount = helper.getView(R.id.tv_bonus_amount);

        helper.setGone(R.id.ll_container_agent_discount, false);


        ImageLoaderManager.getInstance().loadRoundRectImage(getContext(), item.image, iv_agent_discount_goods_img,
                SizeUtils.dp2px(6), 0, CornerType.ALL);

        helper.setText(R.id.tv_agent_discount_goods_name, item.name);

        // The sale price and sales count are plain text, while the agent and bonus prices below
        // use the styled builders.
        helper.setText(R.id.tv_agent_discount_goods_price, "售价：¥" + FormatUtils.formatDecimal(item.price));

        helper.setText(R.id.tv_agent_discount_goods_sale_num, "销量：" + item.sales);

        formatAgentPrice(tv_province_agent_price, item.province_amount, "（年/省）");
        RichTextUtils.getBuilder("原价：¥" + FormatUtils.formatDecimal(item.origin_province_amount))
                .setStrikethrough()
                .into(tv_province_agent_original_price);

        formatAgentPrice(tv_country_agent_price, item.country_amount, "（年/全国）");
        RichTextUtils.getBuilder("原价：¥" + FormatUtils.formatDecimal(item.origin_country_amount))
                .setStrikethrough()
                .into(tv_country_agent_original_price);

        formatBonusAmount(tv_bonus_amount, item.bonus_amount);


        // Agent rows span the full width with zero side margins and keep only the 10 dp bottom
        // gap.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        layoutParams.bottomMargin = SizeUtils.dp2px(10);
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        helper.itemView.setLayoutParams(layoutParams);
    }


    /**
     * Builds the text in four segments, and each styling call applies to the segment appended just
     * before it: "¥ " at 0.67 size, the integer part plus a dot at full size in bold, the decimal
     * part at 0.89 in bold, and typeText at 0.67. For parts {"12","50"} and "（年/省）" the view shows
     * "¥ 12.50（年/省）". The code reads split[0] and split[1], so getIntegerAndDecimal must return at
     * least two entries.
     */
    public static void formatAgentPrice(TextView view, double price, String typeText) {
        String formatPrice = FormatUtils.formatDecimal(price);

        String[] split = FormatUtils.getIntegerAndDecimal(formatPrice);

        RichTextUtils.getBuilder("¥ ")
                .setProportion(0.67f)
                .append(split[0] + ".")
                .setProportion(1)
                .setBold()
                .append(split[1])
                .setProportion(0.89f)
                .setBold()
                .append(typeText)
                .setProportion(0.67f)
                .into(view);
    }


    /**
     * Shows "¥ " at 0.67 size followed by the price string at full size in bold. The string is not
     * reformatted, so it appears exactly as received.
     */
    public static void formatBonusAmount(TextView view, String price) {
        RichTextUtils.getBuilder("¥ ")
                .setProportion(0.67f)
                .append(price)
                .setProportion(1)
                .setBold()
                .into(view);
    }
}
