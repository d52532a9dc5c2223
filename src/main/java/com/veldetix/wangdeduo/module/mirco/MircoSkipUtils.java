/*
 * Turns a micro-page jump description into navigation. skip dispatches on userType to in-app
 * activities, to one of two web view activities, or to a WeChat mini program. For in-app routes,
 * doPrimarySkip splits bean.path at '?', turns the query into a map through getParamMap, and
 * matches the bare path against fixed route strings. Each matched route opens its activity with
 * parameters taken from that map. Mini program routes build a WXLaunchMiniProgram request on an
 * IWXAPI created per call. Parse failures in parameter-bearing routes are caught and shown as a
 * toast, and unmatched routes or types do nothing.
 */
package com.veldetix.wangdeduo.module.mirco;

import android.content.Context;
import android.text.TextUtils;

import com.veldetix.wangdeduo.base.MiniWebViewActivity;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailActivity;
import com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.search.SearchResultActivity;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.member.bonus.activity.BonusActivity;
import com.veldetix.wangdeduo.module.member.rightmember.activity.RightMemberActivity;
import com.veldetix.wangdeduo.module.mirco.bean.SkipValueBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.OrderConfirmActivity;
import com.veldetix.wangdeduo.module.order.orderdetail.OrderDetailActivity;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.share.CommunityShareConstant;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.coupon.look.CouponActivity;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>描述：微页面跳转工具类</p>
 */
public final class MircoSkipUtils {

    /**
     * Page codes accepted by doTempMiniProgramSkip; each selects one fixed path in the temporary
     * mini program.
     */
    public static final int PAGE_HISTORY_ORDER = 1;
    public static final int PAGE_HISTORY_BONUS = 2;

    /**
     * WeChat application id used by both mini program launchers to create the IWXAPI.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Mini program ids: the first is the target of doMiniProgramSkip, the second of
     * doTempMiniProgramSkip.
     */
    private static final String USER_MINIPROGRAM_ID = "YOUR_MINI_PROGRAM_ID";
    private static final String TEMP_USER_NAME = "YOUR_TEMP_MINI_PROGRAM_ID";

    private MircoSkipUtils() {
    }

    /**
     * Returns at once on a null bean. userType 1 routes in-app by bean.path, 2 opens bean.path in
     * a web view chosen by bean.cType, and 3 launches the main mini program at bean.path; any
     * other value is ignored.
     */
    public static void skip(Context context, int userType, SkipValueBean bean) {
        if (bean == null) return;
        switch (userType) {
            case 1:
                doPrimarySkip(context, bean);
                break;
            case 2:

                // cType 0 uses WebViewActivity and 1 uses MiniWebViewActivity; other cType values
                // open nothing.
                if (bean.cType == 0) {
                    WebViewActivity.start(context, bean.path);
                } else if (bean.cType == 1) {
                    MiniWebViewActivity.start(context, bean.path);
                }

                break;
            case 3:
                doMiniProgramSkip(context, bean);
                break;
            default:
                break;
        }
    }

