/*
 * Exercises a community store and the pages around it through the UI, against the server's db. The
 * flows are the community list and its search, login gating, following, the store's page
 * templates, red-packet draws with reward videos, phone recharge, and the special-area goods list
 * with its paging. Each test changes seeded rows such as draws, communities or products to reach a
 * case, opens a screen, waits for its server data, then reads both the views and the db back.
 * Helpers pull goods names out of the lists' adapters, look up follows and draws rows or a table's
 * newest row, and open community 1 logged in as user A.
 */
package com.veldetix.wangdeduo.module.community.storedetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdActivity;
import com.veldetix.wangdeduo.module.community.CommunitySpecialAreaGoodsActivity;
import com.veldetix.wangdeduo.module.community.CommunitySpecialAreaGoodsAdapter;
import com.veldetix.wangdeduo.module.community.FollowedCommunityActivity;
import com.veldetix.wangdeduo.module.community.storedetail.bean.CommunityGoodsListBean;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2400dp")
public class CommunityStoreTest extends AppTestBase {

    /** The community tab lists and searches communities (a guest is sent to log in); a member opens a store, follows and unfollows it, and finds it among the followed. */
    @Test
    public void browseSearchOpenAndFollowCommunities() {
        MainActivity main = launchMain();
        waitUntil("tabs", () -> findText("社群") != null);
        clickText("社群");
        waitUntil("communities", () -> findText("幸福里社区团购") != null && findText("阳光花园邻里店") != null);
        search("阳光");
        // The search runs on the box's IME action. The other community's name disappearing shows
        // that the filtered list has arrived.
        waitUntil("search result", () -> findText("幸福里社区团购") == null);
        assertNotNull(findText("阳光花园邻里店"));

        clickText("阳光花园邻里店");
        // A guest who taps a community gets the login screen instead of the store.
        assertEquals(LoginActivity.class.getName(), nextStarted(main));

        loginAs("13800000001");
        clickText("阳光花园邻里店");
        assertEquals(CommunityStoreActivity.class, follow(main).getClass());
        // The store counts as ready once its 10:00 time shows and four recommended goods are
        // bound.
        waitUntil("store", () -> findText("10:00") != null && recommended().size() == 4);
        waitForAnswers(); // the recommended goods' categories too
        assertNotNull(findText("抢购中"));
        clickText("好物");
        // The 好物 category narrows the recommended goods to these two, in this order.
        waitUntil("category goods", () -> recommended().equals(Arrays.asList("风干牛肉干", "加绒运动裤")));

        clickText("+ 关注");
        waitUntil("follow", () -> findText("已关注") != null);
        // Following writes a follows row for user 1 and community 2 with active 1. Unfollowing
        // keeps that row but sets active to 0.
        assertEquals(1, follows("1", "2").get("active").getAsInt());
        assertNotNull(findText("首次关注店铺送2元红包"));
        // iv_close dismisses the first-follow red packet pop so that 已关注 can be tapped.
        click("iv_close");
        clickText("已关注");
        waitUntil("unfollow", () -> findText("+ 关注") != null);
        assertEquals(0, follows("1", "2").get("active").getAsInt());
        clickText("+ 关注");
        waitUntil("follow again", () -> findText("已关注") != null);
        // The second follow of the same store shows no red packet pop.
        assertNull("only the first follow brings a red packet", findText("首次关注店铺送2元红包"));

        clickText("我的");
        click("ll_follow");
        Activity followed = follow(main);
        assertEquals(FollowedCommunityActivity.class, followed.getClass());
        // findText is given the followed page's decor view so that the names are matched on that
        // page.
        View list = followed.getWindow().getDecorView();
        waitUntil("followed communities", () -> findText(list, "幸福里社区团购") != null && findText(list, "阳光花园邻里店") != null);
    }

    /** The store opens in the page template its data names; a style without one opens the zero template. */
    @Test
    public void storeOpensTheTemplateItsDataNames() {
        loginAs("13800000001");
        // Index i holds the template expected for style i. The second Zero, at 10, is the style
        // that has no template of its own.
        String[] templates = {"Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Zero", "Eleven", "Twelve"};
        for (int style = 0; style < templates.length; style++) {
            // The community row is changed before each store is built, so each launch reads the
            // new style.
            server.db.byField("communities", "id", "2").addProperty("style", style);
            ActivityController<CommunityStoreActivity> store = Robolectric.buildActivity(CommunityStoreActivity.class,
                    new Intent(app(), CommunityStoreActivity.class).putExtra("community_id", "2")).setup();
            waitUntil("store " + style, () -> page(store.get()) != null && findText("阳光花园邻里店") != null);
            assertEquals("CommunityStore" + templates[style] + "Fragment", page(store.get()).getClass().getSimpleName());
            // Only styles 11 and 12 show the 抢购中 seckill mark.
            assertEquals("seckill in template " + style, style == 11 || style == 12, findText("抢购中") != null);
            store.destroy();
        }
        // The loop leaves style 12 behind, so style 11 is set back for the tests that follow.
        server.db.byField("communities", "id", "2").addProperty("style", 11);
    }

