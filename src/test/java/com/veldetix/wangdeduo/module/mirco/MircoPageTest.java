/*
 * Checks that the home tab and micro-pages are built from the server's pages table module by
 * module, and that taps on modules route to the right activity. keepPages deep-copies every seeded
 * page before each test and restorePages puts those copies back afterwards, because the tests edit
 * module JSON in place before the app asks for it. assertSkip calls MircoSkipUtils.skip directly
 * with a skip type and a path and inspects the next started intent, so routing is checked without
 * any page. textIn and tapIn search only shown views and click the nearest clickable ancestor of
 * the matched text, the way a finger tap lands.
 */
package com.veldetix.wangdeduo.module.mirco;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.search.SearchResultActivity;
import com.veldetix.wangdeduo.module.mirco.bean.SkipValueBean;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's top tabs and micro-pages, built module by module from the server's page data. */
@Config(qualifiers = "h2000dp") // tall enough that the first goods rows are laid out
public class MircoPageTest extends AppTestBase {

    /**
     * Filled by keepPages. JUnit creates a new instance for each test, so this list always holds
     * only the current test's snapshot.
     */
    private final List<JsonObject> pages = new ArrayList<>();

    /** The tests change page data in place; each gets the seeded pages back. */
    @Before
    public void keepPages() {
        // deepCopy is needed because the tests mutate the stored objects themselves; plain
        // references would carry those edits into the backup.
        server.db.table("pages").forEach(p -> pages.add(p.deepCopy()));
    }

    @After
    public void restorePages() {
        // The contents are replaced while the table object stays the same, so the server keeps
        // using the table it already holds.
        server.db.table("pages").clear();
        server.db.table("pages").addAll(pages);
    }

    @Test
    public void homeAndMicroPagesShowTheServersModulesAndRouteTaps() {
        // a harmless mistake in the page data: page 3's "more" link names no page
        JsonObject title = module("3", "34").getAsJsonArray("module_data").get(0).getAsJsonObject();
        title.getAsJsonObject("skip_value").addProperty("path", "/pages/tabBar/micropage?page_id=null");

        Activity main = launchMain();
        waitUntil("the home page", () -> findText("纯棉短袖T恤") != null);
        // page 1: banner, image navigation, coupons, then the goods list as the paged list
        View home = find("recyclerView");
        assertNotNull(textIn(home, "优惠券"));
        assertNotNull(textIn(home, "¥20"));
        assertEquals("红包雨", ((TextView) find("tv_activity")).getText().toString());
        // firstImage finds the banner's first picture depth-first within the module container.
        firstImage(find("ll_container_module")).performClick(); // the banner's first picture links product 1
        assertEquals("1", opened(main, GoodsDetailActivity.class).getStringExtra("goods_id"));
        tapIn(home, "纯棉短袖T恤");
        assertEquals("1", opened(main, GoodsDetailActivity.class).getStringExtra("goods_id"));
        tapIn(home, "休闲直筒长裤");
        assertEquals("2", opened(main, GoodsDetailActivity.class).getStringExtra("goods_id"));

        // the top tab 精选 shows page 3 in place: its last module is a tab pager, so the app bar layout is used
        clickText("精选");
        waitUntil("page 3 in the home tab", () -> findText("为你推荐") != null);
        assertNull(findText("优惠券"));
        clickText("首页");
        waitUntil("page 1 again", () -> findText("优惠券") != null);

        // the image navigation's 精选 opens page 3 on its own
        tapIn(find("recyclerView"), "精选");
        Activity page3 = follow(main);
        waitUntil("page 3", () -> findText("为你推荐") != null);
        assertEquals("精选", ((TextView) find("tv_bl_title")).getText().toString());
        // Child 1 of page 3's module container is its second module; its first two children lead
        // to product 7 and to micro-page 5.
        ViewGroup cube = (ViewGroup) ((ViewGroup) find("ll_container_module")).getChildAt(1);
        cube.getChildAt(0).performClick();
        assertEquals("7", opened(page3, GoodsDetailActivity.class).getStringExtra("goods_id"));
        cube.getChildAt(1).performClick();
        assertEquals("5", opened(page3, MircoActivity.class).getStringExtra("key_intent_page_id"));
        clickText("查看更多 >");
        // A link whose page_id is the text "null" starts no activity, matching the assertSkip case
        // for that path.
        assertNull("page_id=null opens nothing", shadowOf(page3).getNextStartedActivity());
        ViewPager pager = (ViewPager) find("viewPager");
        clickText("食品");
        // Tapping the second tab label moves the pager to index 1, and page 5's goods then load
        // inside it.
        assertEquals(1, pager.getCurrentItem());
        waitUntil("page 5's goods in the pager", () -> textIn(pager, "拼团明前龙井茶") != null);

        // the header's activity label opens page 2: a countdown above the activity goods
        page3.finish();
        click("tv_activity");
        Activity page2 = follow(main);
        waitUntil("page 2", () -> findText("运动速干T恤") != null);
        assertEquals("限时活动", ((TextView) find("tv_bl_title")).getText().toString());
        // The test expects the countdown to read 0 days and 23 hours.
        assertEquals("0", ((TextView) find("tv_day")).getText().toString());
        assertEquals("23", ((TextView) find("tv_hour")).getText().toString());
        clickText("坚果大礼盒");
        assertEquals("3", opened(page2, GoodsDetailActivity.class).getStringExtra("goods_id"));
    }

