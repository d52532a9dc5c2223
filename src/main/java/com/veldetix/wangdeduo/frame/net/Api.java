/*
 * Declares, as a Retrofit service interface, the HTTP endpoints the app calls. Retrofit turns each
 * abstract method into a request: the verb and relative path come from the annotations, and the
 * response is parsed into the named bean type and delivered through an RxJava Observable. Most
 * calls are POSTs that take a prebuilt RequestBody, so the caller owns the payload encoding. A
 * smaller group passes Map arguments as query strings or form fields, and a few substitute path
 * segments. Interface fields are implicit public static final constants holding H5 page addresses
 * and the relative paths that the placeholder endpoints accept.
 */
package com.veldetix.wangdeduo.frame.net;

import com.veldetix.wangdeduo.domain.bean.ConfigBean;
import com.veldetix.wangdeduo.domain.bean.ShortLinkBean;
import com.veldetix.wangdeduo.domain.bean.StringArrBean;
import com.veldetix.wangdeduo.frame.tinker.PatchUpdateBean;
import com.veldetix.wangdeduo.frame.update.AppUpdateBean;
import com.veldetix.wangdeduo.module.act.anniversary.DrawRedPacketRainBean;
import com.veldetix.wangdeduo.module.act.anniversary.RedPacketRainBean;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.GoodsDetailSpellGroupBean;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.RecentSpellGroupBean;
import com.veldetix.wangdeduo.module.act.spellgroup.bean.SpellGroupRuleBean;
import com.veldetix.wangdeduo.module.act.spellgroup.detail.SkuIdBean;
import com.veldetix.wangdeduo.module.act.spellgroup.detail.SpellGroupDetailBean;
import com.veldetix.wangdeduo.module.act.spellgroup.list.SpellGroupOrderListBean;
import com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm.bean.SpellGroupOrderConfirmBean;
import com.veldetix.wangdeduo.module.act.welfarecard.detail.WelfareCardDetailBean;
import com.veldetix.wangdeduo.module.act.welfarecard.look.bean.WelfareCardListBean;
import com.veldetix.wangdeduo.module.ad.AdBean;
import com.veldetix.wangdeduo.module.ad.SplashAdBean;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdBean;
import com.veldetix.wangdeduo.module.community.CommunityAuthInfoBean;
import com.veldetix.wangdeduo.module.community.GoodsRelativeCommunityStoreListBean;
import com.veldetix.wangdeduo.module.community.goodsdetail.CommunityGoodsDetailBean;
import com.veldetix.wangdeduo.module.community.groupBuy.CommunityGroupBuyInfo;
import com.veldetix.wangdeduo.module.community.groupBuy.list.GroupBuyGoodsListBean;
import com.veldetix.wangdeduo.module.community.groupBuy.orderconfirm.GroupBuyOrderConfirmBean;
import com.veldetix.wangdeduo.module.community.home.CommunityHomeBean;
import com.veldetix.wangdeduo.module.community.order.GroupBuyOrderTaskBean;
import com.veldetix.wangdeduo.module.community.phonerecharge.PhoneNumInfoBean;
import com.veldetix.wangdeduo.module.community.phonerecharge.PhoneRechargeOptionListBean;
import com.veldetix.wangdeduo.module.community.redpacket.CommunityRedPacketListBean;
import com.veldetix.wangdeduo.module.community.redpacket.bean.CommunityRedPacketDrawStatusBean;
import com.veldetix.wangdeduo.module.community.redpacket.bean.DrawCommunityRedPacketBean;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreInfoBean;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityStoreRecommendCategoryBean;
import com.veldetix.wangdeduo.module.community.storedetail.bean.FollowCommunityBean;
import com.veldetix.wangdeduo.module.community.storedetail.bean.SyntheticRecordInfo;
import com.veldetix.wangdeduo.module.goods.bean.GoodsListBean;
import com.veldetix.wangdeduo.module.goods.cart.bean.CartBean;
import com.veldetix.wangdeduo.module.goods.category.bean.CategoryBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsDetailBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsSpecBean;
import com.veldetix.wangdeduo.module.goods.search.bean.SearchStoreListBean;
import com.veldetix.wangdeduo.module.main.bean.HomeTopTabDataBean;
import com.veldetix.wangdeduo.module.main.bean.MainBottomNavDataBean;
import com.veldetix.wangdeduo.module.member.bonus.bean.BonusBean;
import com.veldetix.wangdeduo.module.member.bonus.bean.BonusDetailListBean;
import com.veldetix.wangdeduo.module.member.bonus.bean.BonusTypeListBean;
import com.veldetix.wangdeduo.module.member.bonus.bean.CashDescBean;
import com.veldetix.wangdeduo.module.member.bonus.bean.CashRecordListBean;
import com.veldetix.wangdeduo.module.member.home.bean.MemberHomeBean;
import com.veldetix.wangdeduo.module.member.recommend.bean.AgentSaleSwitchBean;
import com.veldetix.wangdeduo.module.member.recommend.bean.RecommendBean;
import com.veldetix.wangdeduo.module.member.recommend.bean.RecommendUserListBean;
import com.veldetix.wangdeduo.module.member.rightmember.bean.BindSuccessBean;
import com.veldetix.wangdeduo.module.member.rightmember.bean.ContributionHomeDataBean;
import com.veldetix.wangdeduo.module.member.rightmember.bean.ContributionRecordBean;
import com.veldetix.wangdeduo.module.member.rightmember.bean.RewardViedoConfigBean;
import com.veldetix.wangdeduo.module.member.rightmember.bean.TotalOriginalAccPointBean;
import com.veldetix.wangdeduo.module.mirco.bean.ActModuleDataBean;
import com.veldetix.wangdeduo.module.mirco.bean.MircoPageDataBean;
import com.veldetix.wangdeduo.module.mirco.bean.ModuleDataBean;
import com.veldetix.wangdeduo.module.order.aftersale.bean.AfterSaleDetailBean;
import com.veldetix.wangdeduo.module.order.aftersale.bean.AfterSaleListBean;
import com.veldetix.wangdeduo.module.order.aftersale.bean.ApplyAfterSaleBean;
import com.veldetix.wangdeduo.module.order.aftersale.bean.ExpressCompanyListBean;
import com.veldetix.wangdeduo.module.order.bean.SubmitOrderBean;
import com.veldetix.wangdeduo.module.order.logistics.bean.LogisticsDetailBean;
import com.veldetix.wangdeduo.module.order.orderconfirm.bean.OrderConfirmBean;
import com.veldetix.wangdeduo.module.order.orderdetail.bean.OrderDetailBean;
import com.veldetix.wangdeduo.module.order.orderlist.bean.OrderListBean;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderDetailBean;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderListBean;
import com.veldetix.wangdeduo.module.order.yushouorder.bean.YuShouOrderNumBean;
import com.veldetix.wangdeduo.module.pay.bean.CheckPayResultBean;
import com.veldetix.wangdeduo.module.pay.bean.PayInfoBean;
import com.veldetix.wangdeduo.module.share.ShareInfoBean;
import com.veldetix.wangdeduo.module.share.ShareSunCodeBean;
import com.veldetix.wangdeduo.module.store.bean.InviterBean;
import com.veldetix.wangdeduo.module.store.bean.StoreBean;
import com.veldetix.wangdeduo.module.user.InviteQRCodeBean;
import com.veldetix.wangdeduo.module.user.address.bean.AddressListBean;
import com.veldetix.wangdeduo.module.user.bean.MineBean;
import com.veldetix.wangdeduo.module.user.bean.OrderNumBean;
import com.veldetix.wangdeduo.module.user.bean.TuanGouSwitchBean;
import com.veldetix.wangdeduo.module.user.bean.UpperInviteCode;
import com.veldetix.wangdeduo.module.user.bean.UserBalanceBean;
import com.veldetix.wangdeduo.module.user.bean.UserBean;
import com.veldetix.wangdeduo.module.user.bean.UserConfigBean;
import com.veldetix.wangdeduo.module.user.coupon.look.bean.CouponListBean;
import com.veldetix.wangdeduo.module.user.coupon.receive.ReceiveCouponBean;
import com.veldetix.wangdeduo.module.user.fullreduce.FullReduceListBean;
import com.veldetix.wangdeduo.module.user.login.bean.DefaultInviteCodeBean;
import com.veldetix.wangdeduo.module.user.login.bean.MobileRegisterAndBindStatusBean;
import com.veldetix.wangdeduo.module.user.login.bean.SmsCodeBean;
import com.veldetix.wangdeduo.module.user.login.bean.ThirdPartyBean;
import com.veldetix.wangdeduo.module.user.login.bean.TokenBean;
import com.veldetix.wangdeduo.module.user.message.bean.ActMsgListBean;
import com.veldetix.wangdeduo.module.user.message.bean.HasUnreadMsgBean;
import com.veldetix.wangdeduo.module.user.message.bean.InteractMsgListBean;
import com.veldetix.wangdeduo.module.user.message.bean.LogisticsMsgListBean;
import com.veldetix.wangdeduo.module.user.message.bean.MsgListBean;
import com.veldetix.wangdeduo.module.user.message.bean.SystemMsgListBean;
import com.quavovel.baselibrary.frame.net.request.NetResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit builds the implementation through create(Api.class), and every method needs an HTTP
 * verb annotation. The Observable return type works only if an RxJava 2 call adapter is registered
 * on that Retrofit instance. With that adapter the request is sent when the Observable is
 * subscribed, and each further subscription sends the request again.
 */
