/*
 * Robolectric tests of the JavaScript bridges that WebViewActivity and MiniWebViewActivity add to
 * their pages. Each test logs in and opens a web activity, either from the mine page or from a
 * bare FragmentActivity. It then finds the platform WebView in the window and calls the object
 * registered as "android" directly, as page script would. Results are read from Robolectric
 * shadows: the last loaded URL, the last evaluated JavaScript, the next started intent and the
 * latest toast, together with the shares, clipboard and gallery file. The host of the page last
 * reported to onPageStarted decides whether the bridge acts, so the tests move it off the shop
 * host and back.
 */
package com.veldetix.wangdeduo.base;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gives every test a screen 2400dp tall.
 */
@Config(qualifiers = "h2400dp")
public class H5BridgeTest extends AppTestBase {

    /** A 1x1 PNG, as a page hands it to saveImage. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    /** The mine page's H5 entries open their pages with the token appended; the agent pages' bar goes back home. */
    @Test
    public void minePageOpensH5PagesWithTheToken() {
        // The token loginAs hands back is what every H5 URL and every getToken below must carry.
        String token = loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("home page", () -> findText("我的") != null && findText("纯棉短袖T恤") != null);
        clickText("我的");
        waitUntil("mine page", () -> find("ll_agent") != null);
        waitUntil("no community to open", () -> find("ll_open_community") == null); // the account may open none

        click("tv_go_signin");
        Activity signIn = follow(main);
        // The URL is also the failure message. The pattern wants the token, a numeric t and the
        // project name, in that order.
        assertTrue(loadedUrl(signIn), loadedUrl(signIn).matches("https://h5\\.shop\\.example/check\\?token=" + token + "&t=\\d+&projectName=TYM_MALL_USER"));
        WebViewActivity.JsCallAndroid page = (WebViewActivity.JsCallAndroid) bridge(signIn);
        assertEquals(token, page.getToken());
        assertEquals("TYM_MALL_USER", page.getProjectName());
        signIn.finish();

        click("ll_community");
        Activity manage = follow(main);
        // The community entry opens the mini web view, not WebViewActivity.
        assertEquals(MiniWebViewActivity.class, manage.getClass());
        assertTrue(loadedUrl(manage).startsWith("https://h5.shop.example/h5app/community/manageIndex?token=" + token + "&t="));
        manage.finish();

        click("ll_agent");
        Activity agent = follow(main);
        assertTrue(loadedUrl(agent).startsWith("https://h5.shop.example/h5app/agent/goodsWarehouse?token=" + token + "&t="));
        // While the mine tab shows, the home tab's goods name is not found in the main window.
        assertNull(findText(main.getWindow().getDecorView(), "纯棉短袖T恤"));
        clickText("返回商城");
        // 返回商城 starts MainActivity from the agent page. The next assertion finds the home tab back
        // in the main window that already existed.
        assertEquals(MainActivity.class.getName(), nextStarted(agent));
        assertNotNull(findText(main.getWindow().getDecorView(), "纯棉短袖T恤")); // TypeEvent(12) took the app to its home tab
    }

