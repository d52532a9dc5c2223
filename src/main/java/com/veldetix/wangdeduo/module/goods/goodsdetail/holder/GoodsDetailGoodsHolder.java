/*
 * Renders the top block of the goods detail page from GoodsDetailBean.DataBean: the plain price or
 * a campaign bar with a countdown or presale deadline, plus name, sales, share saving, postage, an
 * upcoming-campaign notice, coupons, the agent entry and an optional group-buy sub-holder.
 * initHolderView inflates and wires the views and sends the config request once. RefreshHolderView
 * may run many times and rebinds everything, fetching user info when logged in. Network results
 * come back through the NetCallback methods keyed by request code. Spec taps and group-buy events
 * leave through listeners, and the timers stop only through cancelTimer and
 * cancelSpellGroupHolderTimer.
 */
package com.veldetix.wangdeduo.module.goods.goodsdetail.holder;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.domain.bean.ConfigBean;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.act.spellgroup.GoodsDetailSpellGroupHolder;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.SpellItemBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.adapter.GoodsDetailDiscountAdapter;
import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsDetailBean;
import com.veldetix.wangdeduo.module.mirco.MircoActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.veldetix.wangdeduo.module.user.coupon.receive.ReceiveCouponPop;
import com.veldetix.wangdeduo.utils.CountDownUtils;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseHolder;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.TimeUtils;
import com.zchu.rxcache.data.CacheResult;

/**
 * 商品详情页 - 商品基本信息的ViewHolder
 */
public class GoodsDetailGoodsHolder extends BaseHolder<GoodsDetailBean.DataBean> implements View.OnClickListener, NetCallback {
    /**
     * Request codes tell onLoadSuccess which bean type result.getData() holds, so each must match
     * the request it was sent with.
     */
    private static final int REQUEST_USER_INFO = 1;
    private static final int REQUEST_CONFIG_INFO = 2;

    private LinearLayout ll_holder_root;

    private RelativeLayout rl_container_act_bar; // 除普通商品外 其余显示的一个活动介绍条
    private ImageView iv_act_flag; // 在活动显示条中出现的活动标志
    private TextView tv_act_goods_price;// 活动价格
    private TextView tv_act_goods_original_price; // 原价格

    /**
     * Hour, minute and second boxes; presale hides them and shows a payment deadline instead.
     */
    private LinearLayout ll_container_count_down_time;
    /**
     * Holds either the countdown caption or the presale payment date and time.
     */
    private TextView tv_before_time_desc;
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    private TextView tv_goods_price;// 普通商品价格
    private TextView tv_goods_original_price; // 商品原价
    private TextView tv_goods_name;// 名称
    private TextView tv_self_buy_save_label; // 自行购买省多少钱的那个文案展示
    private TextView tv_postage;//运费
    private TextView tv_sale_num;//销量

    private LinearLayout ll_container_act_foreshow; // 活动预告
    private TextView tv_act_foreshow_desc;

    private RelativeLayout rl_container_discount;// 优惠券
    private RecyclerView rv_discount;

    private RelativeLayout rl_container_go_agent;//  去代言
    private TextView tv_go_agent;


    private RelativeLayout rl_container_goods_spec;// 商品规格
    private TextView tv_goods_spec;

    private ImageView iv_open_member;//开启会员


    /**
     * Product id from construction, used for the coupon popup, the agent page and the group-buy
     * holder.
     */
    private String mGoodsId;
    private GoodsDetailDiscountAdapter mAdapter;

    /**
     * Countdown started by the latest refresh whose campaign type is not 3; stays null until then.
     */
    private CountDownTimer mTimer;

    // 网络请求
    private NetClient mNetClient;

    // 领取优惠券
    private ReceiveCouponPop mReceiveCouponPop;

    // 商品拼团
    private GoodsDetailSpellGroupHolder mSpellGroupHolder;

    public GoodsDetailGoodsHolder(Context context, String goodsId) {
        super(context);
        mGoodsId = goodsId;
    }