public interface Api {

    /**
     * As an interface field this is implicitly public static final. Being a compile-time constant,
     * its value is copied into every class that reads it, so a change takes effect there only
     * after those classes are recompiled.
     */
    boolean DEBUG_MODE = false;

    String BASE_URL = "https://shopapi.mall.example/";

    /**
     * Prefix for every H5 page constant below. Concatenating it with a string literal keeps each
     * of those a compile-time constant, so they are inlined into callers the same way DEBUG_MODE
     * is.
     */
    String H5_BASE_URL = "https://h5.mall.example/";


    /**
     * With no parameter, Retrofit sends this POST with an empty body; the same holds for every
     * other parameterless POST here.
     */
    @POST("api/version/check")
    Observable<AppUpdateBean> checkUpdate();

    @POST("api/user/getSwitchStatus")
    Observable<ConfigBean> getConfigInfo();

    @POST("api/config/user_config")
    Observable<UserConfigBean> getUserConfigInfo();

    @POST("api/index/ad")
    Observable<SplashAdBean> getSplashAd();

    @POST("api/ad/content")
    Observable<AdBean> getAd(@Body RequestBody body);

    @POST("api/person/show")
    Observable<MineBean> getMineData();

    @POST("api/page/info")
    Observable<MircoPageDataBean> getMircoPageData(@Body RequestBody body);

