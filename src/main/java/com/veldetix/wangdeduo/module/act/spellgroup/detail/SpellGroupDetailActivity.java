/*
 * Shows a group-buy invitation for the group id passed in the intent and lets the user act on it.
 * initEventAndData reads the id, wires the click listeners and sends a single detail request.
 * onLoadSuccess stores the returned data in mSpellGroupDetailBean, fills the store, product,
 * price, missing-people and end-time views, and styles the bottom buttons from groupwork_status.
 * Every click handler reads that stored data, so all of them do nothing until a successful
 * response has arrived. The failure callbacks are empty, so a failed load leaves the layout as
 * inflated.
 */
package com.veldetix.wangdeduo.module.act.spellgroup.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.net.NetClient;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.pop.GoodsSpecPop;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.veldetix.wangdeduo.utils.FontUtils;
import com.quavovel.baselibrary.base.BaseActivity;
import com.quavovel.baselibrary.frame.imageloader.CornerType;
import com.quavovel.baselibrary.frame.imageloader.ImageLoaderManager;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.utils.ClickUtils;
import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.widget.DefaultTitleBar;
import com.zchu.rxcache.data.CacheResult;

import org.greenrobot.eventbus.EventBus;

/**
 * 拼团详情、拼团邀请页面
 */
public class SpellGroupDetailActivity extends BaseActivity implements NetCallback {

    /**
     * 拼团详情
     */
    private static final int REQUEST_SPELL_GROUP_DETAIL = 1;
    /**
     * Created in initEventAndData with this activity as the callback, so responses arrive in
     * onLoadSuccess and the other NetCallback methods below.
     */
    private NetClient mNetClient;
    /**
     * 拼团id
     */
    private String mGroupId = "";
    private LinearLayout ll_container_store_entry;
    private TextView tv_store_name;
    private ImageView iv_sku_img;
    private TextView tv_goods_name;
    private TextView tv_sku_spec;
    private TextView tv_sku_price;
    private TextView tv_sku_num;
    private TextView tv_lack_person_num;
    private TextView tv_count_down_time;
    private RecyclerView rv_user_avatar;
    private TextView tv_solid;
    private TextView tv_view_spell_group;

    /**
     * 拼团详情
     */
    private SpellGroupDetailBean.DataBean mSpellGroupDetailBean;

    /**
     * 启动方法
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, SpellGroupDetailActivity.class);
        // The key must match the one read in getIntentData, otherwise the group id arrives as
        // null.
        intent.putExtra("key_intent_group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_spell_group_detail;
    }

    @Override
    protected void initCommonTitleBar(View titleBar) {
        super.initCommonTitleBar(titleBar);
        if (titleBar instanceof DefaultTitleBar) {
            DefaultTitleBar defaultTitleBar = (DefaultTitleBar) titleBar;
            defaultTitleBar.setTitleText("拼团邀请");
        }
    }

    @Override
    protected void initView() {
        ll_container_store_entry = findViewById(R.id.ll_container_store_entry);
        tv_store_name = findViewById(R.id.tv_store_name);
        iv_sku_img = findViewById(R.id.iv_sku_img);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_sku_spec = findViewById(R.id.tv_sku_spec);
        tv_sku_price = findViewById(R.id.tv_sku_price);
        tv_sku_num = findViewById(R.id.tv_sku_num);
        tv_lack_person_num = findViewById(R.id.tv_lack_person_num);
        tv_count_down_time = findViewById(R.id.tv_count_down_time);
        rv_user_avatar = findViewById(R.id.rv_user_avatar);
        tv_solid = findViewById(R.id.tv_solid);
        tv_view_spell_group = findViewById(R.id.tv_view_spell_group);

    }

    @Override
    protected void initEventAndData() {
        // getIntentData must run before the request below because the request sends mGroupId, and
        // the NetClient must exist before it is used.
        getIntentData();
        initEvent();
        mNetClient = new NetClient(mActivity, this);
        // This is the only request the screen makes. Its result comes back under
        // REQUEST_SPELL_GROUP_DETAIL and is matched in onLoadSuccess.
        mNetClient.requestSpellGroupDetail(REQUEST_SPELL_GROUP_DETAIL, 1, 2, mGroupId);
    }

    /**
     * 初始化监听事件
     */
    private void initEvent() {
        // The three clickable views share this activity as their listener, and processClick
        // switches on their ids to tell them apart.
        ll_container_store_entry.setOnClickListener(this);
        tv_solid.setOnClickListener(this);
        // Gives the buy button pressed feedback by scaling it and lowering its alpha.
        ClickUtils.applyPressedViewScale(tv_solid);
        ClickUtils.applyPressedViewAlpha(tv_solid);
        tv_view_spell_group.setOnClickListener(this);
    }