    /** From a store, a packet is drawn (amount from the stand-in), given to a friend, and a watched video gives another draw. */
    @Test
    public void drawRedPacketsAndWatchAVideoForAnother() {
        JsonObject state = draws();
        // drawStatus 1 gives a free draw, and vedioTimes 2 leaves two videos to watch.
        state.addProperty("drawStatus", 1);
        state.addProperty("vedioTimes", 2);
        CommunityStoreActivity store = openStore();
        waitUntil("draw status", () -> findText("可抽红包") != null);
        click("tv_draw_red_packet");
        click("iv_draw");
        // The result text names the newest red_envelopes amount with trailing zeros dropped, so
        // the wait matches the db.
        waitUntil("draw result", () -> findText("抽到一个" + lastPacket() + "元红包") != null && findText("看视频再抽一次") != null);
        // After the draw the store refreshes, and the button now offers a video instead of a draw.
        waitUntil("store refreshed", () -> findText("可看视频") != null);
        clickText("赠送好友");
        waitUntil("share pop", () -> findText("微信好友") != null);
        clickText("微信好友");
        // The share goes out as a mini-program path with communityId 1, type 3 and the drawn
        // packet's numeric redBagId. The assert message shows the actual text if it fails.
        assertTrue(shared().get(0), shared().get(0).matches("share to 微信: mini program .*community/home\\?communityId=1&type=3.*&redBagId=\\d+ .*"));

        click("tv_draw_red_packet");
        // With the draw spent, the button opens a dialog with the time until the next draw and the
        // videos left.
        assertTrue(((TextView) find("tv_not_draw_desc")).getText().toString().startsWith("距离您下一次抽红包还有"));
        assertNotNull(findText("剩余观看次数（2次）"));
        clickText("去看视频");
        waitUntil("video", () -> shadowOf(store).peekNextStartedActivity() != null);
        assertEquals(RewardVideoAdActivity.class, follow(store).getClass());
        run(5000);
        click("tv_close");
        run(500);
        // Closing after 5 of the 15 seconds leaves vedioTimes at 2.
        assertEquals("a video closed early gives no chance", 2, draws().get("vedioTimes").getAsInt());

        click("tv_draw_red_packet");
        clickText("去看视频");
        waitUntil("video", () -> shadowOf(store).peekNextStartedActivity() != null);
        follow(store);
        // 16 s go past the 15-second countdown, so the reward text shows.
        run(16000);
        assertEquals("已获得奖励", ((TextView) find("tv_count_down_time")).getText().toString());
        click("tv_close");
        waitUntil("another chance", () -> findText("可抽红包") != null);
        // The full video spends one of the two videos, leaving 1, and grants the draw made next.
        assertEquals(1, draws().get("vedioTimes").getAsInt());
        click("tv_draw_red_packet");
        click("iv_draw");
        waitUntil("second draw", () -> findText("抽到一个" + lastPacket() + "元红包") != null);
        // Spending the video's draw sets drawVedioStatus back to 0.
        assertEquals(0, draws().get("drawVedioStatus").getAsInt());
    }

    /** With no draw and no video left, the button counts down to the next draw and its dialog offers no video. */
    @Test
    public void noChanceLeftCountsDownToTheNextDraw() {
        JsonObject state = draws();
        state.addProperty("drawStatus", 0);
        state.addProperty("vedioTimes", 0);
        // next_at is in seconds and set an hour ahead, so the button counts down in hh:mm:ss from
        // about 01:00:00.
        state.addProperty("next_at", System.currentTimeMillis() / 1000 + 3600);
        CommunityStoreActivity store = openStore();
        waitUntil("countdown", () -> ((TextView) find("tv_draw_red_packet")).getText().toString().matches(".*\\d\\d:\\d\\d:\\d\\d"));
        click("tv_draw_red_packet");
        assertTrue(((TextView) find("tv_not_draw_desc")).getText().toString().startsWith("距离您下一次抽红包还有"));
        // With no videos left, the dialog has no video section.
        assertNull(find("ll_container_video_info"));
        clickText("好的");
        assertNull(find("tv_not_draw_desc"));
        // 好的 only closes the dialog; no activity is started.
        assertNull(shadowOf(store).peekNextStartedActivity());
    }