    /**
     * Shares its path with getActModuleData below. Both send the same request shape and differ
     * only in the bean the response is parsed into, so the caller picks the method whose bean
     * matches the data it asked for.
     */
    @POST("api/page/module/content")
    Observable<ModuleDataBean> getModuleData(@Body RequestBody body);

    @POST("api/page/module/content")
    Observable<ActModuleDataBean> getActModuleData(@Body RequestBody body);

    String SERVICE_PROTOCOL_H5_URL = H5_BASE_URL + "html/serviceAgreement.html";

    String PRIVACY_POLICY_H5_URL = H5_BASE_URL + "html/privacy.html";

    /**
     * A relative path, not an annotated method. Its shape fits the {smsCodeUrl} placeholder of the
     * two-argument getSmsCode, and it names the same path that the one-argument getSmsCode posts
     * to.
     */
    String SMS_CODE_URL_LOGIN = "api/pub/sms/sendCode";

    String SIGNUP_H5_URL = H5_BASE_URL + "check";

    /**
     * Parses into MobileRegisterAndBindStatusBean, whereas register and the login calls that
     * follow parse into TokenBean.
     */
    @POST("api/user/isPhoneReg")
    Observable<MobileRegisterAndBindStatusBean> getMobileRegisterAndBindStatus(@Body RequestBody body);

    /**
     * register, loginBySmsCode, loginChangePhone and loginByThirdParty all parse into TokenBean,
     * so each of these flows delivers its result in one shape.
     */
    @POST("api/user/login/userReg")
    Observable<TokenBean> register(@Body RequestBody body);

    @POST("api/user/login/phoneLogin")
    Observable<TokenBean> loginBySmsCode(@Body RequestBody body);

    @POST("api/user/login/changePhone")
    Observable<TokenBean> loginChangePhone(@Body RequestBody body);

    @POST("api/user/login/oauthLogin")
    Observable<TokenBean> loginByThirdParty(@Body RequestBody body);

    /**
     * Typed with the shared NetResult instead of a dedicated bean, so nothing beyond what
     * NetResult maps is read from the response; the same applies to every other NetResult endpoint
     * here.
     */
    @POST("api/user/supply")
    Observable<NetResult> writeInviteCode(@Body RequestBody body);

    /**
     * Unlike bindThirdParty below, which parses only NetResult, this bind call returns a
     * TokenBean.
     */
    @POST("api/user/login/bindOauth")
    Observable<TokenBean> bindPhoneAndThirdParty(@Body RequestBody body);

    @POST("api/user/bind/oauth")
    Observable<NetResult> bindThirdParty(@Body RequestBody body);

    @POST("api/user/info")
    Observable<UserBean> getUserInfo();

    @POST("api/user/info/update")
    Observable<NetResult> updateUserInfo(@Body RequestBody body);

    @POST("api/user/bind/unset")
    Observable<NetResult> unbindThirdParty(@Body RequestBody body);

    @POST("api/user/oauthcheck")
    Observable<ThirdPartyBean> checkThirdParty(@Body RequestBody body);

    @POST("api/user/defcode")
    Observable<DefaultInviteCodeBean> getDefaultInviteCode();

    /**
     * Retrofit substitutes the String argument for {smsCodeUrl}, so one method can reach several
     * code-sending paths. It parses into NetResult, unlike the overload below, which targets one
     * fixed path and parses into SmsCodeBean; Java tells the two apart by their parameter lists.
     */
    @POST("{smsCodeUrl}")
    Observable<NetResult> getSmsCode(@Path("smsCodeUrl") String smsCodeUrl, @Body RequestBody body);

    @POST("api/pub/sms/sendCode")
    Observable<SmsCodeBean> getSmsCode(@Body RequestBody body);

    /**
     * Another path constant of the shape the smsCodeUrl placeholder takes. The changeMobile method
     * declared next posts to a different path of its own.
     */
    String SMS_CODE_URL_CHANGE_MOBILE = "api/user/phone/code";
    @POST("api/user/phone/change")
    Observable<NetResult> changeMobile(@Body RequestBody body);

    @POST("api/pub/sms/checkCode")
    Observable<NetResult> checkSmsCode(@Body RequestBody body);