    /**
     * 获取参数
     */
    private void getIntentData() {
        // getStringExtra returns null when the extra is absent, so mGroupId can become null here
        // despite its "" default.
        mGroupId = getIntent().getStringExtra("key_intent_group_id");
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.ll_container_store_entry:
                /** 跳转店铺首页*/
                if (mSpellGroupDetailBean == null) return;
                // store_id comes from the loaded detail, which is why the null check above has to
                // come first.
                StoreActivity.start(mActivity, mSpellGroupDetailBean.store_id);
                break;
            case R.id.tv_solid:
                doSolidClick();
                break;
            case R.id.tv_view_spell_group:
                doViewClick();
                break;
        }
    }

    /**
     * Created lazily on the first buy tap and kept for the life of the activity, so store,
     * product, image and price are bound from the detail data only once.
     */
    private GoodsSpecPop mGoodsSpecPop;

    /**
     * 点击下单 弹窗
     */
    private void doSolidClick() {
        /**
         * 弹窗前必须拿数据
         */
        if (mSpellGroupDetailBean == null) return;
        showGoodsSpecPop();
    }

    /**
     * 商品规格选择弹窗
     */
    private void showGoodsSpecPop() {
        if (mSpellGroupDetailBean == null) return;
        if (mGoodsSpecPop == null) {
            mGoodsSpecPop = new GoodsSpecPop(mActivity);
            mGoodsSpecPop.setData(mSpellGroupDetailBean.store_id, mSpellGroupDetailBean.product_id,
                    mSpellGroupDetailBean.product_img, mSpellGroupDetailBean.product_price);
        }
        // Function type, goods type and group id are set again on every show, so each opening is a
        // group-buy purchase for this activity's group.
        mGoodsSpecPop.setFuncType(GoodsSpecPop.FUNC_BUY);
        mGoodsSpecPop.setGoodsType(GoodsSpecPop.GOODS_TYPE_SPELL_GROUP);
        mGoodsSpecPop.setSpellGroupId(mGroupId);
        mGoodsSpecPop.showPopupWindow();
    }

    /**
     * 点击 去看看
     */
    private void doViewClick() {
        /**
         * 去看看之前必须拿到数据
         */
        if (mSpellGroupDetailBean == null) return;
        // Any status other than 0, 1 or 2 matches no case, and the tap does nothing.
        switch (mSpellGroupDetailBean.groupwork_status) {

            case 0:
                /** 未参团，不需要动作*/
                break;
            case 1:
                /** 拼团过期 跳转商品详情*/
                GoodsDetailActivity.start(mActivity, mSpellGroupDetailBean.product_id);
                break;
            // The home page is started first, then SHOW_HOME_FRAGMENT is posted to EventBus
            // subscribers.
            case 2:
                /** 已参团 跳转首页*/
                MainActivity.start(mActivity);
                EventBus.getDefault().post(new TypeEvent(TypeEvent.SHOW_HOME_FRAGMENT));
                break;
        }
    }

    @Override
    public void onLoadStart(int requestCode, int loadType) {

    }

    @Override
    public void onLoadSuccess(int requestCode, int loadType, CacheResult<NetResult> result) {
        // The cast below assumes that the response for this request code was parsed as a
        // SpellGroupDetailBean.
        if (requestCode == REQUEST_SPELL_GROUP_DETAIL) {
            /** 拼团邀请详情*/
            SpellGroupDetailBean.DataBean spellGroupDetailBean = ((SpellGroupDetailBean) result.getData()).data;
            // If the payload is missing, the user sees a server-fail toast and
            // mSpellGroupDetailBean keeps its previous value (null on the first load), so the
            // click handlers stay inert.
            if (spellGroupDetailBean == null) {
                ToastUtils.showServerFail(mActivity);
                return;
            }
            // Stored before the views are filled. This is the field that every click handler
            // checks.
            mSpellGroupDetailBean = spellGroupDetailBean;
            /** 更新UI*/
            tv_store_name.setText(spellGroupDetailBean.store_name);
            // The corner radius is 6dp converted to pixels for the current screen density.
            ImageLoaderManager.getInstance().loadRoundRectImage(mActivity, spellGroupDetailBean.product_img, iv_sku_img, SizeUtils.dp2px(6), 0, CornerType.ALL);
            tv_goods_name.setText(spellGroupDetailBean.product_name);
            /** 规格*/
            String skuName = "";
            tv_sku_spec.setVisibility(TextUtils.isEmpty(skuName) ? View.GONE : View.VISIBLE);
            /** 价格*/
            FormatUtils.formatPrice(tv_sku_price, spellGroupDetailBean.product_price);
            // The price is first written into the view by FormatUtils, and then the price font is
            // applied to that same view.
            FontUtils.setPriceFont(tv_sku_price);
            /** 数量*/
            tv_sku_num.setText("x字段缺失");
            /** 还差几人成团*/
            int lackPerson = spellGroupDetailBean.need_people;
            // For example, need_people 3 shows "还差3人成团".
            tv_lack_person_num.setText("还差" + lackPerson + "人成团");
            /** 距离结束还剩*/
            tv_count_down_time.setText("距离结束还剩" + spellGroupDetailBean.end_time);

            /** 底部按钮*/
            initBottomBtnUI(spellGroupDetailBean);
        }
    }

    /**
     * 根据接口返回，处理底部按钮逻辑显示
     */
    private void initBottomBtnUI(SpellGroupDetailBean.DataBean spellGroupDetailBean) {

        // Statuses 1 and 2 grey out the buy button and show the secondary link, with texts that
        // match the goods-detail and home actions in doViewClick. Status 0 shows the red gradient
        // button and hides the link. Any other value leaves the buttons as the layout defines
        // them.
        switch (spellGroupDetailBean.groupwork_status) {

            case 1:
                /** 拼团过期*/
                tv_solid.setBackgroundResource(R.drawable.shape_bg_radious999dp_gray_d5d6d7);
                tv_solid.setText("已过拼团有效期");
                tv_view_spell_group.setVisibility(View.VISIBLE);
                tv_view_spell_group.setText("去参与其它拼团>");
                break;
            case 0:
                /** 未参团*/
                tv_solid.setBackgroundResource(R.drawable.shape_bg_radious999_jianbian_red_ff154a_to_ff4e53);
                tv_solid.setText("立即参团");
                tv_view_spell_group.setVisibility(View.GONE);
                break;
            case 2:
                /** 已参团*/
                tv_solid.setBackgroundResource(R.drawable.shape_bg_radious999dp_gray_d5d6d7);
                tv_solid.setText("已参团");
                tv_view_spell_group.setVisibility(View.VISIBLE);
                tv_view_spell_group.setText("去首页逛逛>");
                break;
        }

    }

    /**
     * The failure callbacks do nothing here: no toast, no retry, and mSpellGroupDetailBean stays
     * unchanged.
     */
    @Override
    public void onLoadFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onLoadComplete(int requestCode, int loadType) {

    }

    @Override
    public void onConnectFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onNetworkFail(int requestCode, int loadType) {

    }

    @Override
    public void onServerFail(int requestCode, int loadType, ApiException e) {

    }

    @Override
    public void onUnknownError(int requestCode, int loadType, ApiException e) {

    }
}