    /** What a page asks of WebViewActivity's bridge: native screens, payment, login, home, share, reward video, save, close. */
    @Test
    public void webViewBridge() {
        String token = loginAs("13800000002");
        Activity web = open(WebViewActivity.class, "https://h5.shop.example/tuan?from=app");
        // The URL already has a query, so the token is joined with & rather than ?.
        assertTrue(loadedUrl(web).startsWith("https://h5.shop.example/tuan?from=app&token=" + token + "&t="));
        WebViewActivity.JsCallAndroid page = (WebViewActivity.JsCallAndroid) bridge(web);

        // a link led to another site: its page gets no native action
        WebView system = systemWebView(web);
        // Reporting a page from another host makes the bridge ignore navigation and share calls:
        // no activity starts and nothing is shared.
        shadowOf(system).getWebViewClient().onPageStarted(system, "https://other.example/h5", null);
        page.skip("/pages/APP/details/goodsdetail?goods_id=3");
        page.shareInternal("{\"type\":2,\"title\":\"团购\",\"url\":\"https://other.example/h5\"}");
        assertNull(nextStarted(web));
        assertEquals(0, shared().size());
        // Reporting the loaded URL again puts the shop host back, so the calls below act.
        shadowOf(system).getWebViewClient().onPageStarted(system, loadedUrl(web), null);

        page.skip("/pages/APP/details/goodsdetail?goods_id=3");
        assertEquals("3", opened(web, GoodsDetailActivity.class).getStringExtra("goods_id"));
        // The two-argument skip takes a kind and JSON. Kind 1 carries an app path, and kind 2
        // carries a web URL that opens in the mini web view.
        page.skip(1, "{\"path\":\"/custom/login\"}");
        opened(web, LoginActivity.class);
        page.skip(1, "{\"path\":\"/pages/tabBar/index\"}");
        opened(web, MainActivity.class);
        page.skip(2, "{\"cType\":1,\"path\":\"https://h5.shop.example/h5app/community/storeApply\"}");
        opened(web, MiniWebViewActivity.class);
        page.skip("/pages/APP/checkoutcounter/index?from=agent&pay_order_id=88&price=12.5&returnTag=agent");
        Intent pay = opened(web, PayActivity.class);
        // from=agent gives order type 4 and prepaidRefill below gives 5. pay_order_id and price
        // become extras, with the price read as a double (12.5).
        assertEquals(4, pay.getIntExtra("key_intent_order_type", 0));
        assertEquals("88", pay.getStringExtra("key_intent_pay_order_id"));
        assertEquals(12.5, pay.getDoubleExtra("key_intent_pay_amount", 0), 0);
        page.skip("/pages/APP/checkoutcounter/index?from=prepaidRefill&pay_order_id=89&price=30");
        assertEquals(5, opened(web, PayActivity.class).getIntExtra("key_intent_order_type", 0));
        // Without a price, the checkout path starts nothing and only shows a toast.
        page.skip("/pages/APP/checkoutcounter/index?from=agent&pay_order_id=90"); // the page forgot the price
        assertNull(nextStarted(web));
        assertEquals("H5传递参数错误", ShadowToast.getTextOfLatestToast());

        page.shareInternal("{\"type\":2,\"title\":\"团购\",\"describe\":\"一起买\",\"url\":\"https://h5.shop.example/tuan\",\"image\":\"i.png\"}");
        page.shareInternal("{\"type\":1,\"title\":\"团购\",\"describe\":\"一起买\",\"url\":\"\",\"page\":\"/pages/tuan\",\"image\":\"i.png\"}");
        page.shareInternal("{\"type\":3}");
        page.shareInternal("not json");
        page.shareInternal("");
        // Of the five calls, only type 2 (web) and type 1 (mini program) share. Type 3, text that
        // is not JSON and the empty string record nothing.
        assertEquals(2, shared().size());
        assertEquals("share to 微信: web https://h5.shop.example/tuan \"团购\" 一起买, image i.png", shared().get(0));
        assertEquals("share to 微信: mini program YOUR_MINI_PROGRAM_ID/pages/tuan (http://shop.example/) \"团购\" 一起买, image i.png", shared().get(1));

        page.loadPlatformRewardVideoAd("{\"location_id\":\"7\",\"video_url\":\"v.mp4\",\"seconds\":15}");
        // run(50) lets the posted work run before the reward video activity is looked for.
        run(50);
        Intent ad = opened(web, RewardVideoAdActivity.class);
        assertEquals("7", ((RewardVideoAdActivity.DataBean) ad.getSerializableExtra("data_bean")).location_id);
        // Calling the static listener with the location id, as the ad would, makes the page
        // evaluate onAppReward.
        RewardVideoAdActivity.mRewardVideoAdListener.onReward("7", "");
        assertEquals("javascript:onAppReward()", shadowOf(systemWebView(web)).getLastEvaluatedJavascript());

        // Both storage permissions are granted up front, so saving needs no system prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // galleryFile gives the stream the saved picture lands in, so its size shows whether any
        // bytes arrived.
        ByteArrayOutputStream file = galleryFile(web);
        page.saveImage("data:image/png;base64," + PNG);
        run(50);
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(file.size() > 0);
        // A base64 payload that decodes to no image ends in the failure toast.
        page.saveImage("data:image/png;base64,A"); // a broken image
        run(50);
        assertEquals("保存图片失败", ShadowToast.getTextOfLatestToast());

        page.close();
        assertTrue(web.isFinishing());
    }