    @POST("api/user/tixian/apply")
    Observable<NetResult> applyCash(@Body RequestBody body);

    @POST("api/config/peer_withdraw_description")
    Observable<CashDescBean> cashDesc();

    @POST("api/user/tixian/lists")
    Observable<CashRecordListBean> getCashRecordList(@Body RequestBody body);

    @POST("api/user/combineProfit/type")
    Observable<BonusTypeListBean> getBonusTypeList();

    @POST("api/user/balance/detail")
    Observable<BonusBean> getBonus();

    @POST("api/user/combineProfit/getList")
    Observable<BonusDetailListBean> getBonusDetailList(@Body RequestBody body);

    @POST("api/user/power/index")
    Observable<MemberHomeBean> getMemberHomeData();

    @POST("api/user/power/myteam")
    Observable<RecommendBean> getRecommend();

    @POST("api/user/power/myteam/valid")
    Observable<RecommendBean> getValidRecommend();

    /**
     * Unlike getRecommend and getValidRecommend, this call takes a body and parses into a list
     * bean, so the caller narrows the request through the payload it sends.
     */
    @POST("api/user/power/myteam/valid/sub")
    Observable<RecommendUserListBean> getAppointedUserRecommendList(@Body RequestBody body);

    @POST("api/user/parent")
    Observable<InviterBean> getInviter();

    @POST("api/share/getFansCode")
    Observable<UpperInviteCode> getUpperInviteCode();

    @POST("api/user/combineProfit/getUserBalance")
    Observable<UserBalanceBean> getUserBalance();

    @POST("api/agent/store/showButton")
    Observable<AgentSaleSwitchBean> getAgentSaleSwitchInfo();

    String AGENT_H5_URL = H5_BASE_URL + "tymH5/agent/goodsWarehouse";

    String AGENT_GOODS_DETAIL_H5_URL = H5_BASE_URL + "tymH5/agent/goodsDetail";

    String AGENT_SALE_H5_URL = H5_BASE_URL + "tymH5/agent/agentSaleData";

    String AGENT_PROFIT_H5_URL = H5_BASE_URL + "tymH5/agent/me/agentProfit";

    String AGENT_PAY_SUCCESS_H5_URL = H5_BASE_URL + "tymH5/agent/payResult";

    /**
     * getCartData reads the cart, while the update, editsku, select, del and add calls below
     * change it and parse only NetResult. None of the changing calls returns a CartBean.
     */
    @POST("api/user/cart/list")
    Observable<CartBean> getCartData();

    @POST("api/user/cart/update")
    Observable<NetResult> updateCartSkuNum(@Body RequestBody body);

    @POST("api/user/cart/editsku")
    Observable<NetResult> modifyCartSkuSpec(@Body RequestBody body);

    @POST("api/user/cart/select")
    Observable<NetResult> checkCart(@Body RequestBody body);

    @POST("api/user/cart/del")
    Observable<NetResult> deleteCart(@Body RequestBody body);

    @POST("api/user/cart/add")
    Observable<NetResult> addCart(@Body RequestBody body);

    /**
     * Goods detail and its spell-group data come from two separate endpoints, each with its own
     * body. The two Observables are independent, and the caller decides whether to combine them.
     */
    @POST("api/product/info")
    Observable<GoodsDetailBean> getGoodsDetail(@Body RequestBody body);

    @POST("api/groupwork/getProductGroupworkData")
    Observable<GoodsDetailSpellGroupBean> getGoodsDetailSpellGroupData(@Body RequestBody body);

    @POST("api/product/property")
    Observable<GoodsSpecBean> getGoodsSpec(@Body RequestBody body);

    /**
     * api/search/list is declared four times: here, for store goods, and for search goods and
     * stores further down. Path and verb are identical, so what comes back depends on the body the
     * caller sends, and the declared type decides only how the response is parsed.
     */
    @POST("api/search/list")
    Observable<GoodsListBean> getGoodsList(@Body RequestBody body);

    @POST("api/store/info")
    Observable<StoreBean> getStoreInfo(@Body RequestBody body);

    @POST("api/search/list")
    Observable<GoodsListBean> getStoreGoodsList(@Body RequestBody body);

    @POST("api/share/info")
    Observable<ShareInfoBean> getShareInfo(@Body RequestBody body);

    @POST("api/code/getSunCode")
    Observable<ShareSunCodeBean> getShareSunCode(@Body RequestBody body);

    /**
     * list returns AddressListBean, while del, add and update parse only NetResult, so none of the
     * changing calls parses an address list.
     */
    @POST("api/user/address/list")
    Observable<AddressListBean> getAddressList(@Body RequestBody body);

    @POST("api/user/address/del")
    Observable<NetResult> deleteAddress(@Body RequestBody body);

    @POST("api/user/address/add")
    Observable<NetResult> addAddress(@Body RequestBody body);

    @POST("api/user/address/update")
    Observable<NetResult> modifyAddress(@Body RequestBody body);

    @POST("api/product/category")
    Observable<CategoryBean> getCategoryData();

