/*
 * Builds and sends the app's HTTP requests and routes each outcome back to one NetCallback. Each
 * public request method packs its arguments into a JSON body (a Gson JsonObject or an org.json
 * JSONObject) or a map. It then gets the matching Observable from the Api object that ApiService
 * creates, and hands it to toSubscribe with a loading-dialog config and a cache policy.
 * toSubscribe checks connectivity, runs the call through the RxCache transformer on an io thread
 * and delivers results on the main thread. It also ties the stream to the callback's Activity or
 * Fragment lifecycle and sorts server status codes into success or one of several failure
 * callbacks through handleException. The requestId and method integers are never interpreted here;
 * they are only passed back to the callbacks so the caller can tell responses apart, while
 * uploadFile and downloadFile skip toSubscribe and report to their own listeners.
 */
package com.veldetix.wangdeduo.frame.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.module.goods.goodsdetail.bean.GoodsSpecBean;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.quavovel.baselibrary.frame.net.cache.CachePolicy;
import com.quavovel.baselibrary.frame.net.cache.RxCacheHelper;
import com.quavovel.baselibrary.frame.net.dialog.LoadingDialogConfig;
import com.quavovel.baselibrary.frame.net.dialog.LoadingDialogFactory;
import com.quavovel.baselibrary.frame.net.download.DownloadObserver;
import com.quavovel.baselibrary.frame.net.download.DownloadProgressListener;
import com.quavovel.baselibrary.frame.net.exception.ApiException;
import com.quavovel.baselibrary.frame.net.exception.ExceptionEngine;
import com.quavovel.baselibrary.frame.net.exception.ServerException;
import com.quavovel.baselibrary.frame.net.request.NetCallback;
import com.quavovel.baselibrary.frame.net.request.NetResult;
import com.quavovel.baselibrary.frame.net.retrofit.ApiService;
import com.quavovel.baselibrary.frame.net.rxjava.RxObserver;
import com.quavovel.baselibrary.frame.net.rxjava.SchedulersCompat;
import com.quavovel.baselibrary.frame.net.upload.UploadFileRequestBody;
import com.quavovel.baselibrary.frame.net.upload.UploadProgressWatcher;
import com.quavovel.baselibrary.utils.NetWorkUtils;
import com.quavovel.baselibrary.utils.ToastUtils;
import com.quavovel.baselibrary.utils.Utils;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle3.components.support.RxFragment;
import com.zchu.rxcache.data.CacheResult;
import com.zchu.rxcache.stategy.CacheStrategy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问的核心类
 */
public class NetClient {
    /**
     * Used for the connectivity check at the start of toSubscribe, for building every loading
     * dialog, for error hints and toasts, and for starting LoginActivity when handleException
     * forces a new login.
     */
    private Context mContext;
    /**
     * Receives every outcome of toSubscribe, and every use is null-checked, so a null callback
     * only silences results. It is also the lifecycle owner: when it is an RxAppCompatActivity or
     * an RxFragment, the request stream is bound to that component's DESTROY event.
     */
    private NetCallback mNetCallback;
    /**
     * Compile-time switch for the lifecycle binding in toSubscribe; with it set to false no
     * request stream would be tied to the callback's lifecycle.
     */
    private static final boolean ENABLE_RXLIFECYCLER = true;
    /**
     * The component kinds that getComponentType returns. Every request passes the activity value
     * to LoadingDialogFactory, and several methods also pass it as their method id, so their
     * callbacks see method 1.
     */
    private static final int COMPONENT_TYPE_ACTIVITY = 1;
    private static final int COMPONENT_TYPE_FRAGMENT = 2;
    /**
     * getComponentType can detect dialog and popup kinds, but toSubscribe binds no lifecycle for
     * them, so requests made from such a callback run until they finish.
     */
    private static final int COMPONENT_TYPE_DIALOG = 3;
    private static final int COMPONENT_TYPE_POPUP = 4;

    /**
     * Stores the context and callback that every later request uses; neither is checked here, and
     * the context goes straight to NetWorkUtils at the start of each toSubscribe call.
     */
    public NetClient(Context context, NetCallback netCallback) {
        mContext = context;
        mNetCallback = netCallback;
    }

    /*===========================================登录/注册===========================================*/