    @Test
    public void skipRoutesByPathAndIgnoresWhatItCannotOpen() {
        Activity main = launchMain();
        // Each case is skip type, path, expected activity, extra key and value; a null class means
        // nothing may start.
        assertSkip(main, 1, "/pages/APP/details/goodsdetail?goods_id=8", GoodsDetailActivity.class, "goods_id", "8");
        assertSkip(main, 1, "/pages/tabBar/micropage?page_id=4&from=home", MircoActivity.class, "key_intent_page_id", "4");
        // An empty page_id and the text "null" both start nothing, while the first case shows that
        // extra query parameters are ignored.
        assertSkip(main, 1, "/pages/tabBar/micropage?page_id=", null, null, null);
        assertSkip(main, 1, "/pages/tabBar/micropage?page_id=null", null, null, null);
        assertSkip(main, 1, "/pages/tabBar/micropage/?page_id=4", null, null, null); // unknown route
        assertSkip(main, 1, "", null, null, null);
        // Type 1 routes by path, but the same goods path under type 4 starts nothing.
        assertSkip(main, 4, "/pages/APP/details/goodsdetail?goods_id=8", null, null, null); // unknown skip type
        assertSkip(main, 2, "https://h5.shop.example/a", WebViewActivity.class, null, null);
        assertSkip(main, 1, "/pages/MINE/couponMerchandise/couponMerchandise?coupon_id=7&work_coupon=1&describe=满100减20",
                SearchResultActivity.class, "coupon_id", "7");
        // A work_coupon that is not a number starts nothing and shows a parameter-error toast
        // instead.
        assertSkip(main, 1, "/pages/MINE/couponMerchandise/couponMerchandise?coupon_id=7&work_coupon=x", null, null, null);
        assertEquals("H5传递参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderRouteWithoutItsDataOpensNothing() {
        Activity main = launchMain();
        assertSkip(main, 1, "/pages/APP/orderdet/index?type=community&order_no=5", null, null, null);
        assertEquals("H5传递参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLastGoodsModulePagesAndCouponsAreClaimedInPlace() {
        // twelve goods in page 1's list: the first load shows ten, loading more adds the rest
        JsonArray ids = module("1", "14").getAsJsonArray("product_ids");
        // Four more ids are added to the list's product_ids, making the twelve the comment counts.
        for (String id : new String[]{"1", "2", "5", "6"}) {
            ids.add(id);
        }
        Activity main = launchMain();
        waitUntil("the home page", () -> findText("纯棉短袖T恤") != null);
        SmartRefreshLayout list = (SmartRefreshLayout) find("smartRefreshLayout_list");
        RecyclerView rv = (RecyclerView) find("recyclerView");
        // One adapter item holds the modules' header and the other ten are goods, so the first
        // page is 11 items.
        assertEquals(1 + 10, rv.getAdapter().getItemCount()); // the modules' header, then ten goods
        list.autoLoadMore();
        // The second page adds the remaining two goods: 1 + 12.
        waitUntil("the second page", () -> rv.getAdapter().getItemCount() == 1 + 12);

        // a guest's claim opens login; a signed-in user's claim turns the coupon into a link to its goods
        View home = find("recyclerView");
        tapIn(home, "¥10");
        opened(main, LoginActivity.class);
        // Logging in on the running main page lets the next tap on the same coupon claim it.
        loginAs("13800000002");
        tapIn(home, "¥10");
        waitUntil("the claim", () -> textIn(home, "去使用") != null);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Once claimed, the coupon links to its goods search with the coupon's id.
        tapIn(home, "¥10");
        Intent search = opened(main, SearchResultActivity.class);
        assertEquals("1", search.getStringExtra("coupon_id"));
    }

    @Test
    public void aRefusedLoadMoreAsksForTheSamePageAgain() {
        JsonObject goods = module("1", "14");
        for (String id : new String[]{"1", "2", "5", "6"}) {
            goods.getAsJsonArray("product_ids").add(id);
        }
        launchMain();
        waitUntil("the home page", () -> findText("纯棉短袖T恤") != null);
        SmartRefreshLayout list = (SmartRefreshLayout) find("smartRefreshLayout_list");
        RecyclerView rv = (RecyclerView) find("recyclerView");
        // module_id is changed only after the first page loaded, so only the load-more request
        // reaches the missing module.
        goods.addProperty("module_id", "gone"); // the server refuses page 2: "模块不存在"
        list.autoLoadMore();
        // Also waiting for state None makes sure the failed load has finished before the second
        // autoLoadMore starts.
        waitUntil("the refusal", () -> "模块不存在".equals(ShadowToast.getTextOfLatestToast()) && list.getState() == RefreshState.None);
        goods.addProperty("module_id", "14");
        list.autoLoadMore();
        // Twelve goods in total after the retry means it asked for page 2 again, not for page 3.
        waitUntil("page 2 after all", () -> rv.getAdapter().getItemCount() == 1 + 12);
    }

    /**
     * The path is the assertion message, so a failure names the route. getNextStartedActivity
     * removes the intent it returns, so each call sees only what this skip started.
     */
    private static void assertSkip(Activity from, int type, String path, Class<?> opens, String key, String value) {
        SkipValueBean bean = new SkipValueBean();
        bean.path = path;
        MircoSkipUtils.skip(from, type, bean);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (opens == null) {
            assertNull(path, intent);
            return;
        }
        assertNotNull(path, intent);
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, intent.getStringExtra(key));
        }
    }