    @POST("api/user/info/invite_qrcode")
    Observable<InviteQRCodeBean> getInviteQRCode();


    @POST("api/order/lists")
    Observable<OrderListBean> getOrderList(@Body RequestBody body);

    @POST("api/upload/file")
    @Multipart
    Observable<ResponseBody> uploadFile(@Part MultipartBody.Part file);


    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    @POST("api/user/order/count")
    Observable<OrderNumBean> userOrderNum();

    /**
     * Four lookups here return the offers offered on order confirmation: coupons, full-reduce
     * offers, welfare cards and community red packets. Each has its own endpoint and body.
     */
    @POST("api/user_coupon/list")
    Observable<CouponListBean> getOrderConfirmCouponList(@Body RequestBody body);

    @POST("api/full/list")
    Observable<FullReduceListBean> getOrderConfirmFullReduceList(@Body RequestBody body);

    @POST("api/welfareCard/getWelfareCard")
    Observable<WelfareCardListBean> getOrderConfirmWelfareCardList(@Body RequestBody body);

    @POST("api/community/getUserRedEnvelopeList")
    Observable<CommunityRedPacketListBean> getOrderConfirmCommunityRedPacketList(@Body RequestBody body);

    /**
     * submitOrder, submitYuShouOrder, submitPhoneRechargeOrder, submitGroupBuyOrder and
     * submitSpellGroupOrder all parse into SubmitOrderBean, as does getOverPayTime, so code
     * handling the result can treat them alike.
     */
    @POST("api/order/add")
    Observable<SubmitOrderBean> submitOrder(@Body RequestBody body);

    /**
     * A path constant of the shape the {spellGroupDetailUrl} placeholder of getSpellGroupDetail
     * takes. SPELL_GROUP_DETAIL_URL_INVITE further down is the other one declared here.
     */
    String SPELL_GROUP_DETAIL_URL_PAY_SUCCESS = "api/groupwork/getSuccessToGroupwork";

    /**
     * Parses into OrderConfirmBean; getYuShouOrderConfirmData reuses the same bean type for its
     * api/pre/ path.
     */
    @POST("api/order/pre/add")
    Observable<OrderConfirmBean> getOrderConfirmData(@Body RequestBody body);

    /**
     * getPayInfo and checkPayResult both take a body. Since each subscription sends a new request,
     * repeated result checks need repeated subscriptions.
     */
    @POST("api/order/pay")
    Observable<PayInfoBean> getPayInfo(@Body RequestBody body);

    @POST("api/order/pay/overtime")
    Observable<SubmitOrderBean> getOverPayTime();

    @POST("api/order/pay/find")
    Observable<CheckPayResultBean> checkPayResult(@Body RequestBody body);

    @POST("api/order/confirm/send")
    Observable<NetResult> confirmReceive(@Body RequestBody body);

    @POST("api/order/detail")
    Observable<OrderDetailBean> getOrderDetail(@Body RequestBody body);

    /**
     * applyRefund returns ApplyAfterSaleBean and the list and detail calls return their own beans,
     * while cancel, delete and express submission parse only NetResult.
     */
    @POST("api/order/refund/add")
    Observable<ApplyAfterSaleBean> applyRefund(@Body RequestBody body);

    @POST("api/order/refund/lists")
    Observable<AfterSaleListBean> getAfterSaleList(@Body RequestBody body);

    @POST("api/express/company/lists")
    Observable<ExpressCompanyListBean> getExpressCompanyList();

    @POST("api/order/refund/cancel")
    Observable<NetResult> cancelAfterSaleApply(@Body RequestBody body);

    @POST("api/order/refund/del")
    Observable<NetResult> deleteAfterSale(@Body RequestBody body);

    @POST("api/order/refund/detail")
    Observable<AfterSaleDetailBean> getAfterSaleDetail(@Body RequestBody body);

    @POST("api/order/refund/express")
    Observable<NetResult> submitAfterSaleExpress(@Body RequestBody body);

    @POST("api/express/detail")
    Observable<LogisticsDetailBean> getLogisticsDetail(@Body RequestBody body);


    /**
     * getMsgList and hasUnreadMsg take no body. The four typed list calls below each post to their
     * own api/msg/list/ path and parse into a separate bean.
     */
    @POST("api/msg")
    Observable<MsgListBean> getMsgList();

    @POST("api/msg/allread")
    Observable<NetResult> markMsgRead(@Body RequestBody body);

    @POST("api/msg/has")
    Observable<HasUnreadMsgBean> hasUnreadMsg();

    @POST("api/msg/list/active")
    Observable<ActMsgListBean> getActMsgList(@Body RequestBody body);

    @POST("api/msg/list/express")
    Observable<LogisticsMsgListBean> getLogisticsMsgList(@Body RequestBody body);

    @POST("api/msg/list/inter")
    Observable<InteractMsgListBean> getInteractMsgList(@Body RequestBody body);

    @POST("api/msg/list/system")
    Observable<SystemMsgListBean> getSystemMsgList(@Body RequestBody body);