    /** The recharge dialog refuses a malformed number, looks up good ones and submits the chosen option as an unpaid order at the cashier. */
    @Test
    public void rechargeAPhoneFromTheStore() {
        CommunityStoreActivity store = openStore();
        click("rl_container_recharge");
        waitUntil("options", () -> findText("100元") != null && findText("售价98.50元") != null);
        EditText phone = (EditText) find("et_phone_num");
        phone.setText("12345678901");
        run(100); // the options are laid out again before a finger reaches them
        clickText("100元");
        click("tv_pay");
        // A number the lookup cannot place is refused at pay with a toast, even when an option is
        // chosen.
        assertEquals("手机号暂时无法查询", ShadowToast.getTextOfLatestToast());

        phone.setText("13912345678");
        waitUntil("number info", () -> findText("上海移动") != null);
        // The option is tapped again once the lookup has shown the number's region and carrier.
        clickText("100元");
        click("tv_pay");
        waitUntil("cashier", () -> shadowOf(store).peekNextStartedActivity() != null);
        PayActivity pay = follow(store);
        // The 100元 option sells at 98.50, which the cashier shows as ¥98.5.
        assertEquals("支付  ¥98.5元", ((TextView) pay.findViewById(R.id.tv_solid)).getText().toString());
        JsonObject order = last("recharge_orders");
        assertEquals("13912345678", order.get("phone").getAsString());
        // The order stores only the carrier, 移动, without the 上海 region, and has status 1.
        assertEquals("移动", order.get("sp").getAsString());
        assertEquals(1, order.get("status").getAsInt());

        phone.setText("18975310000");
        waitUntil("number info", () -> findText("四川电信") != null);
        clickText("50元");
        click("tv_pay");
        waitUntil("cashier", () -> shadowOf(store).peekNextStartedActivity() != null);
        pay = follow(store);
        // 50元 sells at 49.50 for the second number, and its 电信 carrier lands on the new order.
        assertEquals("支付  ¥49.5元", ((TextView) pay.findViewById(R.id.tv_solid)).getText().toString());
        assertEquals("电信", last("recharge_orders").get("sp").getAsString());
        // The newest pay order stays unpaid because nothing here completes the payment.
        assertFalse(last("pay_orders").get("paid").getAsBoolean());
    }

    /** A number of the wrong length is not looked up and leaves the options and the pay button off; paying needs an option. */
    @Test
    public void rechargeNeedsAWholeNumberAndAnOption() {
        CommunityStoreActivity store = openStore();
        click("rl_container_recharge");
        waitUntil("options", () -> findText("200元") != null);
        EditText phone = (EditText) find("et_phone_num");
        phone.setText("1391234567");
        // With ten digits, no lookup is made and pay stays disabled.
        assertFalse(find("tv_pay").isEnabled());
        assertEquals("", ((TextView) find("tv_phone_num_info")).getText().toString());
        // The eleventh digit triggers the lookup and enables pay.
        phone.append("8");
        waitUntil("number info", () -> findText("上海移动") != null);
        assertTrue(find("tv_pay").isEnabled());
        click("tv_pay");
        // With no face value chosen, pay only shows a toast and starts nothing.
        assertEquals("请选择充值面额", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(store).peekNextStartedActivity());
    }