    @Override
    public View initHolderView() {
        View holderView = LayoutInflater.from(mContext).inflate(R.layout.holder_goods_detail_goods, null);
        ll_holder_root = holderView.findViewById(R.id.ll_holder_root);
        rl_container_act_bar = holderView.findViewById(R.id.rl_container_act_bar);
        iv_act_flag = holderView.findViewById(R.id.iv_act_flag);
        tv_act_goods_price = holderView.findViewById(R.id.tv_act_goods_price);
        tv_act_goods_original_price = holderView.findViewById(R.id.tv_act_goods_original_price);
        ll_container_count_down_time = holderView.findViewById(R.id.ll_container_count_down_time);
        tv_before_time_desc = holderView.findViewById(R.id.tv_before_time_desc);
        tv_hour = holderView.findViewById(R.id.tv_hour);
        tv_minute = holderView.findViewById(R.id.tv_minute);
        tv_second = holderView.findViewById(R.id.tv_second);
        tv_goods_price = holderView.findViewById(R.id.tv_goods_price);
        tv_goods_original_price = holderView.findViewById(R.id.tv_goods_original_price);
        tv_goods_name = holderView.findViewById(R.id.tv_goods_name);
        tv_postage = holderView.findViewById(R.id.tv_postage);
        tv_sale_num = holderView.findViewById(R.id.tv_sale_num);
        tv_self_buy_save_label = holderView.findViewById(R.id.tv_self_buy_save_label);
        ll_container_act_foreshow = holderView.findViewById(R.id.ll_container_act_foreshow);
        tv_act_foreshow_desc = holderView.findViewById(R.id.tv_act_foreshow_desc);

        // The foreshow block and member icon start hidden; a refresh shows the foreshow only for
        // campaign types 1 to 4.
        ll_container_act_foreshow.setVisibility(View.GONE);

        iv_open_member = holderView.findViewById(R.id.iv_open_member);
        iv_open_member.setVisibility(View.GONE);

        rl_container_discount = holderView.findViewById(R.id.rl_container_discount);
        rv_discount = holderView.findViewById(R.id.rv_discount);
        rl_container_go_agent = holderView.findViewById(R.id.rl_container_go_agent);
        tv_go_agent = holderView.findViewById(R.id.tv_go_agent);
        rl_container_goods_spec = holderView.findViewById(R.id.rl_container_goods_spec);
        tv_goods_spec = holderView.findViewById(R.id.tv_goods_spec);

        initEvent();
        initDiscountRecyclerView();

        // The NetClient reports back to this holder. The config request goes out once per
        // inflation, not per refresh, and its result sets the sales-count visibility whenever it
        // arrives.
        mNetClient = new NetClient(mContext, this);
        mNetClient.requestConfigInfo(REQUEST_CONFIG_INFO, 1);
        return holderView;
    }

    private void initEvent() {
        rl_container_goods_spec.setOnClickListener(this);
        rl_container_discount.setOnClickListener(this);
        tv_go_agent.setOnClickListener(this);
        iv_open_member.setOnClickListener(this);
    }