    /**
     * cancelOrder, deleteOrder, tradeCompleted, modifyOrderAddress and repairInvoice all parse
     * only NetResult and differ in path alone.
     */
    @POST("api/order/cancel")
    Observable<NetResult> cancelOrder(@Body RequestBody body);

    @POST("api/order/del")
    Observable<NetResult> deleteOrder(@Body RequestBody body);

    @POST("api/order/complete")
    Observable<NetResult> tradeCompleted(@Body RequestBody body);

    @POST("api/order/address/edit")
    Observable<NetResult> modifyOrderAddress(@Body RequestBody body);

    @POST("api/order/invoice/add")
    Observable<NetResult> repairInvoice(@Body RequestBody body);

    /**
     * The YuShou order calls mirror the ordinary order calls under the api/pre/ prefix. They reuse
     * OrderConfirmBean and SubmitOrderBean for confirmation and submission.
     */
    @POST("api/pre/order/pre/add")
    Observable<OrderConfirmBean> getYuShouOrderConfirmData(@Body RequestBody body);

    @POST("api/pre/order/add")
    Observable<SubmitOrderBean> submitYuShouOrder(@Body RequestBody body);

    @POST("api/pre/order/lists")
    Observable<YuShouOrderListBean> getYuShouOrderList(@Body RequestBody body);

    @POST("api/pre/order/detail")
    Observable<YuShouOrderDetailBean> getYuShouOrderDetail(@Body RequestBody body);

    @POST("api/pre/order/count")
    Observable<YuShouOrderNumBean> getYuShouOrderNum();

    @POST("api/pre/order/cancel")
    Observable<NetResult> cancelYuShouOrder(@Body RequestBody body);

    @POST("api/pre/order/del")
    Observable<NetResult> deleteYuShouOrder(@Body RequestBody body);

    @POST("api/pre/order/address/edit")
    Observable<NetResult> modifyYuShouOrderAddress(@Body RequestBody body);

    @POST("api/search/list")
    Observable<GoodsListBean> getSearchGoodsList(@Body RequestBody body);

    @POST("api/search/list")
    Observable<SearchStoreListBean> getSearchStoreList(@Body RequestBody body);

    @POST("api/config/hot")
    Observable<StringArrBean> getPlatformHotWord();

    @GET("javaapi/dwz")
    Observable<ShortLinkBean> getShortLink(@QueryMap Map<String, Object> map);


    @POST("api/community/person/list_my_community_prod")
    Observable<CommunityHomeBean> getFollowedCommunityList(@Body RequestBody body);

    @POST("api/community/person/list_fans_community_prod")
    Observable<CommunityHomeBean> getCommunityHomeData(@Body RequestBody body);

    @POST("api/community/person/fans_follow/{communityId}")
    Observable<FollowCommunityBean> followCommunity(@Path("communityId") String id);

    @POST("api/community/person/fans_unfollow/{communityId}")
    Observable<NetResult> unfollowCommunity(@Path("communityId") String id);

    String COMMUNITY_H5_URL = H5_BASE_URL + "tymH5/community/storeHome";

    String COMMUNITY_OPEN_H5_URL = H5_BASE_URL + "tymH5/community/storeApply";

    @POST("api/config/menu")
    Observable<MainBottomNavDataBean> getMainBottomNavData();

    @POST("api/config/tab")
    Observable<HomeTopTabDataBean> getHomeTopTabData();

    @POST("javaapi/community/product/community/list")
    Observable<GoodsRelativeCommunityStoreListBean> getGoodsRelativeCommunityStoreList(@Body RequestBody body);

    @GET("javaapi/community/product/info")
    Observable<CommunityGoodsDetailBean> getCommunityRecommendGoodsDetail(@QueryMap Map<String, Object> map);

    @GET("javaapi/community/product/category")
    Observable<CommunityStoreRecommendCategoryBean> getCommunityStoreRecommendCategory(@QueryMap Map<String, Object> map);

    @GET("javaapi/community/product/Specifications")
    Observable<GoodsSpecBean> getCommunityGoodsSpec(@QueryMap Map<String, Object> map);

    @GET("api/community/product/list")
    Observable<CommunityGoodsListBean> getCommunityRecommendGoodsList(@QueryMap Map<String, Object> map);

    @GET("javaapi/community/drainage_product/info")
    Observable<CommunityGoodsDetailBean> getCommunityDrainageGoodsDetail(@QueryMap Map<String, Object> map);

    /**
     * Takes the community id as a path segment rather than a query map. Retrofit rejects a null id
     * with IllegalArgumentException before any request is sent.
     */
    @GET("javaapi/community/homepage_info/{communityId}")
    Observable<CommunityStoreInfoBean> getCommunityStoreInfo(@Path("communityId") String communityId);

    @GET("javaapi/community/drainage_product/list")
    Observable<CommunityGoodsListBean> getCommunityDrainageGoodsList(@QueryMap Map<String, Object> map);

    String COMMUNITY_GOODS_H5_URL = H5_BASE_URL + "tymH5/community/manage/myGoods";

