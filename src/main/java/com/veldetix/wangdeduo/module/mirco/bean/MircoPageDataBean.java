/*
 * Response body for a micro page: data holds the page title, two background colour strings and the
 * ordered list of ModuleBean entries. Each ModuleBean describes one module's margins, display
 * flags, timing and its own module_data items. ActGoodsListModuleHolder and CountDownModuleHolder
 * read a ModuleBean to lay out and fill a module. ModuleItemBean entries carry a grid position,
 * imagery and a skip_type with a SkipValueBean target.
 */
package com.veldetix.wangdeduo.module.mirco.bean;

import com.quavovel.baselibrary.frame.net.request.NetResult;

import java.util.List;

/**
 * ------------- Description -------------
 * 微页面列表实体类
 * ---------------------------------------
 */
public final class MircoPageDataBean extends NetResult {


    public DataBean data;

    public class DataBean {

        public List<ModuleBean> content;

        public String title;
        public String page_bg_start_color;
        public String page_bg_end_color;
    }

    public class ModuleBean {
        /**
         * CountDownModuleHolder halves margin_top before the dp conversion, so 20 gives a 10 dp
         * top margin.
         */
        public int margin_top;
        public int margin_bottom;
        public int margin_left;
        public int margin_right;
        public float bg_scale;
        public float scale;
        public String bg_url;
        /**
         * Sent as the module identifier when ActGoodsListModuleHolder requests the module's
         * products.
         */
        public String module_id;
        public int module_type;
        public String module_name;
        public int module_style;
        public int show_original_price;
        public int show_price;
        public int show_name;
        public int show_buy;
        public int show_cart;
        public String select_color;
        /**
         * Parsed with Color.parseColor for the countdown labels; a value that fails to parse falls
         * back to white.
         */
        public String color;
        public int buy_style;
        public int cart_style;
        public int show_title;
        public int img_type;
        /**
         * show_bg and show_clock are read with 0 meaning hidden and any other value meaning shown.
         */
        public int show_bg;
        public String img1;
        public String img2;
        public String img3;
        public String bg_img;
        public long start_time;
        /**
         * Seconds since the epoch; the countdown multiplies it by 1000 before subtracting the
         * current time in milliseconds.
         */
        public long end_time;

        public int show_explain;
        public String button_text;
        public int show_button;
        public int indicator_style;
        public int scrollable_num;
        public int select_index;

        public List<ModuleItemBean> module_data;

        public int number;
        public int show_clock;

    }

    public class ModuleItemBean {
        public int row;
        public int column;

        public String coupon_id;
        public String page_id;
        public int img_type;
        public String img;
        public String title;
        public String sub_title;
        public String description;
        public String color;
        public int status;
        public double amount;
        public int x;
        public int y;
        public int skip_type;
        public SkipValueBean skip_value;

        public int bg_type;
        public String bg_img;
        public String bg_start_color;
        public String bg_end_color;
        public int title_align;
        public int show_more;
    }

}