    /** The special-area goods page on past a load-more that failed offline, and a new search pages again. */
    @Test
    public void specialAreaGoodsPageOnAfterAFailedLoadMoreAndANewSearch() {
        // Twelve copies of product 5 get ids 3201 to 3212 and the names 特惠礼盒1 to 特惠礼盒12. They are
        // added to community 1 with type 2, which gives the list more rows than one page.
        for (int n = 1; n <= 12; n++) {
            JsonObject p = server.db.byField("products", "product_id", "5").deepCopy();
            p.addProperty("product_id", String.valueOf(3200 + n));
            p.addProperty("name", "特惠礼盒" + n);
            server.db.table("products").add(p);
            JsonObject g = new JsonObject();
            g.addProperty("community_id", "1");
            g.addProperty("product_id", String.valueOf(3200 + n));
            g.addProperty("type", 2);
            g.addProperty("category_id", "");
            server.db.table("community_goods").add(g);
        }
        Robolectric.buildActivity(CommunitySpecialAreaGoodsActivity.class,
                new Intent(app(), CommunitySpecialAreaGoodsActivity.class).putExtra("community_id", "1")).setup();
        // The first page holds 10 rows.
        waitUntil("first page", () -> areaGoods().size() == 10);
        SmartRefreshLayout more = (SmartRefreshLayout) find("refreshLayout");
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the load-more fail. The saved network info is put back
        // afterwards.
        net.setActiveNetworkInfo(null);
        more.autoLoadMore();
        // The wait needs both the failure toast and the layout back at None, so the next
        // autoLoadMore starts from rest.
        waitUntil("the failed load-more", () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()) && more.getState() == RefreshState.None);
        net.setActiveNetworkInfo(online);
        more.autoLoadMore();
        // The retry adds 4 rows, 14 in all, and the footer reports no more data. The failed
        // attempt therefore did not move the paging on.
        waitUntil("second page", () -> areaGoods().size() == 14 && more.getState() == RefreshState.None
                && "No More Data".contentEquals(((TextView) find("srl_classics_title")).getText()));

        search("特惠");
        // A new search starts again at its first page, with 10 rows whose names begin with 特惠.
        waitUntil("search result", () -> areaGoods().size() == 10 && areaGoods().get(0).startsWith("特惠") && more.getState() == RefreshState.None);
        more.autoLoadMore();
        // The second page adds the other 2 of the 12 特惠 goods.
        waitUntil("its second page", () -> areaGoods().size() == 12);
    }

    private static JsonObject follows(String uid, String communityId) {
        return server.db.find("follows", f -> uid.equals(f.get("uid").getAsString()) && communityId.equals(f.get("community_id").getAsString()));
    }

    /** The names in the store's recommended goods list (the rows below its headers). */
    private static List<String> recommended() {
        // The list is the refresh layout's first child. Data rows start after the adapter's header
        // views, and rows not yet laid out are skipped, so only bound rows are named.
        RecyclerView list = (RecyclerView) ((ViewGroup) find("refreshLayout")).getChildAt(0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = adapter.getHeaderLayoutCount(); i < adapter.getHeaderLayoutCount() + adapter.getData().size(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null) {
                names.add(((TextView) row.itemView.findViewById(R.id.tv_goods_name)).getText().toString());
            }
        }
        return names;
    }

    private static List<String> areaGoods() {
        List<String> names = new ArrayList<>();
        RecyclerView rv = (RecyclerView) find("recyclerView");
        // Before the special-area adapter is set the list reads as empty, which lets waits poll.
        if (rv != null && rv.getAdapter() instanceof CommunitySpecialAreaGoodsAdapter) {
            for (CommunityGoodsListBean.CommunityGoodsBean g : ((CommunitySpecialAreaGoodsAdapter) rv.getAdapter()).getData()) {
                names.add(g.name);
            }
        }
        return names;
    }

    private static JsonObject last(String table) {
        List<JsonObject> rows = server.db.table(table);
        return rows.get(rows.size() - 1);
    }

    /** The amount of the user's newest red packet, as the app writes it. */
    private static String lastPacket() {
        // money is read as a BigDecimal with trailing zeros stripped, so 2.50 reads 2.5 and 3.00
        // reads 3.
        return last("red_envelopes").get("money").getAsBigDecimal().stripTrailingZeros().toPlainString();
    }

    private static JsonObject draws() {
        return server.db.find("draws", d -> "1".equals(d.get("uid").getAsString()) && "1".equals(d.get("community_id").getAsString()));
    }

    private static Fragment page(CommunityStoreActivity store) {
        // The store's template fragment sits in fl_fragment_container; this returns null until the
        // store has placed one.
        return store.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    /** Opens community 1 (template 7) as user A, the way its list row does. */
    private static CommunityStoreActivity openStore() {
        loginAs("13800000001");
        CommunityStoreActivity store = Robolectric.buildActivity(CommunityStoreActivity.class,
                new Intent(app(), CommunityStoreActivity.class).putExtra("community_id", "1")).setup().get();
        waitUntil("store", () -> page(store) != null && findText("幸福里社区团购") != null);
        return store;
    }

    private static void search(String keyword) {
        EditText box = (EditText) find("et_search");
        box.setText(keyword);
        // The search runs on the keyboard's search action, not on the typing itself.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