    String COMMUNITY_SHARE_TRANSFER_H5_URL = H5_BASE_URL + "tymH5/community/shareTransfer";

    @POST("javaapi/community/auth_info")
    Observable<CommunityAuthInfoBean> getCommunityAuthInfo();

    @POST("api/community/redEnvelope/luckDraw")
    Observable<DrawCommunityRedPacketBean> drawCommunityRedPacket(@Body RequestBody body);

    @POST("api/community/redEnvelope/vedioWatch")
    Observable<NetResult> submitHasWatchedCommunityRewardVideo(@Body RequestBody body);

    /**
     * These four H5 constants follow the same pattern. COMMUNITY_MINE_H5_URL ends in
     * tymH5/community/manageIndex, a sibling of the manage/ pages rather than a child.
     */
    String COMMUNITY_SHYS_H5_URL = H5_BASE_URL + "tymH5/community/manage/lifeGuardSale";

    String COMMUNITY_DLSPXS_H5_URL = H5_BASE_URL + "tymH5/community/manage/earthWormSale";
    String COMMUNITY_MINE_H5_URL = H5_BASE_URL + "tymH5/community/manageIndex";
    String COMMUNITY_RED_PACKET_H5_URL = H5_BASE_URL + "tymH5/community/storeRedBag";

    @POST("javaapi/community/drainage_product/list_zq_product")
    Observable<CommunityGoodsListBean> getCommunitySpecialAreaGoodsList(@Body RequestBody body);

    @POST("api/community/redEnvelope/drawinfo")
    Observable<CommunityRedPacketDrawStatusBean> getCommunityRedPacketDrawStatus(@Body RequestBody body);

    @GET("api/community/success/syntheticRecord")
    Observable<SyntheticRecordInfo> getSyntheticRecord();

    @POST("api/groupwork/new/product/list")
    Observable<GroupBuyGoodsListBean> getCommunityGroupBuyGoodsList(@QueryMap Map<String, Object> map);

    @POST("api/groupwork/new/product/property")
    Observable<GoodsSpecBean> getCommunityGroupBuyGoodsSpec(@QueryMap Map<String, Object> map);

    @POST("api/groupwork/new/share")
    Observable<CommunityGroupBuyInfo> getUserGroupBuyInfo();

    @POST("api/groupwork/new/product/info")
    Observable<CommunityGoodsDetailBean> getCommunityGroupBuyGoodsDetail(@QueryMap Map<String, Object> map);

    String TUANGOU_H5_URL = H5_BASE_URL + "tuan";

    @POST("api/activity/user/getuserlevel")
    Observable<TuanGouSwitchBean> getTuanGouSwitch(@Body RequestBody body);

    @POST("api/groupwork/new/task/list")
    Observable<SpellGroupOrderListBean> getGroupWorkOrderList(@Body RequestBody body);

    String SPELL_GROUP_DETAIL_URL_INVITE = "api/groupwork/inviteFriend";

    @POST("api/groupwork/new/task/num")
    Observable<SpellGroupOrderListBean> getGroupBuyOrderTaskNum();

    @POST("api/groupwork/new/task/option")
    Observable<GroupBuyOrderTaskBean> submitGroupWorkRewardVideo(@Body RequestBody body);

    /**
     * getRedPacketRainInfo takes no body, while drawRedPacketRain posts one and parses into
     * DrawRedPacketRainBean.
     */
    @POST("api/active/rain/info")
    Observable<RedPacketRainBean> getRedPacketRainInfo();

    @POST("api/active/rain/draw")
    Observable<DrawRedPacketRainBean> drawRedPacketRain(@Body RequestBody body);

    /**
     * Fetching the ad info and reporting a watched video are separate requests. The community
     * equivalent, submitHasWatchedCommunityRewardVideo, posts to its own
     * api/community/redEnvelope/ path.
     */
    @POST("api/ad/lmat/info")
    Observable<RewardVideoAdBean> getRewardVideoAdInfo(@Body RequestBody body);

    @POST("api/ad/video/add")
    Observable<NetResult> submitHasWatchedRewardVideo(@Body RequestBody body);

    @POST("api/ad/video/config")
    Observable<RewardViedoConfigBean> getRewardViedoConfigInfo();

    /**
     * PHONE_RECHARGE_H5_URL and PHONE_RECHARGE_PAY_SUCCESS_H5_URL share the tymH5/prepaidRefill/
     * prefix.
     */
    String PHONE_RECHARGE_H5_URL = H5_BASE_URL + "tymH5/prepaidRefill/prepaidRefillRecharge";

    @POST("api/vadd/mobile/info")
    Observable<PhoneNumInfoBean> getPhoneNumInfo(@Body RequestBody body);

    @POST("api/vadd/recharge/demo")
    Observable<PhoneRechargeOptionListBean> getPhoneRechargeOptionList();

    @POST("api/vadd/create")
    Observable<SubmitOrderBean> submitPhoneRechargeOrder(@Body RequestBody body);

    String PHONE_RECHARGE_PAY_SUCCESS_H5_URL = H5_BASE_URL + "tymH5/prepaidRefill/prepaidRefillResult";

