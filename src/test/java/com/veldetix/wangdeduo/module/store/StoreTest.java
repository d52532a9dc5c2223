/*
 * Robolectric tests for StoreActivity: which fragment a store's style_type selects, its goods
 * under the sorting tabs, the switch between list and grid, paging, coupon claims and the profile
 * page. A store is reached either from a product detail's store button or through
 * StoreActivity.start from a bare FragmentActivity. Extra stores are copies of store 1's row with
 * a new id, name and style, added to the server table before opening. goodsNames reads the
 * SearchResultGoodsAdapter's data, and the waits poll it until it matches.
 */
package com.veldetix.wangdeduo.module.store;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.bean.GoodsBean;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.search.adapter.SearchResultGoodsAdapter;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.store.fragment.StoreStyleOneFragment;
import com.veldetix.wangdeduo.module.store.fragment.StoreStyleThreeFragment;
import com.veldetix.wangdeduo.module.store.fragment.StoreStyleTwoFragment;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2400dp")
public class StoreTest extends AppTestBase {

    /** A product's store button opens its store in the style its data asks for, with goods, coupons and profile. */
    @Test
    public void storesOpenInTheirStyleWithGoodsCouponsAndProfile() {
        MainActivity main = launchMain();
        waitUntil("home goods", () -> findText("纯棉短袖T恤") != null);

        Activity store = storeOf(main, "纯棉短袖T恤");
        // Waits for both the fragment class and all four goods, because they arrive separately.
        waitUntil("store 1", () -> fragment(store) instanceof StoreStyleOneFragment && goodsNames().size() == 4);
        waitForAnswers(); // its coupons too
        assertEquals("网得多优选店", ((TextView) find("tv_store_name")).getText().toString());
        assertNotNull(findText("满30减5"));
        assertNotNull(findText("无门槛减8"));
        assertEquals("立即领取", ((TextView) find("tv_receive")).getText().toString());
        assertEquals(list("纯棉短袖T恤", "休闲直筒长裤", "坚果大礼盒", "便携保温水杯"), goodsNames());

        clickText("店铺简介 >");
        follow(store);
        waitUntil("profile", () -> findText("网得多优选店有限公司") != null);
        assertNotNull(findText("浙江省杭州市西湖区文三路1号"));
        JsonObject row = server.db.byField("stores", "store_id", "1");
        // addtime is stored in seconds, so it is multiplied by 1000 to get milliseconds before
        // formatting as year-month-day in the default time zone.
        String opened = new SimpleDateFormat("yyyy-MM-dd").format(new Date(row.get("addtime").getAsLong() * 1000L));
        assertEquals(opened, ((TextView) find("tv_store_open_time")).getText().toString());

        Activity store2 = storeOf(main, "风干牛肉干");
        waitUntil("store 2", () -> fragment(store2) instanceof StoreStyleTwoFragment && goodsNames().size() == 4);
        waitForAnswers(); // its coupons too
        assertNotNull(findText("满100减15"));
        assertEquals("鲜味零食铺", ((TextView) find("tv_store_name")).getText().toString());
        assertEquals(list("风干牛肉干", "运动速干T恤", "明前龙井茶", "加绒运动裤"), goodsNames());
        clickText("明前龙井茶");
        // Tapping a product starts an activity whose goods_id extra is "7".
        assertEquals("7", shadowOf(store2).getNextStartedActivity().getStringExtra("goods_id"));

        // a screen that hands on no store id closes with a hint before asking the server
        Activity noStore = Robolectric.buildActivity(StoreActivity.class).setup().get();
        assertEquals("店铺不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(noStore.isFinishing());
    }

    /** A store of style 2 without goods shows StoreStyleThreeFragment with the empty page; a store the server does not know shows its hint and the error page. */
    @Test
    public void styleThreeEmptyStoresAndUnknownStores() {
        // Store 30 uses style 2, but no product carries store_id 30, which leads to the empty
        // page.
        server.db.table("stores").add(store("30", "空空小店", 2));
        Activity store = open("30");
        waitUntil("empty store", () -> fragment(store) instanceof StoreStyleThreeFragment && findText("暂无商品") != null);
        assertEquals("空空小店", ((TextView) find("tv_store_name")).getText().toString());
        assertNull(find("iv_store_logo")); // style three has no logo
        assertNull(find("rv_coupon")); // no coupons: the row is hidden

        // "404" is not in the stores table.
        open("404");
        waitUntil("refusal", () -> "店铺不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(find("ll_bl_loadsir_error"));
    }

    /** Sorting tabs re-ask page 1 in their order, the price tab turns its order, the layout switches, and a long list pages. */
    @Test
    public void sortingLayoutAndPaging() {
        open("2");
        waitUntil("goods", () -> goodsNames().size() == 4);
        // Each wait needs the exact order, which the server's reply for page 1 under that sort
        // sets.
        clickText("销量");
        waitUntil("by sales", () -> goodsNames().equals(list("风干牛肉干", "运动速干T恤", "加绒运动裤", "明前龙井茶")));
        clickText("价格");
        waitUntil("price up", () -> goodsNames().equals(list("风干牛肉干", "明前龙井茶", "运动速干T恤", "加绒运动裤")));
        // A second tap on the price tab gives the exact reverse of the ascending order.
        clickText("价格");
        waitUntil("price down", () -> goodsNames().equals(list("加绒运动裤", "运动速干T恤", "明前龙井茶", "风干牛肉干")));

        RecyclerView rv = (RecyclerView) find("recyclerView");
        click("iv_switch_layout");
        // Switching to list layout changes the layout manager, the icon drawable and the adapter's
        // item view type together; a second tap returns to the staggered grid.
        assertTrue(rv.getLayoutManager() instanceof LinearLayoutManager);
        assertEquals(R.drawable.icon_store_list, shadowOf(((ImageView) find("iv_switch_layout")).getDrawable()).getCreatedFromResId());
        assertEquals(SearchResultGoodsAdapter.ITEM_STYLE_LIST, rv.getAdapter().getItemViewType(0));
        click("iv_switch_layout");
        assertTrue(rv.getLayoutManager() instanceof StaggeredGridLayoutManager);

        // Store 31 gets 12 copies of product 5, with ids 3101 to 3112.
        server.db.table("stores").add(store("31", "百货大仓", 0));
        for (int n = 1; n <= 12; n++) {
            JsonObject p = server.db.byField("products", "product_id", "5").deepCopy();
            p.addProperty("product_id", String.valueOf(3100 + n));
            p.addProperty("store_id", "31");
            server.db.table("products").add(p);
        }
        open("31");
        // 12 goods arrive as 10 on page 1 and the remaining 2 after autoLoadMore, and then the
        // footer shows that there is no more data.
        waitUntil("first page", () -> goodsNames().size() == 10);
        SmartRefreshLayout more = (SmartRefreshLayout) find("refreshLayout");
        more.autoLoadMore();
        waitUntil("second page", () -> goodsNames().size() == 12);
        waitUntil("no more data", () -> "No More Data".contentEquals(((TextView) find("srl_classics_title")).getText()));
    }

    /** A guest's coupon tap opens login; a member claims a coupon once, and its second tap asks nothing. */
    @Test
    public void couponsAreClaimedOnce() {
        Activity store = open("1");
        waitUntil("coupons", () -> findText("满30减5") != null);
        clickText("满30减5");
        // As a guest, a coupon tap opens login instead of claiming the coupon.
        assertEquals(LoginActivity.class.getName(), nextStarted(store));

        loginAs("13800000002");
        clickText("满30减5");
        waitUntil("claim", () -> findText("已领取") != null);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // Exactly one user_coupons row exists for uid 2 and coupon 2, the coupon behind that label
        // in the seed data.
        assertEquals(1, server.db.where("user_coupons", uc -> "2".equals(uc.get("uid").getAsString())
                && "2".equals(uc.get("coupon_id").getAsString())).size());

        // The toast is reset, so a null afterwards proves the second tap raised no new toast; the
        // 500 ms run gives any request time to answer.
        ShadowToast.reset();
        clickText("满30减5");
        run(500);
        assertNull(ShadowToast.getTextOfLatestToast()); // no second claim was sent ("您已领取过该优惠券")
    }

    /**
     * Checks that the product opened a GoodsDetailActivity, waits for it to load, then clicks the
     * store container directly and returns the store activity that started.
     */
    private static Activity storeOf(Activity main, String goodsName) {
        clickText(main, goodsName);
        Activity detail = follow(main);
        assertEquals(GoodsDetailActivity.class, detail.getClass());
        waitUntil("detail of " + goodsName, () -> findText(detail.getWindow().getDecorView(), "进店逛逛") != null);
        detail.findViewById(R.id.ll_container_bottom_store).performClick();
        return follow(detail);
    }

    /** Opens a store as the app's callers do, from some screen. */
    private static Activity open(String storeId) {
        // A bare FragmentActivity acts as the caller, and the store is the activity it started.
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StoreActivity.start(from, storeId);
        return follow(from);
    }

    private static JsonObject store(String id, String name, int style) {
        // deepCopy keeps the changes from touching store 1's own row.
        JsonObject st = server.db.byField("stores", "store_id", "1").deepCopy();
        st.addProperty("store_id", id);
        st.addProperty("name", name);
        st.addProperty("style_type", style);
        return st;
    }

    private static Fragment fragment(Activity store) {
        // Returns whichever fragment currently sits in the store's container, which tells the
        // style in use.
        return ((FragmentActivity) store).getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /**
     * Returns an empty list when there is no recyclerView or it has another adapter, so the waits
     * simply keep polling.
     */
    private static List<String> goodsNames() {
        List<String> names = new ArrayList<>();
        RecyclerView rv = (RecyclerView) find("recyclerView");
        if (rv != null && rv.getAdapter() instanceof SearchResultGoodsAdapter) {
            for (GoodsBean g : ((SearchResultGoodsAdapter) rv.getAdapter()).getData()) {
                names.add(g.name);
            }
        }
        return names;
    }

    private static List<String> list(String... names) {
        List<String> l = new ArrayList<>();
        java.util.Collections.addAll(l, names);
        return l;
    }
}