    /**
     * 一级页面跳转
     *
     * @param bean
     */
    private static void doPrimarySkip(Context context, SkipValueBean bean) {
        // An empty path has no route to match, so nothing opens.
        if (bean == null || TextUtils.isEmpty(bean.path)) return;

        String pathValue = bean.path;
        // Example: "/pages/APP/details/goodsdetail?goods_id=12" gives path
        // "/pages/APP/details/goodsdetail" and paramStr "goods_id=12"; with no '?' the query is
        // empty and the map is empty.
        String[] splitValue = pathValue.split("\\?");
        String path = splitValue[0];
        String paramStr = splitValue.length > 1 ? splitValue[1] : "";
        Map<String, String> paramMap = getParamMap(paramStr);

        switch (path) {
            case "/pages/tabBar/micropage":
                String newPageId = paramMap.get("page_id");
                // Rejects a missing or empty page_id and also the literal text "null", so
                // "?page_id=null" opens nothing.
                if (TextUtils.isEmpty(newPageId) || newPageId.equals("null")) {
                    return;
                }
                MircoActivity.start(context, paramMap.get("page_id"));
                break;
            case "/pages/tabBar/index":
                MainActivity.start(context);
                EventBus.getDefault().post(new TypeEvent(TypeEvent.SHOW_HOME_FRAGMENT));
                break;
            case "/pages/APP/details/goodsdetail":
                //商品详情
                GoodsDetailActivity.start(context, paramMap.get("goods_id"));
                break;
            case "/pages/APP/checkoutcounter/index":
                // from selects the PayActivity mode: agent gives 4, prepaidRefill gives 5 and
                // communityPrepaidRefill gives 6; any other value opens nothing. A missing or
                // non-numeric price makes parseDouble throw, and the catch turns that into a
                // toast.
                String orderCheckType = paramMap.get("from");
                if ("agent".equals(orderCheckType)) {
                    //代理订单
                    try {
                        double price = Double.parseDouble(paramMap.get("price"));
                        PayActivity.start(context, 4, paramMap.get("pay_order_id"), price, paramMap.get("returnTag"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ToastUtils.show(context, "H5传递参数错误");
                    }
                } else {
                    if ("prepaidRefill".equals(orderCheckType)) {
                        //预存充值
                        try {
                            double uprice = Double.parseDouble(paramMap.get("price"));
                            PayActivity.start(context, 5, paramMap.get("pay_order_id"), uprice, paramMap.get("returnTag"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                            ToastUtils.show(context, "H5传递参数错误");
                        }
                    }else if ("communityPrepaidRefill".equals(orderCheckType)){
                        try {
                            double uprice = Double.parseDouble(paramMap.get("price"));
                            PayActivity.start(context, 6, paramMap.get("pay_order_id"), uprice, paramMap.get("returnTag"));
                        } catch (Throwable e) {
                            e.printStackTrace();
                            ToastUtils.show(context, "H5传递参数错误");
                        }
                    }
                }
                break;
            case "/pages/MINE/orderdet/index":
                //个人订单详情
                OrderDetailActivity.start(context, paramMap.get("id"));
                break;
            case "/pages/MINE/coupon/list":
                //优惠券
                CouponActivity.start(context, 0);
                break;
            case "/pages/APP/orderdet/index":
                // type tuan opens OrderConfirmActivity in mode 2 with false. type community opens
                // it in mode 8, passing true only when productType is "42". In both cases store is
                // read from the data parameter parsed as JSON, and malformed JSON ends in the
                // toast.
                String productType = paramMap.get("type");
                if ("tuan".equals(productType)) {
                    try {
                        OrderConfirmActivity.start(context, 2, paramMap.get("order_no"),
                                new JSONObject(paramMap.get("data")).optString("store"), false);
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        ToastUtils.show(context, "H5传递参数错误");
                    }
                }else if ("community".equals(productType)){
                    //核销订单详情
                    try {
                        String communityType = paramMap.get("productType");
                        OrderConfirmActivity.start(context, 8, paramMap.get("order_no"),
                                new JSONObject(paramMap.get("data")).optString("store"),"42".equals(communityType));
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        ToastUtils.show(context, "H5传递参数错误");
                    }
                }
                break;
            case "/pages/MINE/couponMerchandise/couponMerchandise":
                // work_coupon must be an integer string; otherwise parseInt throws and the toast
                // is shown instead of the search page.
                try {
                    //优惠券对应商品列表
                    SearchResultActivity.start(context, SearchResultActivity.FUNC_TYPE_COUPON_SEARCH, paramMap.get("coupon_id"),
                            Integer.parseInt(paramMap.get("work_coupon")), paramMap.get("describe"));
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastUtils.show(context, "H5传递参数错误");
                }
                break;
            case "/pages/MEMBER/bonus/index":
                //分红
                BonusActivity.start(context);
                break;
            case "/pages/MEMBER/privilege/index":
                //权益会员
                RightMemberActivity.start(context);
                break;
            case "/custom/login":
                //登录页面
                LoginActivity.start(context);
                break;
            case "/pages/HTMLVIEW/community/home":
                // A user who is not logged in is sent to login and this call returns without
                // opening the store page.
                if (!UserInfoManager.getInstance(context).isLogin()) {
                    LoginActivity.start(context);
                    return;
                }
                //社区店铺
                CommunityStoreActivity.start(context,paramMap.get("communityId"));
                break;
            case"/pages/HTMLVIEW/community/goodsDetails":
                try {
                    // productType is parsed as an integer and mapped through
                    // CommunityShareConstant before the goods page starts; a non-numeric value
                    // ends in the toast.
                    CommunityGoodsDetailActivity.start(context, paramMap.get("communityId"),
                            paramMap.get("productId"),
                            CommunityShareConstant.getAppCommunityGoodsType(Integer.parseInt(paramMap.get("productType"))));
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastUtils.show(context, "H5传递参数错误");
                }
                break;

            default:
                break;
        }
    }

    /**
     * path参数转map
     *
     * @param paramStr
     * @return
     */
    private static Map<String, String> getParamMap(String paramStr) {
        Map<String, String> map = new HashMap<>();
        // An empty query yields an empty map, so callers' get calls return null for every key.
        if (TextUtils.isEmpty(paramStr)) return map;
        // Each '&'-separated piece splits at '='. A piece with no value maps to an empty string,
        // and a repeated key keeps its last value. Example: "id=7&flag" gives {id=7, flag=""}.
        String[] keyValue = paramStr.split("&");
        for (int i = 0; i < keyValue.length; i++) {
            String[] temp = keyValue[i].split("=");
            if (temp.length >= 2) {
                map.put(temp[0], temp[1]);
            } else {
                map.put(temp[0], "");
            }
        }
        return map;
    }

    /**
     * 正式小程序跳转
     *
     * @param bean
     */
    public static void doMiniProgramSkip(Context context, SkipValueBean bean) {
        // A new IWXAPI is created on every call. bean.path chooses the page inside the main mini
        // program, and miniprogramType 0 selects the release build.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = USER_MINIPROGRAM_ID;//小程序ID
        req.path = bean.path;////拉起小程序页面的可带参路径,不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版(测试版：1，体验版：2)，正式版(0)
        api.sendReq(req);
    }

    /***
     * 临时小程序端跳转
     * @param context
     * @param type 1：订单列表
     *             2：会员等级
     */
    public static void doTempMiniProgramSkip(Context context, int type) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = TEMP_USER_NAME;//小程序ID
        // type picks one of two fixed paths; any other value leaves req.path unset before the
        // request is sent.
        switch (type) {
            case PAGE_HISTORY_ORDER:
                req.path = "pages/user/order/orderList?currentTab=all";
                break;
            case PAGE_HISTORY_BONUS:
                req.path = "pages/giftMember/giftuser/user";
                break;
        }

        req.miniprogramType = 0;// 可选打开 开发版(测试版：1，体验版：2)，正式版(0)
        api.sendReq(req);
    }
}