    /** MiniWebViewActivity gives the token only to pages of the host it opened; a page's share goes through the H5 share pop. */
    @Test
    public void miniWebViewBridge() {
        String token = loginAs("13800000001");
        String url = "https://h5.shop.example/h5app/community/storeRedBag";
        Activity mini = open(MiniWebViewActivity.class, url);
        MiniWebViewActivity.JsCallAndroid page = (MiniWebViewActivity.JsCallAndroid) bridge(mini);
        ShadowWebView web = shadowOf(systemWebView(mini));
        // getToken answers empty until a page of the opened host has started. The other host
        // reported next keeps it empty, and skip then starts nothing.
        assertEquals("", page.getToken()); // no page has started yet
        web.getWebViewClient().onPageStarted(systemWebView(mini), "https://other.example/h5", null);
        assertEquals("", page.getToken());
        page.skip("/pages/APP/details/goodsdetail?goods_id=3");
        assertNull(nextStarted(mini));
        web.getWebViewClient().onPageStarted(systemWebView(mini), loadedUrl(mini), null);
        assertEquals(token, page.getToken());
        // The bar height the page is given is at least 48.
        assertTrue(page.getStatusTitleBarHeight() >= 48);

        // The share icon only asks the page through onAppShareClick. The page answers through
        // share, which opens the share pop.
        click("iv_share");
        assertEquals("javascript:onAppShareClick()", web.getLastEvaluatedJavascript());
        page.share("{\"type\":2,\"title\":\"抢红包\",\"describe\":\"社群红包\",\"url\":\"https://h5.shop.example/r\",\"image\":\"r.png\",\"text\":\"快来抢 https://h5.shop.example/r\"}");
        run(50);
        // Picking 朋友圈 in the pop records the share with that target.
        clickText("朋友圈");
        run(50);
        assertEquals("share to 微信朋友圈: web https://h5.shop.example/r \"抢红包\" 社群红包, image r.png", last(shared()));
        // A share that carries only text still lets 复制链接 copy that text, and the pop closes
        // afterwards.
        page.share("{\"type\":2,\"text\":\"快来抢 https://h5.shop.example/r\"}");
        run(50);
        clickText("复制链接");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("快来抢 https://h5.shop.example/r", clipboard.getText().toString());
        assertNull(find("ll_container_copy_link"));

        // TypeEvent 90 reaches the page as onAppPaySuccess("communityPrepaidRefill").
        EventBus.getDefault().post(new TypeEvent(90)); // a recharge was paid
        assertEquals("javascript:onAppPaySuccess(\"communityPrepaidRefill\")", web.getLastEvaluatedJavascript());
        String newToken = loginAs("13800000002");
        // NOTIFY_LOGIN finishes this activity and starts a new one on the same URL, carrying the
        // new login's token.
        EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_LOGIN)); // logged in again: the page reopens with the new token
        assertTrue(mini.isFinishing());
        Activity again = follow(mini);
        assertTrue(loadedUrl(again).startsWith(url + "?token=" + newToken + "&t="));
        again.finish();
    }

    /**
     * Starts the web activity through its static start method from a bare FragmentActivity and
     * returns the activity that starts. Any type other than WebViewActivity goes through
     * MiniWebViewActivity.start.
     */
    private static Activity open(Class<? extends Activity> type, String url) {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        if (type == WebViewActivity.class) {
            WebViewActivity.start(from, url);
        } else {
            MiniWebViewActivity.start(from, url);
        }
        return follow(from);
    }

    /** The Android WebView that the X5 WebView falls back to here. */
    private static WebView systemWebView(Activity activity) {
        return systemWebView(activity.getWindow().getDecorView());
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null when the
     * tree has none.
     */
    private static WebView systemWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = systemWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * This is the last URL given to loadUrl, not the page the client last reported.
     */
    private static String loadedUrl(Activity activity) {
        return shadowOf(systemWebView(activity)).getLastLoadedUrl();
    }

    /** The object the activity added as the page's "android" bridge. */
    private static Object bridge(Activity activity) {
        return shadowOf(systemWebView(activity)).getJavascriptInterface("android");
    }

    /**
     * Takes the next started intent off the activity, so calls check starts one by one in order.
     * It fails when nothing started or a different class started.
     */
    private static Intent opened(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " not opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }


    /**
     * Returns "" for an empty list, so a comparison fails as an assertion instead of throwing on
     * the index.
     */
    private static String last(List<String> items) {
        return items.isEmpty() ? "" : items.get(items.size() - 1);
    }

}