    @POST("api/welfareCard/getList")
    Observable<WelfareCardListBean> getWelfareCardList(@Body RequestBody body);

    @POST("api/welfareCard/getDetailsList")
    Observable<WelfareCardDetailBean> getWelfareCardDetail(@Body RequestBody body);

    String RECOMEND_EXPLAIN_H5_URL = H5_BASE_URL + "tymH5/explain/recommendData";

    @POST("api/user/suggest")
    Observable<GoodsListBean> getGuessYouLikeGoodsList(@Body RequestBody body);

    @POST("api/store/suggest")
    Observable<GoodsListBean> getSameStoreGoodsList(@Body RequestBody body);

    /**
     * Four coupon reads from different paths parse into CouponListBean; receiveCoupon alone
     * returns ReceiveCouponBean.
     */
    @POST("api/user_coupon/couponList")
    Observable<CouponListBean> getReceivedCouponList(@Body RequestBody body);

    @POST("api/user/cart/store/coupon")
    Observable<CouponListBean> getCartStoreCouponList(@Body RequestBody body);

    @POST("api/user_coupon/getCoupon")
    Observable<ReceiveCouponBean> receiveCoupon(@Body RequestBody body);

    @POST("api/user_coupon/getList")
    Observable<CouponListBean> getCouponList(@Body RequestBody body);

    @POST("api/groupwork/getGroupworkOne")
    Observable<RecentSpellGroupBean> getRecentSpellGroupItem();

    @POST("api/groupwork/getGroupworkRule")
    Observable<SpellGroupRuleBean> getSpellGroupRule();

    /**
     * The whole relative path comes from the url argument, so the endpoint is chosen at run time,
     * for example from SPELL_GROUP_DETAIL_URL_PAY_SUCCESS. The body is sent unchanged, and
     * Retrofit rejects a null url before sending.
     */
    @POST("{spellGroupDetailUrl}")
    Observable<SpellGroupDetailBean> getSpellGroupDetail(@Path("spellGroupDetailUrl") String url, @Body RequestBody body);

    @POST("api/groupwork/getSelect")
    Observable<SkuIdBean> getGroupHeaderSelectedSkuId(@Body RequestBody body);

    @POST("api/groupwork/getCommanderSuccess")
    Observable<GoodsListBean> getSpellGroupGuessYouLikeGoodsList(@Body RequestBody body);

    @POST("api/groupwork/checkGroupwork")
    Observable<NetResult> checkSpellGroupStatus(@Body RequestBody body);

    @POST("api/groupwork/new/order/page/info")
    Observable<GroupBuyOrderConfirmBean> getGroupBuyOrderConfirmData(@Body RequestBody body);

    @POST("api/groupwork/preOrder")
    Observable<SpellGroupOrderConfirmBean> getSpellGroupOrderConfirmData(@Body RequestBody body);

    @POST("api/groupwork/orderList")
    Observable<SpellGroupOrderListBean> getSpellGroupOrderList(@Body RequestBody body);

    @POST("api/groupwork/getCouponList")
    Observable<CouponListBean> getSpellGroupCouponList(@Body RequestBody body);

    @POST("api/groupwork/new/order/create")
    Observable<SubmitOrderBean> submitGroupBuyOrder(@Body RequestBody body);

    @POST("api/groupwork/addOrder")
    Observable<SubmitOrderBean> submitSpellGroupOrder(@Body RequestBody body);

    @FormUrlEncoded
    @POST("api/contribution/sendcode")
    Observable<NetResult> getContributionSmsCode(@FieldMap Map<String, Object> map);

    /**
     * The contribution calls mix encodings: settle and list take a RequestBody, while the others
     * take form fields. Each caller must therefore build the kind of argument its method expects.
     */
    @POST("api/contribution/settle")
    Observable<ContributionRecordBean> getContributionSettle(@Body RequestBody body);

    @FormUrlEncoded
    @POST("api/contribution/userscore")
    Observable<TotalOriginalAccPointBean> getTotalOriginalAccPoint(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/contribution/info")
    Observable<ContributionHomeDataBean> getContributionHomeData(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/contribution/binduserid")
    Observable<BindSuccessBean> bindOriginalAccPointByID(@FieldMap Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/contribution/binduser")
    Observable<BindSuccessBean> bindOriginalAccPointBySmsCode(@FieldMap Map<String, Object> map);

    @POST("api/contribution/list")
    Observable<ContributionRecordBean> getContributionSource(@Body RequestBody body);

    /**
     * Sends form fields and parses only NetResult, unlike the two bind calls, which return
     * BindSuccessBean.
     */
    @FormUrlEncoded
    @POST("api/contribution/remove")
    Observable<NetResult> unbindOriginalAccPoint(@FieldMap Map<String, Object> map);

    /**
     * A parameterless POST parsed into PatchUpdateBean; like checkUpdate, it sends an empty body.
     */
    @POST("api/version/patch")
    Observable<PatchUpdateBean> checkPatchUpdate();

}