    /** The intent of the activity that the given one started last, which must be of this class. */
    private static Intent opened(Activity from, Class<?> type) {
        // Like assertSkip, this removes the intent it reads, so two taps in a row are each checked
        // against their own intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A module of the stand-in's page, changed in place by the test before the app asks for it. */
    private static JsonObject module(String pageId, String moduleId) {
        // Scans the page's content array in order, and the first module whose module_id matches is
        // returned as the stored object itself.
        for (JsonElement m : server.db.byField("pages", "page_id", pageId).getAsJsonArray("content")) {
            if (moduleId.equals(Db.str(m.getAsJsonObject(), "module_id"))) {
                return m.getAsJsonObject();
            }
        }
        // Fails the test at once when the seeded page has no such module, rather than returning
        // null for a later step.
        throw new AssertionError("no module " + moduleId);
    }

    /**
     * Depth-first, pre-order: the root is tested first, then each child's subtree in child order.
     */
    private static View firstImage(View root) {
        if (root instanceof android.widget.ImageView) {
            return root;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view that is
        // not an ImageView.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = firstImage(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown TextView under root whose text is exactly this, or null. */
    static TextView textIn(View root, String text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // entirely.
        if (!root.isShown()) {
            return null;
        }
        // The match is exact: "¥10" does not match "¥100", and spans in the text do not affect the
        // comparison.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textIn(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text under root as a finger does: its nearest clickable view. */
    static void tapIn(View root, String text) {
        View v = textIn(root, text);
        assertNotNull("no shown text \"" + text + "\"", v);
        // Climbs parents until one is clickable; the text view itself is used when it is already
        // clickable.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        run(100);
    }
}