    private void initDiscountRecyclerView() {
        rv_discount.setLayoutManager(new LinearLayoutManager(mContext));
        rv_discount.setNestedScrollingEnabled(false);
        // The adapter receives the discount container view.
        mAdapter = new GoodsDetailDiscountAdapter(rl_container_discount);
        rv_discount.setAdapter(mAdapter);
        // A tap that ends on the coupon rows becomes a click on the container at ACTION_UP, so the
        // coupon popup opens anywhere in the block. Returning false still lets the list handle the
        // event.
        rv_discount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rl_container_discount.performClick();
                }
                return false;
            }
        });
    }

    /**
     * Rebinds every view from data and can run repeatedly on the same holder; null data leaves the
     * previous state in place.
     */
    @Override
    public void RefreshHolderView(GoodsDetailBean.DataBean data) {
        if (null == data) return;
        // The member icon is forced hidden on every refresh.
        iv_open_member.setVisibility(View.GONE);

        // User info is requested only for a logged-in user, once per refresh.
        if (UserInfoManager.getInstance(mContext).isLogin()) {
            mNetClient.requestUserInfo(REQUEST_USER_INFO, 1);
        }

        GoodsDetailBean.ActBean act = data.active;
        // No campaign: plain price, plus the crossed-out price only when original_price is above 0
        // (for example, 0 hides it).
        if (null == act) {
            rl_container_act_bar.setVisibility(View.GONE);
            tv_goods_price.setVisibility(View.VISIBLE);
            FormatUtils.formatPrice(tv_goods_price, data.price);
            FontUtils.setPriceFont(tv_goods_price);

            FormatUtils.formatOriginalPrice(tv_goods_original_price, data.original_price);
            tv_goods_original_price.setVisibility(data.original_price > 0 ? View.VISIBLE : View.GONE);
        } else {
            // A campaign moves the price into the bar and hides the plain price views. Types 1 to
            // 4 pick a background and load act.icon; any other type falls back to the plain
            // layout.
            rl_container_act_bar.setVisibility(View.VISIBLE);
            tv_goods_price.setVisibility(View.GONE);
            tv_goods_original_price.setVisibility(View.GONE);

            switch (act.type) {
                case 1:// 秒杀
                    rl_container_act_bar.setBackgroundResource(R.drawable.bg_goods_detail_act_layout_maiosha);
                    ImageLoaderManager.getInstance().loadImage(mContext, act.icon, iv_act_flag);
                    break;
                case 2:// 特卖
                    rl_container_act_bar.setBackgroundResource(R.drawable.bg_goods_detail_act_layout_temai);
                    ImageLoaderManager.getInstance().loadImage(mContext, act.icon, iv_act_flag);
                    break;
                case 3:// 预售
                    rl_container_act_bar.setBackgroundResource(R.drawable.bg_goods_detail_act_layout_yushou);
                    ImageLoaderManager.getInstance().loadImage(mContext, act.icon, iv_act_flag);
                    break;
                case 4:// 直播
                    rl_container_act_bar.setBackgroundResource(R.drawable.bg_goods_detail_act_layout_live);
                    ImageLoaderManager.getInstance().loadImage(mContext, act.icon, iv_act_flag);
                    break;
                // For an unknown type the bar is hidden, yet the campaign price and countdown
                // below are still bound to its views.
                default:// 普通
                    rl_container_act_bar.setVisibility(View.GONE);
                    tv_goods_price.setVisibility(View.VISIBLE);
                    FormatUtils.formatPrice(tv_goods_price, data.price);
                    FontUtils.setPriceFont(tv_goods_price);

                    FormatUtils.formatOriginalPrice(tv_goods_original_price, data.original_price);
                    tv_goods_original_price.setVisibility(data.original_price > 0 ? View.VISIBLE : View.GONE);
                    break;
            }
            // 处理活动价格和划线价格
            tv_act_goods_price.setText("¥" + FormatUtils.formatDecimal(act.price));
            FontUtils.setPriceFont(tv_act_goods_price);

            FormatUtils.formatOriginalPrice(tv_act_goods_original_price, data.original_price);

            // Presale shows the balance-payment deadline from end_at (seconds times 1000) as a
            // date line and a time line, with no countdown.
            if (act.type == 3) {
                String date = TimeUtils.millis2String(act.end_at * 1000, "MM月dd日");
                String time = TimeUtils.millis2String(act.end_at * 1000, "HH:mm:ss");
                tv_before_time_desc.setText(date + "\n" + time + "付尾款");
                ll_container_count_down_time.setVisibility(View.GONE);
            } else {
                tv_before_time_desc.setText("距离结束仅剩");
                ll_container_count_down_time.setVisibility(View.VISIBLE);
                // Remaining time comes from the two server timestamps, not the device clock. For
                // example, end_at − now_time = 3661 s gives 3,661,000 ms, ticking every 1000 ms.
                long countDownTime = (act.end_at - act.now_time) * 1000;
                // The current millis as a string is both passed to countDownForThree and set as
                // tv_hour's tag.
                String timePrefix = String.valueOf(System.currentTimeMillis());
                tv_hour.setTag(timePrefix);
                mTimer = CountDownUtils.countDownForThree(tv_hour, tv_minute, tv_second,
                        countDownTime, 1000L, timePrefix, new CountDownUtils.CountDownCallBack() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onTick(long l) {

                            }
                        });
                // Each such refresh creates a new timer, and mTimer keeps only the latest one.
                mTimer.start();
            }
        }

        tv_goods_name.setText(data.name);
        tv_sale_num.setText("已售: " + data.sales);
        // Exactly 0.0 hides the label as INVISIBLE, so its space is kept. Otherwise the double is
        // concatenated as is: 3.5 gives 自购省3.5元 and 3 gives 自购省3.0元.
        if (data.fx_amount == 0.0) {
            tv_self_buy_save_label.setVisibility(View.INVISIBLE);
        } else {
            tv_self_buy_save_label.setVisibility(View.VISIBLE);
            tv_self_buy_save_label.setText("自购省" + data.fx_amount + "元");
        }
        // post_amount is a server string shown unchanged after the label.
        tv_postage.setText("运费：" + data.post_amount);

        GoodsDetailBean.ActForeshowBean preAct = data.pre_active;
        // The notice shows date_string followed by the type name for types 1 to 4. Other types
        // hide the container, though its text is still set.
        if (null != preAct) {
            ll_container_act_foreshow.setVisibility(View.VISIBLE);

            String type = "";
            switch (preAct.type) {
                case 1:// 秒杀
                    type = "秒杀";
                    break;
                case 2:// 特卖
                    type = "特卖";
                    break;
                case 3:// 预售
                    type = "预售";
                    break;
                case 4:// 直播
                    type = "直播";
                    break;
                default:// 普通
                    ll_container_act_foreshow.setVisibility(View.GONE);
                    break;
            }
            tv_act_foreshow_desc.setText(preAct.date_string + "开始，本商品将参与" + type);
        } else {
            ll_container_act_foreshow.setVisibility(View.GONE);
        }

        // A null or empty discount list hides the coupon row; otherwise the list goes to the
        // adapter through setNewInstance.
        if (data.discount == null || data.discount.size() == 0)
            rl_container_discount.setVisibility(View.GONE);
        else {
            rl_container_discount.setVisibility(View.VISIBLE);
            mAdapter.setNewInstance(data.discount);
        }

        // The agent entry shows only when show_agent is exactly 1.
        rl_container_go_agent.setVisibility(data.show_agent == 1 ? View.VISIBLE : View.GONE);
        initSpellGroupHolder(data);
    }

    /**
     * 初始化拼团ViewHolder
     */
    private void initSpellGroupHolder(GoodsDetailBean.DataBean data) {
        // is_groupwork 0 detaches the group-buy view but keeps the holder object for later reuse.
        // Any other value creates the holder once, attaches its view if it is missing and
        // refreshes it.
        if (data.is_groupwork == 0) {
            if (null != mSpellGroupHolder) {
                // indexOfChild returns -1 when the view is already detached, so repeated refreshes
                // without group-buy remove nothing.
                int index = ll_holder_root.indexOfChild(mSpellGroupHolder.mHolderView);
                if (index != -1) {
                    ll_holder_root.removeViewAt(index);
                }
            }
        } else {
            if (null == mSpellGroupHolder) {
                mSpellGroupHolder = new GoodsDetailSpellGroupHolder(mContext, mGoodsId);
                // Events go to mOnSpellGroupListener as read at click time, so a listener set
                // after creation still receives them; while it is null they are dropped.
                mSpellGroupHolder.setOnSpellGroupListener(new GoodsDetailSpellGroupHolder.OnSpellGroupListener() {
                    @Override
                    public void onOpenGroupClick(View view) {
                        if (null != mOnSpellGroupListener) {
                            mOnSpellGroupListener.onOpenGroupClick(view);
                        }
                    }

                    @Override
                    public void onItemClick(View view, SpellItemBean itemBean) {
                        if (null != mOnSpellGroupListener) {
                            mOnSpellGroupListener.onItemClick(view, itemBean);
                        }
                    }
                });
            }

            // Added when new, and again after a refresh without group-buy detached it.
            if (ll_holder_root.indexOfChild(mSpellGroupHolder.mHolderView) == -1) {
                // The view is inserted as the root's third child with a 10dp top margin. This
                // needs at least two children already in ll_holder_root.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = SizeUtils.dp2px(10f);
                ll_holder_root.addView(mSpellGroupHolder.mHolderView, 2, layoutParams);
            }
            // Runs on every refresh with group-buy on, including the one that created the holder.
            mSpellGroupHolder.setDataAndRefreshHolderView(mGoodsId);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles only the four views registered in initEvent. Coupons open a popup, the agent
        // text opens a web page for this product, a spec tap goes to mOnSpecClickListener if one
        // is set, and the member icon opens MircoActivity.
        switch (v.getId()) {
            case R.id.rl_container_discount:
                showReceiveCouponPop(mGoodsId);
                break;
            case R.id.tv_go_agent:
                WebViewActivity.start(mContext, WebViewActivity.FUNC_TYPE_AGENT_RELATIVE,
                        "https://h5.shop.example/tymH5/agent/goodsDetail?goodsId=" + mGoodsId);
                break;
            case R.id.rl_container_goods_spec:
                if (null != mOnSpecClickListener) {
                    mOnSpecClickListener.onSpecClick(rl_container_goods_spec);
                }
                break;
            case R.id.iv_open_member:
                MircoActivity.start(mContext, "76");
                break;
        }
    }

    private void showReceiveCouponPop(String relationId) {
        // A new popup is built on each tap, with the goods id as the relation id.
        mReceiveCouponPop = new ReceiveCouponPop(mContext);
        mReceiveCouponPop.setData(ReceiveCouponPop.FUNC_GOODS_DETAIL_RECEIVE, relationId);
        mReceiveCouponPop.showPopupWindow();
    }

    public void setGoodsSpec(String spec) {
        tv_goods_spec.setText(spec);
    }

    /**
     * Stops only the latest countdown; does nothing while mTimer is null.
     */
    public void cancelTimer() {
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    /**
     * Delegates to the group-buy holder once it has been created.
     */
    public void cancelSpellGroupHolderTimer() {
        if (null != mSpellGroupHolder) {
            mSpellGroupHolder.cancelTimer();
        }
    }

    /**
     * The start, complete and failure callbacks are empty, so a failed request leaves the views as
     * they were.
     */
    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        // The cast depends on the request code: user info returns a UserBean and config returns a
        // ConfigBean.
        switch (requestCode) {
            case REQUEST_USER_INFO:
                UserBean.DataBean userInfo = ((UserBean) result.getData()).data;
                // Missing payload data ends handling without touching any view.
                if (null == userInfo) return;
                int role = userInfo.role;
                break;
            case REQUEST_CONFIG_INFO:
                ConfigBean.DataBean mConfigBean = ((ConfigBean) result.getData()).data;
                if (null == mConfigBean) return;
                // sales_switch 1 shows the sales count and any other value hides it.
                // RefreshHolderView never changes this visibility, so the setting survives later
                // refreshes.
                tv_sale_num.setVisibility(mConfigBean.sales_switch == 1 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException exception) {

    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException exception) {

    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException exception) {

    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException exception) {

    }

    /**
     * Receives the spec row view when the spec row is tapped.
     */
    public interface OnSpecClickListener {
        void onSpecClick(View view);
    }

    public void setOnSpecClickListener(OnSpecClickListener listener) {
        mOnSpecClickListener = listener;
    }

    /**
     * Null until set; spec taps are ignored in the meantime.
     */
    private OnSpecClickListener mOnSpecClickListener;

    /**
     * The same two events as GoodsDetailSpellGroupHolder's listener, passed on by this holder.
     */
    public interface OnSpellGroupListener {
        void onOpenGroupClick(View view);

        void onItemClick(View view, SpellItemBean itemBean);
    }

    public void setOnSpellGroupListener(OnSpellGroupListener listener) {
        mOnSpellGroupListener = listener;
    }

    /**
     * May stay null; forwarded group-buy events are then dropped.
     */
    private OnSpellGroupListener mOnSpellGroupListener;
}