    /**
     * 检查是否有新版本可以升级
     *
     * @param requestId
     * @param method
     */
    public void requestCheckUpdate(int requestId, int method) {
        // Sends no body; the caller's method value is passed back unchanged to the callbacks, and
        // the none() RxCache strategy is what reaches the transformer in toSubscribe.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).checkUpdate(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 检查是否有热更新包
     *
     * @param requestId
     * @param method
     */
    public void requestCheckPatchUpdate(int requestId, int method) {
        // Identical to requestCheckUpdate except that the first LoadingDialogConfig flag is false;
        // that flag is interpreted inside LoadingDialogConfig and RxObserver, not here.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).checkPatchUpdate(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取验证码
     *
     * @param requestId
     * @param type
     * @param phone
     */
    public void requestSmsCode(int requestId, String type, String phone) {
        // The body is only {"phone": phone}. The type string is not put in the body but passed to
        // getSmsCode as a separate argument, so how it reaches the server depends on that Api
        // declaration.
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        // The method id is fixed at 6 instead of coming from the caller, so a callback that
        // handles several requests must match this one by requestId or by 6.
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).getSmsCode(type, body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取验证码
     *
     * @param requestId
     * @param phone
     */
    public void requestSmsCode(int requestId, String phone) {
        // Builds the same {"phone": phone} body as the three-argument overload but calls the
        // getSmsCode variant that takes only the body, so no type value is sent.
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).getSmsCode(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 手机验证码登录
     *
     * @param requestId
     * @param phone
     * @param smsCodeId
     * @param smsCode
     */
    public void requestLoginBySmsCode(int requestId, String phone, String smsCodeId, String smsCode) {
        // Gson's addProperty stores a null string as a JSON null, so a missing smsCodeId is still
        // sent as "code_id": null. For example, phone p, code id null and code "1234" give
        // {"phone":p,"code_id":null,"code":"1234"}.
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("code_id", smsCodeId);
        data.addProperty("code", smsCode);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        // Like every login and registration request here, this one is sent with method 6 and a
        // dialog config whose first flag is true.
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).loginBySmsCode(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 注册
     *
     * @param requestId
     * @param phone
     * @param smsCode
     */
    public void requestRegister(int requestId, String phone, String smsCode) {
        // Registration sends only phone and code, with no code_id key, unlike
        // requestLoginBySmsCode and requestCheckSmsCode.
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("code", smsCode);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).register(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 第三方登录
     *
     * @param requestId
     * @param oauthType
     * @param openId
     * @param unionId
     */
    public void requestLoginByThirdParty(int requestId, String oauthType, String openId, String unionId) {
        // The keys use the server's lowercase spelling, openid and unionid, not the Java parameter
        // names; all three are sent even when null or empty.
        JsonObject data = new JsonObject();
        data.addProperty("oauth_type", oauthType);
        data.addProperty("openid", openId);
        data.addProperty("unionid", unionId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).loginByThirdParty(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取注册状态和第三方绑定状态
     *
     * @param requestId
     * @param phone
     * @param oauthType
     * @param key
     */
    public void requestCheckThirdParty(int requestId, String phone, String oauthType, String key) {
        // Sends phone, oauth_type and key together; because this is a Gson JsonObject, a null
        // argument still produces its key with a null value rather than leaving it out.
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("oauth_type", oauthType);
        data.addProperty("key", key);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).checkThirdParty(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 更换手机号登录
     *
     * @param requestId
     * @param phone
     * @param smsCode
     * @param unionId
     */
    public void requestLoginChangePhone(int requestId, String phone, String smsCode, String unionId) {
        // Sends the new phone and code together with the unionid; there is no code_id key here, so
        // only the code itself travels with the request.
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("code", smsCode);
        data.addProperty("unionid", unionId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).loginChangePhone(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取手机号注册和绑定状态
     *
     * @param requestId
     * @param phone
     */
    public void requestMobileRegisterAndBindStatus(int requestId, String phone) {
        // Sends only the phone; the response goes to the callback through onLoadSuccess, and
        // nothing in this class reads it.
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).getMobileRegisterAndBindStatus(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 绑定手机号和第三方
     *
     * @param requestId
     * @param phone
     * @param smsCodeId
     * @param smsCode
     * @param oauthType
     * @param nickname
     * @param avatar
     * @param openId
     * @param unionId
     */
    public void requestBindPhoneAndThirdParty(int requestId, String phone, String smsCodeId, String smsCode, String oauthType,
                                              String nickname, String avatar, String openId, String unionId) {
        // All eight fields are sent unconditionally, so an empty nickname or avatar reaches the
        // server as "" and a null one as JSON null; none of them is omitted.
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("code_id", smsCodeId);
        data.addProperty("code", smsCode);
        data.addProperty("oauth_type", oauthType);
        data.addProperty("nickname", nickname);
        data.addProperty("avatar", avatar);
        data.addProperty("openid", openId);
        data.addProperty("unionid", unionId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).bindPhoneAndThirdParty(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 校验验证码
     *
     * @param requestId
     * @param phone
     * @param smsCodeId
     * @param smsCode
     */
    public void requestCheckSmsCode(int requestId, String phone, String smsCodeId, String smsCode) {
        // Sends the same three keys as requestLoginBySmsCode (phone, code_id, code) but to the
        // checkSmsCode endpoint.
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("code_id", smsCodeId);
        data.addProperty("code", smsCode);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).checkSmsCode(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================Home===========================================*/

    /**
     * 获取默认的邀请码
     *
     * @param requestId
     * @param method
     */
    public void requestDefaultInviteCode(int requestId, int method) {
        // Sends no body; the caller chooses the method id that comes back with the result.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getDefaultInviteCode(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 填写邀请码
     *
     * @param requestId
     * @param inviteCode
     */
    public void requestWriteInviteCode(int requestId, String inviteCode) {
        // The invite code goes out under the key invite_code; method 6 is fixed for this write
        // request.
        JsonObject data = new JsonObject();
        data.addProperty("invite_code", inviteCode);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).writeInviteCode(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取主界面底部导航数据
     *
     * @param requestId
     * @param method
     */
    public void requestMainBottomNavData(int requestId, int method) {
        // Sends no body; the caller chooses the method value that the callbacks receive.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getMainBottomNavData(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取主界面顶部选项卡
     *
     * @param requestId
     * @param method
     */
    public void requestHomeTopTabData(int requestId, int method) {
        // Sends no body, and its LoadingDialogConfig has the first flag set to false, like the
        // micro-page and module loads that follow.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getHomeTopTabData(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取微页面数据
     *
     * @param requestId
     * @param method
     * @param microId
     */
    public void requestMircoPageData(int requestId, int method, String microId) {
        // The page id is sent under the generic key id; the caller's method value is passed back
        // to the callbacks.
        JsonObject data = new JsonObject();
        data.addProperty("id", microId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getMircoPageData(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取模块数据
     *
     * @param requestId
     * @param method
     * @param moduleId
     * @param page
     * @param pageNum
     */
    public void requestModuleData(int requestId, int method, String moduleId, int page, int pageNum) {
        // page and pageNum go out as JSON numbers because addProperty takes a Number. For example,
        // ("m1", 2, 20) gives {"id":"m1","page":2,"page_num":20}.
        JsonObject data = new JsonObject();
        data.addProperty("id", moduleId);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getModuleData(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*
     * 获取活动模块数据
     *
     * @param requestId
     * @param method
     * @param moduleId
     * @param page
     * @param pageNum
     */
    public void requestActModuleData(int requestId, int method, String moduleId, int page, int pageNum) {
        // Builds exactly the same body as requestModuleData; only the Api call, getActModuleData,
        // is different.
        JsonObject data = new JsonObject();
        data.addProperty("id", moduleId);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getActModuleData(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================Category===========================================*/

    /**
     * 获取商品分类数据
     *
     * @param requestId
     * @param method
     */
    public void requestCategoryData(int requestId, int method) {
        // Sends no body; the first LoadingDialogConfig flag is true here.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCategoryData(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取商品列表数据
     *
     * @param requestId
     * @param method
     * @param categoryId
     * @param page
     * @param pageNum
     */
    public void requestGoodsList(int requestId, int method, String categoryId, int page, int pageNum) {
        // The category is sent as category_id beside the usual page and page_num numbers; a null
        // categoryId becomes JSON null.
        JsonObject data = new JsonObject();
        data.addProperty("category_id", categoryId);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getGoodsList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================商品详情===========================================*/

    /**
     * 获取商品详情数据
     *
     * @param requestId
     * @param method
     * @param goodsId
     */
    public void requestGoodsDetail(int requestId, int method, String goodsId) {
        // The goods id is sent under the key id; the caller decides the method value that comes
        // back.
        JsonObject data = new JsonObject();
        data.addProperty("id", goodsId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getGoodsDetail(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取同店商品列表
     *
     * @param requestId
     * @param storeId
     */
    public void requestSameStoreGoodsList(int requestId, String storeId) {
        // Unlike most reads, the method id is fixed at 1 instead of taken from the caller.
        JsonObject data = new JsonObject();
        data.addProperty("store_id", storeId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 1,
                ((Api) ApiService.getInstance().create()).getSameStoreGoodsList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取商品规格数据
     *
     * @param requestId
     * @param goodsId
     */
    public void requestGoodsSpec(int requestId, String goodsId) {
        // The goods id is sent under id, and the method id is fixed at 1, the same as
        // requestSameStoreGoodsList.
        JsonObject data = new JsonObject();
        data.addProperty("id", goodsId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 1,
                ((Api) ApiService.getInstance().create()).getGoodsSpec(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取猜你喜欢商品列表数据
     *
     * @param requestId
     * @param method
     * @param type
     * @param goodsId
     * @param page
     * @param pageNum
     */
    public void requestGuessYouLikeGoodsList(int requestId, int method, int type, String goodsId, int page, int pageNum) {
        // For example, type 0 with goodsId "" gives {"page":1,"page_num":10}, while type 1 with
        // goodsId "g9" gives {"type":1,"product_id":"g9","page":1,"page_num":10}.
        JsonObject data = new JsonObject();
        //只有type为1时才传type，商品ID为空时不传
        if (type == 1) data.addProperty("type", type);
        if (!TextUtils.isEmpty(goodsId)) data.addProperty("product_id", goodsId);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getGuessYouLikeGoodsList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 加入购物车
     *
     * @param requestId
     * @param storeId
     * @param goodsId
     * @param goodsSkuId
     * @param num
     */
    public void requestAddCart(int requestId, String storeId, String goodsId, String goodsSkuId, int num) {
        // The four identifiers go out as strings and num as a JSON number. For example, num 2
        // gives "num":2.
        JsonObject data = new JsonObject();
        data.addProperty("store_id", storeId);
        data.addProperty("product_id", goodsId);
        data.addProperty("sku_id", goodsSkuId);
        data.addProperty("num", num);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        // Method 6 is fixed, so the caller cannot give add-to-cart results a method value of its
        // own.
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).addCart(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================Cart===========================================*/

    /**
     * 获取购物车数据
     *
     * @param requestId
     * @param method
     */
    public void requestCartData(int requestId, int method) {
        // Sends no body; the caller decides the method id.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCartData(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 更改购物车选中状态
     *
     * @param requestId
     * @param ids
     * @param isSelect
     */
    public void requestCheckCart(int requestId, String ids, int isSelect) {
        // ids must be JSON array text: "[3,5]" with isSelect 1 gives {"ids":[3,5],"is_select":1}.
        // Text such as "3,5" makes the JSONArray constructor throw before is_select is added, so
        // the body is {}.
        JSONObject data = new JSONObject();
        try {
            data.put("ids", new JSONArray(ids));
            data.put("is_select", isSelect);
        } catch (JSONException e) {
            // The exception is only printed; execution goes on, and the object as filled so far is
            // still turned into a body and sent. This holds for every org.json catch block in this
            // class.
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).checkCart(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 更新购物车商品数量
     *
     * @param requestId
     * @param id
     * @param num
     */
    public void requestUpdateCartSkuNum(int requestId, String id, int num) {
        // Sends the cart entry id and the new quantity; num is a JSON number.
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("num", num);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).updateCartSkuNum(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 修改购物车商品规格
     *
     * @param requestId
     * @param id
     * @param skuId
     */
    public void requestModifyCartSkuSpec(int requestId, String id, String skuId) {
        // Sends the cart entry id and the new sku_id; both are strings, and a null becomes JSON
        // null.
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("sku_id", skuId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).modifyCartSkuSpec(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 删除购物车数据
     *
     * @param requestId
     * @param ids
     */
    public void requestDeleteCart(int requestId, String ids) {
        // The same JSON-array rule as requestCheckCart applies: "[3,5]" gives {"ids":[3,5]}, and
        // unparseable text leaves the body {}, which is still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("ids", new JSONArray(ids));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).deleteCart(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================Mine===========================================*/

    /**
     * 获取个人中心数据
     *
     * @param requestId
     * @param method
     */
    public void requestMineData(int requestId, int method) {
        // Sends no body; the first LoadingDialogConfig flag is true.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getMineData(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================订单确认===========================================*/

    /**
     * 获取订单确认数据
     *
     * @param requestId
     * @param method
     * @param orderType                  为0时不传
     * @param businessId                 为空时不传
     * @param addressId
     * @param store
     * @param fullReductionId
     * @param couponId
     * @param is_groupwork_coupon        1拼品券 2店铺券 3平台券
     * @param balancePay
     * @param welfareCardAccountId
     * @param user_red_envelope_id
     */
    public void requestOrderConfirmData(int requestId, int method, int orderType, String businessId, String addressId, String store,
                                        String fullReductionId, String couponId, int is_groupwork_coupon, String balancePay,
                                        String welfareCardAccountId, String user_red_envelope_id) {
        // org.json is used so that store can be nested as a parsed array. With org.json, put with
        // a null value removes the key, so a null couponId or addressId is left out instead of
        // being sent as null.
        JSONObject data = new JSONObject();
        try {
            // For example, orderType 0 with businessId "" skips both keys, so the body starts with
            // address_id.
            if (orderType != 0) data.put("order_type", orderType);
            if (!TextUtils.isEmpty(businessId)) data.put("business_id", businessId);
            data.put("address_id", addressId);
            // If store is not valid JSON array text, the JSONException stops here. order_type,
            // business_id and address_id are then sent, but full_reduction_id through
            // user_red_envelope_id are missing.
            data.put("store", new JSONArray(store));
            data.put("full_reduction_id", fullReductionId);
            data.put("coupon_id", couponId);
            // is_groupwork_coupon is the only numeric field besides order_type; balance_pay and
            // the remaining ids stay strings.
            data.put("is_groupwork_coupon", is_groupwork_coupon);
            data.put("balance_pay", balancePay);
            data.put("welfare_card_account_id", welfareCardAccountId);
            data.put("user_red_envelope_id", user_red_envelope_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getOrderConfirmData(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 提交订单
     * @param requestId
     * @param orderType                  为0时不传
     * @param businessId                 为空时不传
     * @param addressId
     * @param store
     * @param cartIds                    为空时不传
     * @param fullReductionId
     * @param couponId
     * @param is_groupwork_coupon        1拼品券 2店铺券 3平台券
     * @param welfareCardAccountId
     * @param user_red_envelope_id
     * @param balancePay
     * @param invoice
     */
    public void requestSubmitOrder(int requestId, int orderType, String businessId, String addressId, String store, String cartIds,
                                   String fullReductionId, String couponId, int is_groupwork_coupon, String welfareCardAccountId,
                                   String user_red_envelope_id, String balancePay, String invoice) {
        // Builds the requestOrderConfirmData body plus cart_ids, invoice and a fixed order_source.
        // The order of the puts decides which keys survive a JSONException.
        JSONObject data = new JSONObject();
        try {
            if (orderType != 0) data.put("order_type", orderType);
            if (!TextUtils.isEmpty(businessId)) data.put("business_id", businessId);
            data.put("address_id", addressId);
            data.put("store", new JSONArray(store));
            // cartIds is put as plain text, not parsed into an array as store is, so the server
            // receives it exactly as the caller formatted it.
            if (!TextUtils.isEmpty(cartIds)) data.put("cart_ids", cartIds);
            data.put("full_reduction_id", fullReductionId);
            data.put("coupon_id", couponId);
            data.put("is_groupwork_coupon", is_groupwork_coupon);
            data.put("welfare_card_account_id", welfareCardAccountId);
            data.put("user_red_envelope_id", user_red_envelope_id);
            data.put("balance_pay", balancePay);
            // invoice must be JSON object text so that it nests as an object. Malformed text
            // throws here, which also skips the order_source put that follows.
            if (!TextUtils.isEmpty(invoice)) data.put("invoice", new JSONObject(invoice));
            // order_source is always "app" when the puts before it succeed; it is the last key, so
            // any earlier exception leaves it out.
            data.put("order_source", "app");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).submitOrder(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================订单列表===========================================*/

    /**
     * 获取订单列表数据
     *
     * @param requestId
     * @param method
     * @param order_status 订单分类:0全部，1待付款，2待发货，3待收货，4待评价
     * @param page
     * @param pageNum
     */
    public void requestOrderList(int requestId, int method, int order_status, int page, int pageNum) {
        // The status value is sent as given. For example, (1, 1, 10) gives
        // {"order_status":1,"page":1,"page_num":10}.
        JsonObject data = new JsonObject();
        data.addProperty("order_status", order_status);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getOrderList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================订单详情===========================================*/

    /**
     * 获取订单详情数据
     *
     * @param requestId
     * @param method
     * @param orderId
     */
    public void requestOrderDetail(int requestId, int method, String orderId) {
        // The order id is sent under order_id; the caller chooses the method value.
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getOrderDetail(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 申请开发票
     *
     * @param requestId
     * @param orderId
     * @param type
     * @param name
     * @param tax_no
     * @param phone
     * @param email
     */
    public void requestRepairInvoice(int requestId, String orderId, int type, String name, String tax_no, String phone, String email) {
        // All six invoice fields are sent unconditionally; type is the only numeric one, and a
        // null tax_no or email becomes JSON null.
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("type", type);
        data.addProperty("name", name);
        data.addProperty("tax_no", tax_no);
        data.addProperty("phone", phone);
        data.addProperty("email", email);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).repairInvoice(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 取消订单
     *
     * @param requestId
     * @param orderId
     */
    public void requestCancelOrder(int requestId, String orderId) {
        // Sends only order_id; method 6 is fixed.
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).cancelOrder(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 删除订单
     *
     * @param requestId
     * @param orderId
     */
    public void requestDeleteOrder(int requestId, String orderId) {
        // Same body shape as requestCancelOrder ({"order_id": ...}), sent to deleteOrder.
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).deleteOrder(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 修改订单地址
     *
     * @param requestId
     * @param orderId
     * @param addressId
     */
    public void requestModifyOrderAddress(int requestId, String orderId, String addressId) {
        // Sends the order and the new address together; both ids are strings.
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("address_id", addressId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).modifyOrderAddress(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 确认收货
     *
     * @param requestId
     * @param orderId
     */
    public void requestConfirmReceive(int requestId, String orderId) {
        // Sends only order_id; the result reaches onLoadSuccess only when the response status is
        // 10001.
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).confirmReceive(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 交易完成
     *
     * @param requestId
     * @param orderId
     */
    public void requestTradeCompleted(int requestId, String orderId) {
        // Same single-key body as the other order actions, sent to tradeCompleted with the fixed
        // method 6.
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).tradeCompleted(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================物流详情===========================================*/

    /**
     * 获取物流详情数据
     *
     * @param requestId
     * @param method
     * @param code
     * @param no
     */
    public void requestLogisticsDetail(int requestId, int method, String code, String no) {
        // Sends the two strings code and no as given; the caller picks the method value.
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("no", no);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getLogisticsDetail(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================地址列表===========================================*/

    /**
     * 获取地址列表
     *
     * @param requestId
     * @param method
     * @param page
     * @param pageNum
     */
    public void requestAddressList(int requestId, int method, int page, int pageNum) {
        // Sends only paging fields; for example, (1, 20) gives {"page":1,"page_num":20}.
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getAddressList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================添加地址===========================================*/

    /**
     * 添加地址
     *
     * @param requestId
     * @param name
     * @param phone
     * @param province
     * @param city
     * @param area
     * @param adrDetail
     * @param tag
     * @param is_default
     */
    public void requestAddAddress(int requestId, String name, String phone, String province, String city, String area,
                                  String adrDetail, String tag, int is_default) {
        // is_default is a JSON number and every other field a string. All eight keys are sent, so
        // empty strings reach the server as "".
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.addProperty("phone", phone);
        data.addProperty("province", province);
        data.addProperty("city", city);
        data.addProperty("area", area);
        data.addProperty("adr_detail", adrDetail);
        data.addProperty("tag", tag);
        data.addProperty("is_default", is_default);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).addAddress(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 修改地址
     *
     * @param requestId
     * @param id
     * @param name
     * @param phone
     * @param province
     * @param city
     * @param area
     * @param adr_detail
     * @param tag
     * @param is_default
     */
    public void requestModifyAddress(int requestId, String id, String name, String phone, String province,
                                     String city, String area, String adr_detail, String tag, int is_default) {
        // The same eight fields as requestAddAddress, preceded by the address id.
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("name", name);
        data.addProperty("phone", phone);
        data.addProperty("province", province);
        data.addProperty("city", city);
        data.addProperty("area", area);
        data.addProperty("adr_detail", adr_detail);
        data.addProperty("tag", tag);
        data.addProperty("is_default", is_default);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).modifyAddress(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 删除地址
     *
     * @param requestId
     * @param id
     */
    public void requestDeleteAddress(int requestId, String id) {
        // Sends only the address id, under id.
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).deleteAddress(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================预售===========================================*/

    /**
     * 获取预售订单确认数据
     *
     * @param requestId
     * @param method
     * @param addressId
     * @param store
     */
    public void requestYuShouOrderConfirmData(int requestId, int method, String addressId, String store) {
        // Only two keys. If store is not JSON array text, the body keeps address_id and loses
        // store.
        JSONObject data = new JSONObject();
        try {
            data.put("address_id", addressId);
            data.put("store", new JSONArray(store));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getYuShouOrderConfirmData(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 生成预售订单
     *
     * @param requestId
     * @param addressId
     * @param store
     * @param is_notice
     */
    public void requestSubmitYuShouOrder(int requestId, String addressId, String store, boolean is_notice) {
        // is_notice is turned into 1 or 0, not JSON true/false. An unparseable store leaves only
        // address_id, because is_notice and order_source come after it.
        JSONObject data = new JSONObject();
        try {
            data.put("address_id", addressId);
            data.put("store", new JSONArray(store));
            data.put("is_notice", is_notice ? 1 : 0);
            data.put("order_source", "app");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).submitYuShouOrder(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取预售订单数量
     *
     * @param requestId
     */
    public void requestYuShouOrderNum(int requestId) {
        // The method id passed is COMPONENT_TYPE_ACTIVITY, so callbacks receive 1 for this
        // request.
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getYuShouOrderNum(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取预售订单数据
     *
     * @param requestId
     * @param method
     * @param page
     * @param pageNum
     */
    public void requestYuShouOrderList(int requestId, int method, int page, int pageNum) {
        // Sends only paging fields; the caller chooses the method value.
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getYuShouOrderList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取预售订单详情数据
     *
     * @param requestId
     * @param method
     * @param pre_order_id
     */
    public void requestYuShouOrderDetail(int requestId, int method, String pre_order_id) {
        // The id is sent under pre_order_id, the key all the pre-order requests below share.
        JsonObject data = new JsonObject();
        data.addProperty("pre_order_id", pre_order_id);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getYuShouOrderDetail(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 取消预售订单
     *
     * @param requestId
     * @param pre_order_id
     */
    public void requestCancelYuShouOrder(int requestId, String pre_order_id) {
        // Sends only pre_order_id, with method 6 fixed.
        JsonObject data = new JsonObject();
        data.addProperty("pre_order_id", pre_order_id);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).cancelYuShouOrder(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 删除预售订单
     *
     * @param requestId
     * @param pre_order_id
     */
    public void requestDeleteYuShouOrder(int requestId, String pre_order_id) {
        // Same body as requestCancelYuShouOrder, sent to deleteYuShouOrder.
        JsonObject data = new JsonObject();
        data.addProperty("pre_order_id", pre_order_id);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).deleteYuShouOrder(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 修改预售订单收货地址
     *
     * @param requestId
     * @param pre_order_id
     * @param address_id
     */
    public void requestModifyYuShouOrderAddress(int requestId, String pre_order_id, String address_id) {
        // Sends the pre-order id and the new address id, both as strings.
        JsonObject data = new JsonObject();
        data.addProperty("pre_order_id", pre_order_id);
        data.addProperty("address_id", address_id);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).modifyYuShouOrderAddress(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================售后===========================================*/

    /**
     * 申请售后
     *
     * @param requestId
     * @param order_id
     * @param order_product_id
     * @param refund_num
     * @param refund_type
     * @param phone
     * @param content
     * @param images
     */
    public void requestApplyRefund(int requestId, String order_id, String order_product_id, int refund_num, int refund_type,
                                   String phone, String content, String images) {
        // refund_num and refund_type are numbers, and images is sent as one string, not parsed
        // into an array, so the caller decides its format.
        JsonObject data = new JsonObject();
        data.addProperty("order_id", order_id);
        data.addProperty("order_product_id", order_product_id);
        data.addProperty("refund_num", refund_num);
        data.addProperty("refund_type", refund_type);
        data.addProperty("phone", phone);
        data.addProperty("content", content);
        data.addProperty("images", images);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).applyRefund(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取售后列表数据
     *
     * @param requestId
     * @param method
     * @param search_status 搜索状态
     * @param page
     * @param pageNum
     */
    public void requestAfterSaleList(int requestId, int method, int search_status, int page, int pageNum) {
        // search_status is sent as a number alongside the paging fields; for example, (2, 1, 10)
        // gives {"search_status":2,"page":1,"page_num":10}.
        JsonObject data = new JsonObject();
        data.addProperty("search_status", search_status);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getAfterSaleList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取售后详情数据
     *
     * @param requestId
     * @param method
     * @param order_refund_id
     */
    public void requestAfterSaleDetail(int requestId, int method, String order_refund_id) {
        // The refund id is sent under order_refund_id, the key shared by the after-sale actions
        // below.
        JsonObject data = new JsonObject();
        data.addProperty("order_refund_id", order_refund_id);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getAfterSaleDetail(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 取消申请
     *
     * @param requestId
     * @param order_refund_id
     */
    public void requestCancelAfterSaleApply(int requestId, String order_refund_id) {
        // Sends only order_refund_id; method 6 is fixed.
        JsonObject data = new JsonObject();
        data.addProperty("order_refund_id", order_refund_id);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).cancelAfterSaleApply(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 删除售后
     *
     * @param requestId
     * @param order_refund_id
     */
    public void requestDeleteAfterSale(int requestId, String order_refund_id) {
        // Same body as requestCancelAfterSaleApply, sent to deleteAfterSale.
        JsonObject data = new JsonObject();
        data.addProperty("order_refund_id", order_refund_id);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).deleteAfterSale(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取快递公司列表
     *
     * @param requestId
     * @param method
     */
    public void requestExpressCompanyList(int requestId, int method) {
        // Sends no body; the caller decides the method id.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getExpressCompanyList(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 填写售后快递信息
     * @param requestId
     * @param order_refund_id
     * @param express_company
     * @param express_code
     * @param express_no
     */
    public void requestSubmitAfterSaleExpress(int requestId, String order_refund_id, String express_company, String express_code, String express_no) {
        // The four strings are sent as given; a null company or number becomes JSON null instead
        // of being omitted.
        JsonObject data = new JsonObject();
        data.addProperty("order_refund_id", order_refund_id);
        data.addProperty("express_company", express_company);
        data.addProperty("express_code", express_code);
        data.addProperty("express_no", express_no);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).submitAfterSaleExpress(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

   /*===========================================Search===========================================*/

    /**
     * 获取平台热词
     *
     * @param requestId
     */
    public void requestPlatformHotWord(int requestId) {
        // No body. The method id passed is COMPONENT_TYPE_ACTIVITY, so the callbacks see 1.
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getPlatformHotWord(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取商品搜索列表数据
     *
     * @param requestId
     * @param method
     * @param name           搜索关键词，为空时不传
     * @param sort_coupon    为空时不传coupon和work_coupon
     * @param coupon_work
     * @param sort_hand_pick 排序(JSON数组)
     * @param page
     * @param pageNum
     */
    public void requestSearchGoodsList(int requestId, int method, String name, String sort_coupon, int coupon_work, String sort_hand_pick, int page, int pageNum) {
        // For example, name "", sort_coupon "", sort "[]", page 1 and pageNum 20 give
        // {"sort":[],"page":1,"page_num":20}. A non-empty sort_coupon adds both coupon and
        // work_coupon.
        JSONObject data = new JSONObject();
        try {
            if (!TextUtils.isEmpty(name)) data.put("name", name);
            if (!TextUtils.isEmpty(sort_coupon)) {
                data.put("coupon", sort_coupon);
                data.put("work_coupon", coupon_work);
            }
            // sort_hand_pick must be JSON array text; if it is not, the exception skips page and
            // page_num, and the body holds only the optional keys above.
            data.put("sort", new JSONArray(sort_hand_pick));
            data.put("page", page);
            data.put("page_num", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getSearchGoodsList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================Store===========================================*/

    /**
     * 获取店铺搜索列表
     *
     * @param requestId
     * @param method
     * @param name
     * @param sort      排序(JSON数组)
     * @param page
     * @param pageNum
     */
    public void requestSearchStoreList(int requestId, int method, String name, String sort, int page, int pageNum) {
        // name is always put, but with org.json a null name removes the key. Malformed sort text
        // drops page and page_num as well.
        JSONObject data = new JSONObject();
        try {
            data.put("name", name);
            data.put("sort", new JSONArray(sort));
            data.put("page", page);
            data.put("page_num", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getSearchStoreList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取店铺信息
     *
     * @param requestId
     * @param id
     */
    public void requestStoreInfo(int requestId, String id) {
        // The store id goes out under store_id, and the method id is COMPONENT_TYPE_ACTIVITY, that
        // is 1.
        JsonObject data = new JsonObject();
        data.addProperty("store_id", id);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getStoreInfo(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取店铺商品列表
     *
     * @param requestId
     * @param method
     * @param id
     * @param sort      排序(JSON数组)
     * @param page
     * @param pageNum
     */
    public void requestStoreGoodsList(int requestId, int method, String id, String sort, int page, int pageNum) {
        // store_id is put first, so it survives a malformed sort string, while page and page_num
        // are lost in that case.
        JSONObject data = new JSONObject();
        try {
            data.put("store_id", id);
            data.put("sort", new JSONArray(sort));
            data.put("page", page);
            data.put("page_num", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getStoreGoodsList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================Message===========================================*/

    /**
     * 获取消息列表数据
     *
     * @param requestId
     * @param method
     */
    public void requestMsgList(int requestId, int method) {
        // Sends no body; the first flag of the dialog config is true.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getMsgList(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取物流消息列表
     *
     * @param requestId
     * @param method
     * @param page
     * @param pageNum
     */
    public void requestLogisticsMsgList(int requestId, int method, int page, int pageNum) {
        // Sends only paging fields to getLogisticsMsgList; the same shape is used by the three
        // message lists that follow.
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getLogisticsMsgList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取优惠活动消息列表
     *
     * @param requestId
     * @param method
     * @param page
     * @param pageNum
     */
    public void requestActMsgList(int requestId, int method, int page, int pageNum) {
        // Same paging body as requestLogisticsMsgList, sent to getActMsgList.
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getActMsgList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取系统消息列表
     *
     * @param requestId
     * @param method
     * @param page
     * @param pageNum
     */
    public void requestSystemMsgList(int requestId, int method, int page, int pageNum) {
        // Same paging body, sent to getSystemMsgList.
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getSystemMsgList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取互动消息列表
     *
     * @param requestId
     * @param method
     * @param page
     * @param pageNum
     */
    public void requestInteractMsgList(int requestId, int method, int page, int pageNum) {
        // Same paging body, sent to getInteractMsgList.
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getInteractMsgList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 标记消息为已读
     *
     * @param requestId
     * @param method
     * @param type          消息类型
     */
    public void requestMarkMsgRead(int requestId, int method, int type) {
        // The message type is sent as a number; unlike most write requests, the caller chooses the
        // method value here.
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).markMsgRead(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 是否有未读消息
     *
     * @param requestId
     */
    public void requestHasUnreadMsg(int requestId) {
        // The method id is fixed at 8, and the first dialog flag is false.
        toSubscribe(requestId, 8,
                ((Api) ApiService.getInstance().create()).hasUnreadMsg(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================Coupon===========================================*/

    /**
     * 领取优惠券
     *
     * @param requestId
     * @param coupon_id
     */
    public void requestReceiveCoupon(int requestId, String coupon_id) {
        // Sends only coupon_id; method 6 is fixed.
        JsonObject data = new JsonObject();
        data.addProperty("coupon_id", coupon_id);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).receiveCoupon(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取优惠券列表
     *
     * @param requestId
     * @param method
     * @param type
     * @param page
     * @param pageNum
     */
    public void requestCouponList(int requestId, int method, int type, int page, int pageNum) {
        // type, page and page_num all go out as JSON numbers.
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCouponList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取可用优惠券列表
     *
     * @param requestId
     * @param method
     * @param storeId
     * @param productId
     */
    public void requestReceivedCouponList(int requestId, int method, String storeId, String productId) {
        // The ids are sent only when non-empty. Paging is hard-coded to page 1 with page_num
        // 10000, so one call asks for a single page of up to 10000 entries.
        JsonObject data = new JsonObject();
        if (!TextUtils.isEmpty(storeId)) data.addProperty("store_id", storeId);
        if (!TextUtils.isEmpty(productId)) data.addProperty("product_id", productId);
        data.addProperty("page", 1);
        data.addProperty("page_num", 10000);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getReceivedCouponList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取用于订单确认的优惠券列表
     *
     * @param requestId
     * @param method
     * @param type
     * @param is_one
     * @param store_id
     * @param product
     */
    public void requestOrderConfirmCouponList(int requestId, int method, int type, int is_one, String store_id, String product) {
        // type and is_one are put first and store_id only when non-empty. A malformed product
        // string loses only the product key, because it is last.
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("is_one", is_one);
            if (!TextUtils.isEmpty(store_id)) data.put("store_id", store_id);
            data.put("product", new JSONArray(product));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getOrderConfirmCouponList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 结算页享受满减接口
     *
     * @param requestId
     * @param method
     * @param product
     */
    public void requestOrderConfirmFullReduceList(int requestId, int method, String product) {
        // product must be JSON array text; otherwise the body is {} and is still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("product", new JSONArray(product));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getOrderConfirmFullReduceList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================Home===========================================*/

    /**
     * 广告业务控制接口
     *
     * @param requestId
     * @param adId
     */
    public void requestAd(int requestId, String adId) {
        // channel is always 1, whatever the caller; only ad_id comes from the arguments, and the
        // method id is the activity constant, 1.
        JsonObject data = new JsonObject();
        data.addProperty("ad_id", adId);
        data.addProperty("channel", 1);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getAd(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取开屏广告数据
     *
     * @param requestId
     */
    public void requestSplashAd(int requestId) {
        // No body. The method id is the activity constant, and the first dialog flag is false.
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getSplashAd(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================会员中心===========================================*/

    /**
     * 获取会员中心首页
     *
     * @param requestId
     * @param method
     */
    public void requestMemberHomeData(int requestId, int method) {
        // Sends no body; the caller chooses the method value.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getMemberHomeData(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取邀请二维码
     *
     * @param requestId
     */
    public void requestInviteQRCode(int requestId) {
        // No body; method id 1 through the activity constant.
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getInviteQRCode(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取奖金信息
     *
     * @param requestId
     */
    public void requestBonus(int requestId) {
        // No body; method id 1 through the activity constant.
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getBonus(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取奖金明细列表数据
     *
     * @param requestId
     * @param method
     * @param status
     * @param timeType
     * @param startTime
     * @param endTime
     * @param type      奖金类型
     * @param phone
     * @param page
     * @param pageNum
     */
    public void requestBonusDetailList(int requestId, int method, int status, int timeType, String startTime, String endTime,
                                       int type, String phone, int page, int pageNum) {
        // All eight fields are always sent. Null start or end times become JSON null rather than
        // being omitted; status, time_type, type and the paging values are numbers.
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("time_type", timeType);
        data.addProperty("start_time", startTime);
        data.addProperty("end_time", endTime);
        data.addProperty("type", type);
        data.addProperty("phone", phone);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getBonusDetailList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取奖金类型列表
     *
     * @param requestId
     * @param method
     */
    public void requestBonusTypeList(int requestId, int method) {
        // Sends no body; the caller chooses the method value.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getBonusTypeList(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取有效推荐人列表数据
     *
     * @param requestId
     * @param method
     */
    public void requestValidRecommend(int requestId, int method) {
        // Sends no body; the caller chooses the method value.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getValidRecommend(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取推荐人列表数据
     *
     * @param requestId
     * @param method
     */
    public void requestRecommend(int requestId, int method) {
        // Sends no body; the caller chooses the method value.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getRecommend(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取代理商订货单开启状态
     *
     * @param requestId
     * @param method
     */
    public void requestAgentSaleSwitchInfo(int requestId, int method) {
        // No body, and the first dialog flag is false.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getAgentSaleSwitchInfo(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 查看指定用户下级数据
     *
     * @param requestId
     * @param method
     * @param sub_uid
     */
    public void requestAppointedUserRecommendList(int requestId, int method, String sub_uid) {
        // The user id is sent under sub_uid.
        JsonObject data = new JsonObject();
        data.addProperty("sub_uid", sub_uid);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getAppointedUserRecommendList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 提现开启关闭
     *
     * @param requestId
     */
    public void requestCashDesc(int requestId) {
        // No body; method id 1 through the activity constant.
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).cashDesc(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 提现申请
     *
     * @param requestId
     * @param amount
     * @param type
     */
    public void requestApplyCash(int requestId, String amount, int type) {
        // amount is sent as a string, not a number, so the caller's formatting reaches the server
        // unchanged; type is a number.
        JsonObject data = new JsonObject();
        data.addProperty("amount", amount);
        data.addProperty("type", type);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).applyCash(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取提现明细
     *
     * @param requestId
     * @param method
     * @param page
     * @param pageNum
     */
    public void requestCashRecordList(int requestId, int method, int page, int pageNum) {
        // Sends only paging fields; the caller chooses the method value.
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCashRecordList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================贡献值===========================================*/

    /**
     * 贡献值首页
     *
     * @param requestId
     */
    public void requestContributionHomeData(int requestId) {
        // An empty map is passed instead of a JSON body; how it is encoded depends on the
        // getContributionHomeData declaration. Method 6, first dialog flag false.
        Map<String, Object> map = new HashMap<>();
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).getContributionHomeData(map),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 总原贡献值账户数
     *
     * @param requestId
     */
    public void requestTotalOriginalAccPoint(int requestId) {
        // An empty map again, with method 6 fixed.
        Map<String, Object> map = new HashMap<>();
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).getTotalOriginalAccPoint(map),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 原贡献值账户绑定（用户名方式）
     *
     * @param requestId
     * @param account
     * @param mobile
     * @param idCard
     */
    public void requestBindOriginalAccPointByID(int requestId, String account, String mobile, String idCard) {
        // The three values go into a HashMap, which accepts nulls, so a null argument still
        // produces its key in the map.
        Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("mobile", mobile);
        map.put("id_card", idCard);
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).bindOriginalAccPointByID(map),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 原贡献值账户绑定（手机验证码方式）
     *
     * @param requestId
     * @param mobile
     * @param code
     * @param idCard
     */
    public void requestBindOriginalAccPointBySmsCode(int requestId, String mobile, String code, String idCard) {
        // Uses mobile, code and id_card; the map has no key for a code id.
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("id_card", idCard);
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).bindOriginalAccPointBySmsCode(map),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 原贡献值账户绑定验证码
     *
     * @param requestId
     * @param phone
     */
    public void requestContributionSmsCode(int requestId, String phone) {
        // The phone goes into a map under phone, unlike requestSmsCode's JSON body.
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).getContributionSmsCode(map),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 解绑账户
     *
     * @param requestId
     */
    public void requestUnbindOriginalAccPoint(int requestId) {
        // Passes an empty map, as requestContributionHomeData does.
        Map<String, Object> map = new HashMap<>();
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).unbindOriginalAccPoint(map),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取贡献值来源列表
     *
     * @param requestId
     * @param method
     * @param startTime
     * @param endTime
     * @param page
     * @param pageNum
     */
    public void requestContributionSource(int requestId, int method, String startTime, String endTime,
                                          int page, int pageNum) {
        // Sends the two date strings as given together with paging; the first dialog flag is
        // false.
        JsonObject data = new JsonObject();
        data.addProperty("start_time", startTime);
        data.addProperty("end_time", endTime);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getContributionSource(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取贡献值同步记录
     *
     * @param requestId
     * @param method
     * @param page
     * @param pageNum
     */
    public void requestContributionSettle(int requestId, int method, int page, int pageNum) {
        // Sends only paging fields; the first dialog flag is false.
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getContributionSettle(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================激励视频===========================================*/

    /**
     * 获取视频配置信息
     *
     * @param requestId
     * @param method
     */
    public void requestRewardViedoConfigInfo(int requestId, int method) {
        // Sends no body; the caller chooses the method value.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getRewardViedoConfigInfo(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 提交观看视频回调
     *
     * @param requestId
     * @param method
     * @param channel
     */
    public void requestSubmitHasWatchedRewardVideo(int requestId, int method, int channel) {
        // code is always the literal "rv1"; only channel comes from the caller.
        JsonObject data = new JsonObject();
        data.addProperty("code", "rv1");
        data.addProperty("channel", channel);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).submitHasWatchedRewardVideo(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================分享===========================================*/

    /**
     * 获取分享信息
     *
     * @param requestId
     * @param name
     * @param id
     */
    public void requestShareInfo(int requestId, String name, String id) {
        // Sends name and id as given; a null id becomes JSON null. The method id is 1, through the
        // activity constant.
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.addProperty("id", id);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getShareInfo(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取分享二维码
     *
     * @param requestId
     * @param name
     * @param id
     * @param community
     */
    public void requestShareSunCode(int requestId, String name, String id, String community) {
        // name is always sent, while id and community are added only when non-empty. For example,
        // ("n", "", "c1") gives {"name":"n","community":"c1"}.
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        if (!TextUtils.isEmpty(id)) data.addProperty("id", id);
        if (!TextUtils.isEmpty(community)) data.addProperty("community", community);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getShareSunCode(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取帖子分享二维码
     *
     * @param requestId
     * @param name
     * @param type
     * @param id
     * @param community
     */
    public void requestCommunityShareSunCode(int requestId, String name, int type, String id, String community) {
        // Builds requestShareSunCode's body plus a numeric type and sends it to the same
        // getShareSunCode endpoint.
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.addProperty("type", type);
        if (!TextUtils.isEmpty(id)) data.addProperty("id", id);
        if (!TextUtils.isEmpty(community)) data.addProperty("community", community);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getShareSunCode(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================支付===========================================*/

    /**
     * 获取支付信息
     *
     * @param requestId
     * @param pay_order_id
     * @param pay_type
     */
    public void requestPayInfo(int requestId, String pay_order_id, String pay_type) {
        // pay_source is always "app". This is one of the few requests whose LoadingDialogConfig
        // has both flags true.
        JsonObject data = new JsonObject();
        data.addProperty("pay_order_id", pay_order_id);
        data.addProperty("pay_type", pay_type);
        data.addProperty("pay_source", "app");
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).getPayInfo(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, true),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 检验第三方支付后结果
     *
     * @param requestId
     * @param pay_order_id
     * @param pay_type
     */
    public void requestCheckPayResult(int requestId, String pay_order_id, String pay_type) {
        // Sends the same two ids as requestPayInfo, but without pay_source.
        JsonObject data = new JsonObject();
        data.addProperty("pay_order_id", pay_order_id);
        data.addProperty("pay_type", pay_type);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).checkPayResult(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取支付过期时间
     *
     * @param requestId
     */
    public void requestOverPayTime(int requestId) {
        // No body; method 6 is fixed even though nothing is written.
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).getOverPayTime(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================User===========================================*/

    /**
     * 获取个人信息
     *
     * @param requestId
     * @param method
     */
    public void requestUserInfo(int requestId, int method) {
        // Sends no body; the caller chooses the method value.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getUserInfo(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 用户上级邀请码
     *
     * @param requestId
     * @param method
     */
    public void requestUpperInviteCode(int requestId, int method) {
        // No body, and the first dialog flag is false.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getUpperInviteCode(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 更新个人信息
     *
     * @param requestId
     * @param avatar
     * @param nickname
     * @param sex       为-1时不传
     * @param birthday
     */
    public void requestUpdateUserInfo(int requestId, String avatar, String nickname, int sex, String birthday) {
        // Only fields that are set are sent. For example, ("", "", -1, "") gives {}, and ("a.png",
        // "", 0, "") gives {"avatar":"a.png","sex":0}.
        JsonObject data = new JsonObject();
        if (!TextUtils.isEmpty(avatar)) data.addProperty("avatar", avatar);
        if (!TextUtils.isEmpty(nickname)) data.addProperty("nickname", nickname);
        if (sex != -1) data.addProperty("sex", sex);
        if (!TextUtils.isEmpty(birthday)) data.addProperty("birthday", birthday);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).updateUserInfo(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取账户余额
     *
     * @param requestId
     * @param method
     */
    public void requestUserBalance(int requestId, int method) {
        // Sends no body; the caller chooses the method value.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getUserBalance(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取用户配置信息
     *
     * @param requestId
     * @param method
     */
    public void requestUserConfigInfo(int requestId, int method) {
        // Sends no body; the caller chooses the method value.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getUserConfigInfo(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取配置信息
     *
     * @param requestId
     * @param method
     */
    public void requestConfigInfo(int requestId, int method) {
        // No body, and the first dialog flag is false.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getConfigInfo(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取用户各种订单数量
     *
     * @param requestId
     */
    public void requestUserOrderNum(int requestId) {
        // No body. The method id is the activity constant, and the first dialog flag is false.
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).userOrderNum(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 拼团是否开启
     *
     * @param requestId
     */
    public void requestTuanGouSwitch(int requestId) {
        // The body is always the same single fixed property, and nothing from the caller goes into
        // it.
        JsonObject data = new JsonObject();
        data.addProperty("13", 666);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getTuanGouSwitch(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取邀请人
     *
     * @param requestId
     */
    public void requestInviter(int requestId) {
        // No body; method id 1 through the activity constant.
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getInviter(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 绑定第三方
     * @param requestId
     * @param oauthType
     * @param nickname
     * @param avatar
     * @param openId
     * @param unionId
     */
    public void requestBindThirdParty(int requestId, String oauthType, String nickname, String avatar, String openId, String unionId) {
        // All five fields are always sent, with the same key spelling as
        // requestBindPhoneAndThirdParty but without phone or code.
        JsonObject data = new JsonObject();
        data.addProperty("oauth_type", oauthType);
        data.addProperty("nickname", nickname);
        data.addProperty("avatar", avatar);
        data.addProperty("openid", openId);
        data.addProperty("unionid", unionId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).bindThirdParty(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 解绑第三方
     * @param requestId
     * @param oauthType
     */
    public void requestUnbindThirdParty(int requestId, String oauthType) {
        // Sends only oauth_type.
        JsonObject data = new JsonObject();
        data.addProperty("oauth_type", oauthType);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).unbindThirdParty(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 更换手机号
     *
     * @param requestId
     * @param phone
     * @param smsCode
     */
    public void requestChangeMobile(int requestId, String phone, String smsCode) {
        // Sends phone and code, with no code_id key.
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("code", smsCode);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).changeMobile(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================拼团===========================================*/

    /**
     * 获取商品拼团信息
     *
     * @param requestId
     * @param method
     * @param goodsId
     */
    public void requestGoodsDetailSpellGroupData(int requestId, int method, String goodsId) {
        // The goods id goes out as product_id. Both LoadingDialogConfig flags are true, as in
        // requestPayInfo.
        JsonObject data = new JsonObject();
        data.addProperty("product_id", goodsId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getGoodsDetailSpellGroupData(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, true),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取平台拼团规则
     *
     * @param requestId
     */
    public void requestSpellGroupRule(int requestId) {
        // No body; method id 1 through the activity constant.
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getSpellGroupRule(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取订单确认数据
     *
     * @param requestId
     * @param method
     * @param groupworkProductId
     * @param addressId
     * @param skuId
     * @param communityId
     * @param balance
     */
    public void requestGroupBuyOrderConfirmData(int requestId, int method, String groupworkProductId, String addressId, String skuId, String communityId, String balance) {
        // org.json is used although nothing is parsed, so null arguments drop their keys. No put
        // here parses text, so no JSONException from parsing can cut the body short.
        JSONObject data = new JSONObject();
        try {
            data.put("groupwork_product_id", groupworkProductId);
            data.put("sku_id", skuId);
            data.put("address_id", addressId);
            data.put("community_id", communityId);
            data.put("balance", balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getGroupBuyOrderConfirmData(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取拼团团长选中的商品请求接口
     *
     * @param requestId
     * @param method
     * @param goodsId
     */
    public void requestGroupHeaderSelectedSkuId(int requestId, int method, String goodsId) {
        // The goods id is sent under id, and both dialog flags are true.
        JsonObject data = new JsonObject();
        data.addProperty("id", goodsId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getGroupHeaderSelectedSkuId(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, true),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取拼团订单确认数据
     *
     * @param requestId
     * @param method
     * @param id
     * @param addressId
     * @param store
     * @param couponId
     * @param balancePay
     */
    public void requestSpellGroupOrderConfirmData(int requestId, int method, String id, String addressId, String store, String couponId, String balancePay) {
        // id and address_id come before store, so malformed store text leaves just those two keys
        // and loses coupon_id and balance_pay.
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("address_id", addressId);
            data.put("store", new JSONArray(store));
            data.put("coupon_id", couponId);
            data.put("balance_pay", balancePay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getSpellGroupOrderConfirmData(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 提交拼团订单
     *
     * @param requestId
     * @param id
     * @param addressId
     * @param store
     * @param comment
     * @param couponId
     * @param balancePay
     */
    public void requestSubmitSpellGroupOrder(int requestId, String id, String addressId, String store, String comment, String couponId, String balancePay) {
        // id is added only when non-empty. The coupon id is sent under the key couponId, and a
        // malformed store drops comment, couponId and balance_pay.
        JSONObject data = new JSONObject();
        try {
            if (!TextUtils.isEmpty(id)) data.put("id", id);
            data.put("address_id", addressId);
            data.put("store", new JSONArray(store));
            data.put("comment", comment);
            data.put("couponId", couponId);
            data.put("balance_pay", balancePay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).submitSpellGroupOrder(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 提交拼团订单
     * @param requestId
     * @param communityId
     * @param addressId
     * @param skuId
     * @param comment     留言
     * @param balance     为空时不传
     */
    public void requestSubmitGroupBuyOrder(int requestId, String communityId, String addressId, String skuId, String comment, String balance) {
        // balance is put first, so it survives a later failure. communityId, addressId and skuId
        // must be decimal integer strings. Otherwise Integer.valueOf throws NumberFormatException,
        // which is only printed like a JSONException, and the keys after it are missing.
        JSONObject data = new JSONObject();
        // For example, balance "5", communityId "12" and addressId "a1" give
        // {"balance":"5","community_id":12}, and that body is still submitted. Parsed ids go out
        // as JSON numbers, not strings.
        try {
            if (!TextUtils.isEmpty(balance)) data.put("balance", balance);
            data.put("community_id", Integer.valueOf(communityId));
            data.put("address_id", Integer.valueOf(addressId));
            data.put("groupwork_product_sku_id", Integer.valueOf(skuId));
            data.put("comment", comment);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, 6,
                ((Api) ApiService.getInstance().create()).submitGroupBuyOrder(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取拼团详情
     *
     * @param requestId
     * @param method
     * @param groupwork_type
     * @param groupworkId
     */
    public void requestSpellGroupDetail(int requestId, int method, int groupwork_type, String groupworkId) {
        // The endpoint path is chosen here and passed to getSpellGroupDetail together with the
        // body. Type 1 sends pay_order_id to the getSuccessToGroupwork path; type 2 sends id to
        // the inviteFriend path.
        String baseUrl = "";
        JsonObject data = new JsonObject();
        if (groupwork_type == 1) {
            //此处接口接收参数为pay_order_id
            data.addProperty("pay_order_id", groupworkId);
            baseUrl = "api/groupwork/getSuccessToGroupwork";
        } else if (groupwork_type == 2) {
            data.addProperty("id", groupworkId);
            baseUrl = "api/groupwork/inviteFriend";
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        // Both dialog flags are true here, as in the other detail-style group requests.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getSpellGroupDetail(baseUrl, body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, true),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 拼团成功后的猜你喜欢
     *
     * @param requestId
     * @param method
     * @param groupwork_type
     * @param groupworkId
     * @param page
     * @param pageNum
     */
    public void requestSpellGroupGuessYouLikeGoodsList(int requestId, int method, int groupwork_type, String groupworkId, int page, int pageNum) {
        // groupwork_type is sent as type and groupworkId as id, both unconditionally, with the
        // usual paging fields.
        JsonObject data = new JsonObject();
        data.addProperty("type", groupwork_type);
        data.addProperty("id", groupworkId);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getSpellGroupGuessYouLikeGoodsList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 拼团任务订单数量
     *
     * @param requestId
     */
    public void requestGroupOrderTaskNum(int requestId) {
        // The method id is fixed at 2, not taken from the caller.
        toSubscribe(requestId, 2,
                ((Api) ApiService.getInstance().create()).getGroupBuyOrderTaskNum(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 拼团订单列表
     *
     * @param requestId
     * @param method
     * @param status
     * @param page
     * @param pageNum
     */
    public void requestSpellGroupOrderList(int requestId, int method, int status, int page, int pageNum) {
        // status, page and page_num are all numbers; for example, (0, 1, 10) gives
        // {"status":0,"page":1,"page_num":10}.
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getSpellGroupOrderList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取拼团任务订单列表
     *
     * @param requestId
     * @param method
     * @param page
     * @param pageNum
     */
    public void requestGroupWorkOrderTaskList(int requestId, int method, int page, int pageNum) {
        // Sends only paging fields to getGroupWorkOrderList.
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getGroupWorkOrderList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 拼团团长检查接口
     *
     * @param requestId
     * @param method
     * @param groupworkId
     */
    public void requestCheckSpellGroupStatus(int requestId, int method, String groupworkId) {
        // The id is sent under groupwork_id, not id as in requestSpellGroupGuessYouLikeGoodsList.
        JsonObject data = new JsonObject();
        data.addProperty("groupwork_id", groupworkId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).checkSpellGroupStatus(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取最新拼团记录
     *
     * @param requestId
     */
    public void requestRecentSpellGroupItem(int requestId) {
        // No body. The method id is the activity constant, and the first dialog flag is false.
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getRecentSpellGroupItem(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取拼团信息
     *
     * @param requestId
     */
    public void requestNewGroupBuyInfo(int requestId) {
        // No body and the first dialog flag false; it calls getUserGroupBuyInfo.
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY,
                ((Api) ApiService.getInstance().create()).getUserGroupBuyInfo(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取拼团优惠券列表
     *
     * @param requestId
     * @param method
     * @param type
     * @param page
     * @param pageNum
     */
    public void requestSpellGroupCouponList(int requestId, int method, int type, int page, int pageNum) {
        // Same body shape as requestCouponList, sent to the group-buy coupon endpoint.
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getSpellGroupCouponList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================福利卡===========================================*/

    /**
     * 获取福利卡列表数据
     *
     * @param requestId
     * @param method
     * @param type
     * @param page
     * @param pageNum
     */
    public void requestWelfareCardList(int requestId, int method, int type, int page, int pageNum) {
        // type, page and page_num go out as numbers.
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getWelfareCardList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取福利卡详情数据
     *
     * @param requestId
     * @param method
     * @param id
     * @param page
     * @param pageNum
     */
    public void requestWelfareCardDetail(int requestId, int method, String id, int page, int pageNum) {
        // Sends the card id together with paging fields.
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getWelfareCardDetail(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取订单确认用的福利卡列表数据
     *
     * @param requestId
     * @param method
     * @param type
     * @param product_ids
     * @param page
     * @param pageNum
     */
    public void requestOrderConfirmWelfareCardList(int requestId, int method, int type, String product_ids, int page, int pageNum) {
        // product_ids must be JSON array text; if it is malformed, only type remains in the body
        // and paging is lost.
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("product_ids", new JSONArray(product_ids));
            data.put("page", page);
            data.put("page_num", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getOrderConfirmWelfareCardList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================红包雨===========================================*/

    /**
     * 获取红包雨页面数据
     *
     * @param requestId
     * @param method
     */
    public void requestRedPacketRainInfo(int requestId, int method) {
        // No body, and the first dialog flag is false.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getRedPacketRainInfo(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 领取红包雨数据
     *
     * @param requestId
     * @param method
     * @param rainId
     * @param redPacketNum
     */
    public void requestDrawRedPacketRain(int requestId, int method, String rainId, int redPacketNum) {
        // The packet count goes out under red_num as a number.
        JsonObject data = new JsonObject();
        data.addProperty("rain_id", rainId);
        data.addProperty("red_num", redPacketNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).drawRedPacketRain(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================社区===========================================*/

    /**
     * 获取社区首页数据
     *
     * @param requestId
     * @param method
     * @param queryText
     * @param page
     * @param pageSize
     */
    public void requestCommunityHomeData(int requestId, int method, String queryText, int page, int pageSize) {
        // This endpoint uses page_size, not the page_num that most list requests send; query_text
        // is always present, as JSON null when null.
        JsonObject data = new JsonObject();
        data.addProperty("query_text", queryText);
        data.addProperty("page", page);
        data.addProperty("page_size", pageSize);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCommunityHomeData(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取认证权限、可认证用户列表等
     *
     * @param requestId
     * @param method
     */
    public void requestCommunityAuthInfo(int requestId, int method) {
        // No body, and the first dialog flag is false.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCommunityAuthInfo(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 订单确认获取社区可用优惠券列表
     *
     * @param requestId
     * @param method
     * @param type
     * @param communityId
     * @param productId
     * @param isproNum
     * @param page
     * @param pageNum
     */
    public void requestCommunityRedPacketList(int requestId, int method, int type, String communityId, String productId,
                                              int isproNum, int page, int pageNum) {
        // productId goes out as sku_id and isproNum as pro_num, so the key names differ from the
        // parameter names.
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("community_id", communityId);
        data.addProperty("sku_id", productId);
        data.addProperty("pro_num", isproNum);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getOrderConfirmCommunityRedPacketList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取用户关注的引流店铺数据
     *
     * @param requestId
     * @param method
     * @param queryText
     * @param page
     * @param pageSize
     */
    public void requestFollowedCommunityList(int requestId, int method, String queryText, int page, int pageSize) {
        // Same body shape as requestCommunityHomeData, with page_size, sent to
        // getFollowedCommunityList.
        JsonObject data = new JsonObject();
        data.addProperty("query_text", queryText);
        data.addProperty("page", page);
        data.addProperty("page_size", pageSize);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getFollowedCommunityList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取店铺信息
     *
     * @param requestId
     * @param method
     * @param id
     */
    public void requestCommunityStoreInfo(int requestId, int method, String id) {
        // No body is built; the id is passed straight to getCommunityStoreInfo.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCommunityStoreInfo(id),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取社区引流商品列表
     *
     * @param requestId
     * @param method
     * @param type       推荐类型
     * @param page
     * @param pageSize
     */
    public void requestCommunityDrainageGoodsList(int requestId, int method, int type, int page, int pageSize) {
        // Parameters travel in a map, and the key page_size matches the other community lists.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("page", page);
        map.put("page_size", pageSize);
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCommunityDrainageGoodsList(map),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取拼团数据
     *
     * @param requestId
     * @param method
     * @param page
     * @param pageNum
     */
    public void requestCommunityGroupBuyGoodsList(int requestId, int method, int page, int pageNum) {
        // Parameters travel in a map, with page_num as the page-size key.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("page_num", pageNum);
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCommunityGroupBuyGoodsList(map),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取合成记录数据
     *
     * @param requestId
     * @param method
     */
    public void requestSyntheticRecord(int requestId, int method) {
        // Sends no body; the caller chooses the method value.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getSyntheticRecord(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取社区专区列表数据
     *
     * @param requestId
     * @param method
     * @param queryText
     * @param page
     * @param pageSize
     */
    public void requestCommunitySpecialAreaGoodsList(int requestId, int method, String queryText, int page, int pageSize) {
        // query_text is sent only when non-empty; for example, ("", 1, 20) gives
        // {"page":1,"page_size":20}.
        JsonObject data = new JsonObject();
        if (!TextUtils.isEmpty(queryText)) data.addProperty("query_text", queryText);
        data.addProperty("page", page);
        data.addProperty("page_size", pageSize);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCommunitySpecialAreaGoodsList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取推荐分类
     *
     * @param requestId
     * @param method
     * @param communityId
     */
    public void requestCommunityStoreRecommendCategory(int requestId, int method, String communityId) {
        // The map key is communityId, with a lowercase d.
        Map<String, Object> map = new HashMap<>();
        map.put("communityId", communityId);
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCommunityStoreRecommendCategory(map),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取推荐商品列表
     *
     * @param requestId
     * @param method
     * @param communityId
     * @param page
     * @param pageSize
     */
    public void requestCommunityRecommendGoodsList(int requestId, int method, String communityId, int page, int pageSize) {
        // This endpoint's map uses the key communityID, the same spelling as
        // requestCommunityRecommendCategoryGoodsList, which calls the same Api method.
        Map<String, Object> map = new HashMap<>();
        map.put("communityID", communityId);
        map.put("page", page);
        map.put("page_size", pageSize);
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCommunityRecommendGoodsList(map),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取推荐分类下的商品列表
     * @param requestId
     * @param method
     * @param communityId
     * @param category_id
     * @param key_word
     * @param page
     * @param pageSize
     */
    public void requestCommunityRecommendCategoryGoodsList(int requestId, int method, String communityId, String category_id,
                                                           String key_word, int page, int pageSize) {
        // Reuses getCommunityRecommendGoodsList and adds categoryId and key_word only when they
        // are non-empty. With both empty, the map equals the one
        // requestCommunityRecommendGoodsList builds.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(category_id)) map.put("categoryId", category_id);
        if (!TextUtils.isEmpty(key_word)) map.put("key_word", key_word);
        map.put("communityID", communityId);
        map.put("page", page);
        map.put("page_size", pageSize);
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCommunityRecommendGoodsList(map),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取红包状态
     *
     * @param requestId
     * @param method
     * @param communityId
     */
    public void requestCommunityRedPacketDrawStatus(int requestId, int method, String communityId) {
        // Sends communityId in a JSON body, not in a map as the other community requests do.
        JsonObject data = new JsonObject();
        data.addProperty("communityId", communityId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getCommunityRedPacketDrawStatus(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 领取引流店铺红包
     *
     * @param requestId
     * @param method
     * @param communityId
     * @param type
     */
    public void requestDrawCommunityRedPacket(int requestId, int method, String communityId, int type) {
        // Sends the community id and a numeric type.
        JsonObject data = new JsonObject();
        data.addProperty("communityId", communityId);
        data.addProperty("type", type);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).drawCommunityRedPacket(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 观看完激励视频
     *
     * @param requestId
     * @param method
     * @param communityId
     */
    public void requestSubmitHasWatchedCommunityRewardVideo(int requestId, int method, String communityId) {
        // Sends only communityId.
        JsonObject data = new JsonObject();
        data.addProperty("communityId", communityId);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).submitHasWatchedCommunityRewardVideo(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 拼团任务完成视频后调用接口
     *
     * @param requestId
     * @param method
     * @param task_id
     */
    public void requestSubmitGroupWorkRewardVideo(int requestId, int method, String task_id) {
        // Sends only task_id.
        JsonObject data = new JsonObject();
        data.addProperty("task_id", task_id);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).submitGroupWorkRewardVideo(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 关注社区
     *
     * @param requestId
     * @param method
     * @param communityId
     */
    public void requestFollowCommunity(int requestId, int method, String communityId) {
        // No body; the id is passed straight to followCommunity.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).followCommunity(communityId),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 取消关注社区
     *
     * @param requestId
     * @param method
     * @param communityId
     */
    public void requestUnfollowCommunity(int requestId, int method, String communityId) {
        // No body; the id is passed straight to unfollowCommunity.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).unfollowCommunity(communityId),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取商品详情数据
     *
     * @param requestId
     * @param method
     * @param communityId
     * @param productId
     * @param type
     */
    public void requestCommunityGoodsDetail(int requestId, int method, String communityId, String productId, int type) {
        // Type 4 builds groupwork_product_id and community_id. Any other type sends product_id and
        // adds communityID only when non-empty.
        Map<String, Object> map = new HashMap<>();
        if (type == 4) {
            //拼团商品
            map.put("groupwork_product_id", productId);
            map.put("community_id", communityId);
        } else {
            if (!TextUtils.isEmpty(communityId)) map.put("communityID", communityId);
            map.put("product_id", productId);
        }
        Api api = (Api) ApiService.getInstance().create();
        // Starts as null, but the if/else chain below assigns it on every branch, so toSubscribe
        // always receives an observable.
        Observable<? extends NetResult> observable = null;
        // For example, type 1 or 2 gives the drainage detail, 4 the group-buy detail, and 3 or any
        // other value the recommend detail with product_id.
        if (type == 1 || type == 2) {
            //引流商品
            observable = api.getCommunityDrainageGoodsDetail(map);
        } else if (type == 4) {
            //拼团详情
            observable = api.getCommunityGroupBuyGoodsDetail(map);
        } else {
            //推荐商品
            observable = api.getCommunityRecommendGoodsDetail(map);
        }
        toSubscribe(requestId, method, observable,
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取商品规格
     *
     * @param requestId
     * @param productId
     * @param type
     */
    public void requestCommunityGoodsSpec(int requestId, String productId, int type) {
        // Like requestCommunityGoodsDetail, type 4 selects the group-buy variant and its own key.
        // The method id here is the activity constant, 1.
        Map<String, Object> map = new HashMap<>();
        Api api = (Api) ApiService.getInstance().create();
        // toSubscribe takes Observable<? extends NetResult>, so passing this observable requires
        // GoodsSpecBean to be a NetResult subtype.
        Observable<GoodsSpecBean> observable;
        if (type == 4) {
            //拼团商品
            map.put("groupwork_product_id", productId);
            observable = api.getCommunityGroupBuyGoodsSpec(map);
        } else {
            map.put("product_id", productId);
            observable = api.getCommunityGoodsSpec(map);
        }
        toSubscribe(requestId, COMPONENT_TYPE_ACTIVITY, observable,
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取商品关联社区店铺列表
     *
     * @param requestId
     * @param method
     * @param productId
     * @param province
     * @param page
     * @param pageNum
     */
    public void requestGoodsRelativeCommunityStoreList(int requestId, int method, String productId, String province, int page, int pageNum) {
        // The product id goes out under productId in camel case, and province only when non-empty.
        JsonObject data = new JsonObject();
        data.addProperty("productId", productId);
        if (!TextUtils.isEmpty(province)) data.addProperty("province", province);
        data.addProperty("page", page);
        data.addProperty("page_num", pageNum);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getGoodsRelativeCommunityStoreList(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取短链接
     *
     * @param requestId
     * @param method
     * @param longURL
     */
    public void requestShortLink(int requestId, int method, String longURL) {
        // The URL goes into a map under url.
        Map<String, Object> map = new HashMap<>();
        map.put("url", longURL);
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getShortLink(map),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================手机充值===========================================*/

    /**
     * 获取手机充值档位列表
     *
     * @param requestId
     * @param method
     */
    public void requestPhoneRechargeOptionList(int requestId, int method) {
        // Sends no body; the caller chooses the method value.
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getPhoneRechargeOptionList(),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 获取手机号码携号信息
     *
     * @param requestId
     * @param method
     * @param phone
     */
    public void requestPhoneNumInfo(int requestId, int method, String phone) {
        // Sends only phone, and the first dialog flag is false.
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getPhoneNumInfo(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), false, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 提交充值订单
     *
     * @param requestId
     * @param method
     * @param phone
     * @param demoId
     * @param sortType
     * @param region
     * @param business
     * @param businessId
     */
    public void requestSubmitPhoneRechargeOrder(int requestId, int method, String phone, String demoId, int sortType, String region,
                                                int business, String businessId) {
        // Every field is sent unconditionally, with order_source fixed to "app" as in the other
        // order submissions.
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("demo_id", demoId);
        data.addProperty("sort_type", sortType);
        data.addProperty("region", region);
        data.addProperty("business", business);
        data.addProperty("business_id", businessId);
        data.addProperty("order_source", "app");
        //创建RequestBody
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).submitPhoneRechargeOrder(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /*===========================================激励视频===========================================*/

    /**
     * 获取激励视频配置信息
     *
     * @param requestId
     * @param method
     * @param contentID
     * @param businessId 仅在contentID为"2"时传
     */
    public void requestRewardVideoAdInfo(int requestId, int method, String contentID, String businessId) {
        // location_id is always sent. Only contentID "2" adds type "community" and business_id;
        // for example, ("2", "b7") gives
        // {"location_id":"2","type":"community","business_id":"b7"}.
        JsonObject data = new JsonObject();
        data.addProperty("location_id", contentID);
        if ("2".equals(contentID)) {
            data.addProperty("type", "community");
            data.addProperty("business_id", businessId);
        }
        // The body is built the same way as everywhere else, with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data.toString());
        toSubscribe(requestId, method,
                ((Api) ApiService.getInstance().create()).getRewardVideoAdInfo(body),
                new LoadingDialogConfig(LoadingDialogFactory.createLoadingDialog(mContext, COMPONENT_TYPE_ACTIVITY), true, false),
                new CachePolicy("", null, CacheStrategy.none(), true));
    }

    /**
     * 网络请求
     *
     * @param requestId    请求ID
     * @param method        请求方式
     * @param observable
     * @param loadingDialogConfig   请求进度对话框配置
     * @param cachePolicy  缓存策略
     */
    private void toSubscribe(int requestId, int method, Observable<? extends NetResult> observable,
                             LoadingDialogConfig loadingDialogConfig, CachePolicy cachePolicy) {
        //无网络时先通知回调，再根据缓存策略决定是否拦截请求
        if (!NetWorkUtils.isNetworkAvailable(mContext)) {
            // onNetworkFail does not take the place of the later callbacks: when the request is
            // not intercepted it goes on, so onLoadStart and a success or failure callback can
            // follow the notice.
            if (mNetCallback != null) {
                mNetCallback.onNetworkFail(requestId, method);
            }
            if (cachePolicy.isInterceptRequest) {
                return;
            }
        }
        //CacheResult<NetResult> >>代表Http请求框架返回的数据
        RxObserver<CacheResult<NetResult>> observer = new RxObserver<CacheResult<NetResult>>(loadingDialogConfig) {
            // Called from the doOnSubscribe hook below, just before the loading dialog is shown.
            @Override
            public void rxOnStart() {
                Log.d("NetClient", "=====================>rxOnStart");
                //请求开始
                if (mNetCallback != null) {
                    mNetCallback.onLoadStart(requestId, method);
                }
            }

            @Override
            public void rxOnNext(CacheResult<NetResult> cacheResult) {
                // Every response is checked in a fixed order: missing data, empty status, the
                // success status, then all other statuses.
                Log.d("NetClient", "=====================>rxOnNext");
                //请求成功
                NetResult result = cacheResult.getData();
                // A null payload becomes a ServerException with code -500, a code listed in
                // handleException's first case group.
                if (result == null) {
                    rxOnError(new ServerException("-500", "服务端错误-->NetResult为null"));
                } else {
                    // A null or empty status becomes code -510, which is also in that first case
                    // group.
                    if (TextUtils.isEmpty(result.status)) {
                        rxOnError(new ServerException("-510", "服务端错误-->status为null或\"\""));
                    }else if ("10001".equals(result.status)) {
                        //返回码为10001表示是服务端返回的正确数据
                        try {
                            // Only status 10001 reaches onLoadSuccess. The whole CacheResult is
                            // passed, so the callback gets the data together with RxCache's
                            // metadata.
                            if (mNetCallback != null) {
                                mNetCallback.onLoadSuccess(requestId, method, cacheResult);
                            }
                        } catch (Throwable e) {
                            // Anything the success callback throws is wrapped as ApiException code
                            // -50000, so a failure in UI code ends in onServerFail.
                            rxOnError(new ApiException(e,"-50000","onLoadSuccess异常"));
                        }
                    } else {
                        //请求成功，但服务端返回不正常，按异常捕获并处理。
                        //状态为20001时显示错误提示
                        if ("20001".equals(result.status)) {
                            // For 20001 the hint is shown here and the message is cleared, so the
                            // exception built below carries an empty message.
                            ErrorHintUtils.show(mContext, result.error_type, result.msg);
                            //置空提示信息
                            result.msg = "";
                        }
                        // Any other status becomes a ServerException with that status as its code;
                        // for example, status "90002" is matched by handleException's forced-login
                        // case.
                        rxOnError(new ServerException(result.status, result.msg));
                    }
                }
            }

            @Override
            public void rxOnError(Throwable e) {
                Log.d("NetClient", "=====================>rxOnError");
                e.printStackTrace();
                // ApiExceptions, including the -50000 wrapper, go to handleException as they are;
                // any other Throwable is first converted by ExceptionEngine.
                if (e instanceof ApiException) {
                    handleException(requestId, method, (ApiException) e);
                }else {
                    handleException(requestId, method, ExceptionEngine.convertException(e));
                }
            }

            @Override
            public void rxOnComplete() {
                // Runs after a normal end of the stream, and also when the lifecycle binding ends
                // the stream on DESTROY.
                Log.d("NetClient", "=====================>rxOnComplete");
                //请求结束
                if (mNetCallback != null) {
                    mNetCallback.onLoadComplete(requestId, method);
                }
            }
        };

        //将observable和observer连接起来
        Observable netObservable = observable.compose(RxCacheHelper.getInstance().getRxCache()
                .transformObservable(cachePolicy.cacheKey, cachePolicy.type, cachePolicy.strategy))  //缓存策略配置
                .subscribeOn(Schedulers.io())   //指定请求在子线程
                .unsubscribeOn(Schedulers.io()) //指定取消订阅在子线程
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()); //指定响应在主线程回调

        // The lifecycle is bound after the scheduler setup, so the DESTROY event ends the stream
        // before doFinally, and the dialog is still hidden.
        if (ENABLE_RXLIFECYCLER) {
            //绑定当前界面生命周期
            int type = getComponentType(mNetCallback);
            // An unrecognised callback is treated as an activity, but the RxAppCompatActivity
            // check then fails, so no binding is added and the request runs until it finishes.
            if (type == COMPONENT_TYPE_ACTIVITY) {
                if (mNetCallback instanceof RxAppCompatActivity) {
                    netObservable = netObservable.compose(((RxAppCompatActivity) mNetCallback).bindUntilEvent(ActivityEvent.DESTROY));
                }
            } else if (type == COMPONENT_TYPE_FRAGMENT) {
                // Only an RxFragment gets the DESTROY binding; a plain Fragment is typed as a
                // fragment here but stays unbound.
                if (mNetCallback instanceof RxFragment) {
                    netObservable = netObservable.compose(((RxFragment) mNetCallback).bindUntilEvent(FragmentEvent.DESTROY));
                }
            }
        }

        //绑定订阅
        netObservable.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                // rxOnStart runs before showDialog, so onLoadStart reaches the callback before the
                // dialog appears.
                observer.rxOnStart();
                observer.showDialog();
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // doFinally runs after completion, an error or disposal, so the dialog is hidden
                // on every way the stream can end.
                observer.hideDialog();
            }
        }).subscribe(observer);
    }


    /**
     * 文件上传
     *
     * @param requestId 请求ID
     * @param file      上传的文件
     * @param watcher   上传进度监听器，你可以在里面更新UI
     */
    public void uploadFile(final int requestId, final File file, final UploadProgressWatcher<ResponseBody> watcher) {
        // With no network and a watcher present, only onNoNetwork is reported and nothing is sent;
        // onUploadStart is not called in that case.
        if (!NetWorkUtils.isNetworkAvailable(Utils.getContext()) && watcher != null) {
            watcher.onNoNetwork(requestId);
            return;
        }
        // onUploadStart fires before the request body is built, so it always comes before any
        // progress that UploadFileRequestBody reports.
        if (watcher != null) {
            watcher.onUploadStart(requestId);
        }

        //创建包含上传进度的RequestBody
        UploadFileRequestBody<ResponseBody> requestBody = new UploadFileRequestBody<>(requestId, file, watcher);
        //MultipartBody.Part，创建包含请求体数据的请求数据内容体对象
        final MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        //创建执行文件上传的Observable，监听文件上传是否成功
        final Observable<? extends ResponseBody> observable = ((Api) ApiService.getInstance().create()).uploadFile(part);
        // Results go straight to the three consumers below, with none of toSubscribe's status
        // checks, dialog or lifecycle binding.
        observable.compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // The raw ResponseBody is handed over unread, so parsing it, and closing
                        // it, is left to the watcher.
                        if (watcher != null) {
                            watcher.onUploadSuccess(requestId, responseBody);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // In RxJava, onError and onComplete exclude each other, so after this call
                        // onUploadComplete is not called.
                        if (watcher != null) {
                            watcher.onUploadFail(requestId, throwable);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs only after a successful upload, never after a failure.
                        if (watcher != null) {
                            watcher.onUploadComplete(requestId);
                        }
                    }
                });
    }

    /**
     * 文件下载
     *
     * @param requestId      请求ID
     * @param url            下载地址
     * @param path           下载文件保存路径
     * @param progressListener 下载进度监听器
     * @return 无网络且监听器不为空时返回null
     */
    public static DownloadObserver downloadFile(final int requestId, String url, final String path, final DownloadProgressListener progressListener) {
        // Static, so it uses the application context from Utils rather than mContext. It returns
        // null only when there is no network and a listener is present.
        if (!NetWorkUtils.isNetworkAvailable(Utils.getContext()) && progressListener != null) {
            progressListener.onNoNetwork(requestId);
            return null;
        }
        if (progressListener != null) {
            progressListener.onDownloadStart(requestId);
        }
        //创建执行文件下载的Observable
        Api api = (Api) ApiService.getInstance().create();
        // The observer takes the target path and the listener, and does the file writing and
        // progress reporting.
        DownloadObserver observer = new DownloadObserver(requestId, path, progressListener);
        //添加订阅
        api.downloadFile(url)
               .subscribeOn(Schedulers.io())   //在新的线程中请求
               .subscribe(observer);          //监听下载结果
        // Returned so the caller keeps a handle on the running download; there is no observeOn
        // here, so events are not moved to the main thread.
        return observer;
    }

    /**
     * Sends each failure to exactly one callback according to its code string; codes not listed
     * here go to onLoadFail.
     */
    private void handleException(int requestId, int method, ApiException e) {
        switch (e.code) {
            // The codes raised in rxOnNext (-500, -510 and -50000) are in this group together with
            // -5100, and all of them lead to onServerFail.
            case "-5100":
            case "-500":
                //NetResult为null
            case "-510":
                //status为null或""
            case "-50000":
                //onLoadSuccess回调异常
                if (mNetCallback != null) {
                    mNetCallback.onServerFail(requestId, method, e);
                }
                break;
            // These three codes lead to onConnectFail instead.
            case "-5000":
            case "-5200":
            case "-5010":
                if (mNetCallback != null) {
                    mNetCallback.onConnectFail(requestId, method, e);
                }
                break;
            // Only -5300 leads to onUnknownError.
            case "-5300":
                if (mNetCallback != null) {
                    mNetCallback.onUnknownError(requestId, method, e);
                }
                break;
            // This code is swallowed: no callback at all is called, so the caller sees only
            // onLoadComplete, if the stream completes.
            case "60001":
                break;
            // The order is onLoadFail, then a toast with the message, then the logout, then
            // LoginActivity, so the caller hears of the failure before the session is cleared.
            case "90002":
                if (mNetCallback != null) {
                    mNetCallback.onLoadFail(requestId, method, e);
                }
                ToastUtils.show(mContext, e.msg);
                //清空登录信息，重新登录
                UserInfoManager.getInstance(mContext).dealWithLogout();
                LoginActivity.start(mContext);
                break;
            // For example, a 20001 response arrives here with the empty message left by rxOnNext,
            // after its hint has already been shown.
            default:
                if (mNetCallback != null) {
                    mNetCallback.onLoadFail(requestId, method, e);
                }
                break;
        }
    }

    /**
     * 获取组件的类型
     *
     * @param netCallback
     * @return 无法识别时按Activity处理
     */
    private int getComponentType(NetCallback netCallback) {
        // Checked in the order Activity, Fragment, Dialog, PopupWindow; anything else, including
        // null, counts as an activity.
        if (netCallback instanceof Activity) {
            return COMPONENT_TYPE_ACTIVITY;
        } else if (netCallback instanceof Fragment) {
            return COMPONENT_TYPE_FRAGMENT;
        } else if (netCallback instanceof Dialog) {
            return COMPONENT_TYPE_DIALOG;
        } else if (netCallback instanceof PopupWindow) {
            return COMPONENT_TYPE_POPUP;
        }
        return COMPONENT_TYPE_ACTIVITY;
    }
}
