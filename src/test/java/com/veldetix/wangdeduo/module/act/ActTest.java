/*
 * Robolectric tests of the spell-group, welfare-card and red-packet-rain screens, checked against
 * the tables server.db holds. Before each test, the listed tables are reset to the rows captured
 * before the first test, so changes such as a paid order or a changed product don't carry over.
 * Tests reach screens as a user would, through the home page, the mine tab and product pages,
 * using helpers that wait, click views by resource-id name and follow started activities. Each
 * test then checks both the shown text and the rows the server wrote. The rain tests pause the
 * choreographer so that animations advance only with the test's clock.
 */
package com.veldetix.wangdeduo.module.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.act.spellgroup.detail.SpellGroupDetailActivity;
import com.veldetix.wangdeduo.module.act.spellgroup.detail.SpellGroupPaySuccessActivity;
import com.veldetix.wangdeduo.module.act.spellgroup.orderconfirm.SpellGroupOrderConfirmActivity;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.search.SearchResultActivity;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.mirco.MircoActivity;
import com.veldetix.wangdeduo.module.pay.PayActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Spell group, welfare cards and red-packet rain, against the stand-in's groups, cards and rain. User A
 * runs a group on 便携保温水杯 (3 people, A alone) and has paid into finished groups; 拼友小王 runs an open 2-people
 * group on it; user B has no address.
 */
@Config(qualifiers = "h3000dp") // tall enough that the home page lays out all its goods
public class ActTest extends AppTestBase {

    /**
     * Logins for loginAs. A's rows carry uid "1" and B's carry uid "2", as the table lookups below
     * expect.
     */
    private static final String USER_A = "13800000001";
    private static final String USER_B = "13800000002";
    /** The tables these jobs change, as seeded; each test starts from them (a test's last answers may come after it). */
    private static final String[] TABLES = {"groups", "group_orders", "pay_orders", "orders", "messages", "user_coupons",
            "rain", "rain_config", "rain_draws", "products"};
    /**
     * Captured once per test JVM, by whichever test runs first, and keyed by table name. The rows
     * are deep copies, so later changes to live rows leave the seeds untouched.
     */
    private static Map<String, List<JsonObject>> seeds;

    @Before
    public void startFromTheSeeds() {
        // Holds server.db's lock while capturing and resetting, which keeps out any server code
        // that locks on it too.
        synchronized (server.db) {
            if (seeds == null) {
                seeds = new HashMap<>();
                for (String name : TABLES) {
                    seeds.put(name, copy(server.db.table(name)));
                }
            }
            seeds.forEach((name, rows) -> {
                // Each list is cleared and refilled in place, so anything holding the list from
                // table sees the reset.
                server.db.table(name).clear();
                // Copies again, so rows a test changes never become the next test's seeds.
                server.db.table(name).addAll(copy(rows));
            });
        }
    }

    /**
     * Deep-copies each row, so the returned list shares no JsonObject with its input.
     */
    private static List<JsonObject> copy(List<JsonObject> rows) {
        List<JsonObject> copy = new ArrayList<>();
        rows.forEach(r -> copy.add(r.deepCopy()));
        return copy;
    }

    // ---- spell group ----

    @Test
    public void groupsOpenedFromProductPagesAreSubmittedUnpaidAndAJoinerWithoutAddressIsRefused() {
        loginAs(USER_B);
        MainActivity main = launchMain();
        // B has no address and tries to join the cup's open group from its product page.
        GoodsDetailActivity cup = openGoods(main, "拼团便携保温水杯");
        waitUntil("the cup's groups", () -> findText("去参团") != null);
        clickText("去参团");
        waitForAnswers(); // the spec
        click("tv_solid");
        // peek leaves the intent in place for follow to take.
        waitUntil("the group's sku check", () -> shadowOf(cup).peekNextStartedActivity() != null);
        Activity confirm = follow(cup);
        // The confirm page got the id of a group on product 4.
        assertEquals("4", Db.str(server.db.byField("groups", "id", confirm.getIntent().getStringExtra("key_groupId")), "product_id"));
        waitUntil("the quote", () -> "¥39.00".equals(text("tv_bottom_actual_pay_amount")));
        click("tv_solid");
        // Submitting without an address only shows a toast. run(300) gives any late start time to
        // appear, and still no group_orders row exists for uid "2".
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        run(300);
        assertNull(nextStarted(confirm));
        assertTrue(server.db.where("group_orders", r -> "2".equals(Db.str(r, "uid"))).isEmpty());
        confirm.finish();
        cup.finish();

        loginAs(USER_A);
        Intent tea = openGroup(main, "拼团明前龙井茶", "我要开团");
        // Opening a tea group gives order type 3 and the 68.0 amount, and the group_orders row is
        // still unpaid.
        assertEquals(3, tea.getIntExtra("key_intent_order_type", 0));
        assertEquals(68.0, tea.getDoubleExtra("key_intent_pay_amount", 0), 0);
        JsonObject teaOrder = orderOf(tea);
        assertEquals(0, teaOrder.get("pay_status").getAsInt());
        JsonObject teaGroup = server.db.byField("groups", "id", Db.str(teaOrder, "groupwork_id"));
        assertEquals("7", Db.str(teaGroup, "product_id"));
        assertEquals("1", Db.str(teaGroup.getAsJsonObject("commander"), "uid"));
        assertEquals(0, teaGroup.getAsJsonArray("members").size()); // A joins once paid

        // paid with WeChat: the cashier's check finds it unpaid until the test's own call marks it paid
        PayActivity cashier = Robolectric.buildActivity(PayActivity.class, tea).setup().get();
        // Until markPaid runs, 1500ms pass and the cashier starts nothing.
        handToWechat();
        wechatAnswersPaid();
        run(1500);
        assertNull(nextStarted(cashier));
        // markPaid returns true for the order's pay_order_id. The cashier's next check then opens
        // the success page.
        assertTrue(server.db.markPaid(Db.str(teaOrder, "pay_order_id")));
        waitUntil("the success page", () -> shadowOf(cashier).peekNextStartedActivity() != null);
        Activity success = follow(cashier);
        assertEquals(SpellGroupPaySuccessActivity.class, success.getClass());
        waitUntil("the group", () -> "还差1人成团".equals(text("tv_lack_person_num")));
        assertEquals("邀请好友参团", text("tv_solid"));
        // Paying made A the group's first member.
        assertEquals(1, teaGroup.getAsJsonArray("members").size());
        success.finish();

        // A opens a second group on the cup through 开新团, beside the group A already runs. Its pay
        // order stays unpaid.
        Intent cupPay = openGroup(main, "拼团便携保温水杯", "开新团");
        assertEquals(39.0, cupPay.getDoubleExtra("key_intent_pay_amount", 0), 0);
        JsonObject cupOrder = orderOf(cupPay);
        assertFalse(server.db.byField("pay_orders", "pay_order_id", Db.str(cupOrder, "pay_order_id")).get("paid").getAsBoolean());
        assertEquals("4", Db.str(server.db.byField("groups", "id", Db.str(cupOrder, "groupwork_id")), "product_id"));
    }

    @Test
    public void myGroupsAreListedByStatusAndAPaidJoinCompletesItsGroup() {
        loginAs(USER_A);
        MainActivity main = launchMain();
        Activity groups = openMyGroups(main);
        // 全部: the unpaid join of 拼友小王's group, A's own running group, the finished 明前龙井茶 group
        waitUntil("all groups", () -> findText(page(groups), "待支付") != null);
        View unpaid = row(page(groups), "待支付");
        assertEquals("去支付", text(unpaid, "tv_right_btn_one"));
        // The trailing space is part of the shown text.
        assertNotNull(findText(page(groups), "还差2人拼团成功 ")); // A's own group
        clickText("拼团成功");
        // Waits for both the shown page's list and a 拼团成功 row before checking that no unpaid row
        // is left.
        waitUntil("the succeeded tab", () -> page(groups).findViewById(R.id.recyclerView) != null
                && findText(page(groups), "拼团成功") != null);
        assertNull(findText(page(groups), "待支付"));
        clickText("拼团失败");
        waitUntil("the failed tab", () -> findText(page(groups), "暂无订单") != null);

        // the unpaid join goes to the cashier; once paid (the test's own call) the two-people group is complete
        clickText("全部");
        // Clicks the button on the row view kept from the 全部 tab.
        unpaid.findViewById(R.id.tv_right_btn_one).performClick();
        Intent pay = shadowOf(groups).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject join = orderOf(pay);
        // The unpaid join belongs to the cup group whose commander has uid "9001".
        assertEquals(group("4", "9001"), Db.str(join, "groupwork_id"));
        assertTrue(server.db.markPaid(Db.str(join, "pay_order_id")));
        groups.finish();
        Activity again = openMyGroups(main);
        waitUntil("the group completed", () -> findText(page(again), "拼团中") != null);
        assertNull(findText(page(again), "待支付"));
        // Status 2 follows the paid join, which fills the two-person group.
        assertEquals(2, server.db.byField("groups", "id", Db.str(join, "groupwork_id")).get("status").getAsInt());
        // The order is read again: a non-"0" order_id means the join became an order.
        assertNotEquals("0", Db.str(orderOf(pay), "order_id")); // it entered the order list
    }

    /** An invite link opens SpellGroupDetailActivity (nothing in the app starts it): it shows the group as its viewer sees it. */
    @Test
    public void anInviteShowsTheGroupAndJoinsThatGroup() {
        loginAs(USER_B);
        // group("4","1") is A's cup group, seen here by B.
        Activity invite = openInvite(group("4", "1"));
        assertEquals("便携保温水杯", text("tv_goods_name"));
        assertEquals("还差2人成团", text("tv_lack_person_num"));
        assertEquals("立即参团", text("tv_solid"));
        assertNull(find("tv_view_spell_group"));
        click("tv_solid");
        waitForAnswers();
        click("tv_solid"); // the spec pop's
        waitUntil("the group's sku check", () -> shadowOf(invite).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(invite).getNextStartedActivity();
        assertEquals(SpellGroupOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(group("4", "1"), confirm.getStringExtra("key_groupId")); // joins this group, opens no new one
        invite.finish();

        // The tea group (product 7) is past its time. Its button says so, and the link opens the
        // tea's product page with goods_id 7.
        Activity over = openInvite(Db.str(server.db.find("groups", g -> "7".equals(Db.str(g, "product_id"))), "id"));
        assertEquals("已过拼团有效期", text("tv_solid"));
        clickText("去参与其它拼团>");
        assertEquals("7", shadowOf(over).getNextStartedActivity().getStringExtra("goods_id"));
        over.finish();

        loginAs(USER_A);
        // When A, its commander, views the group, it shows 已参团 and the link goes to the home page.
        Activity own = openInvite(group("4", "1"));
        assertEquals("已参团", text("tv_solid"));
        clickText("去首页逛逛>");
        assertEquals(MainActivity.class.getName(), nextStarted(own));
    }

    @Test
    public void ownGroupInvitesWithThePosterAndTheRulesShow() {
        loginAs(USER_A);
        MainActivity main = launchMain();
        GoodsDetailActivity cup = openGoods(main, "拼团便携保温水杯");
        waitUntil("the cup's groups", () -> findText("邀请好友") != null);
        clickText("邀请好友"); // A's own group: the poster, and no spec pop to join it again
        waitUntil("the poster", () -> "还差2人成团".equals(text("tv_lack_person_num")) && find("iv_sun_code") != null);
        assertEquals("便携保温水杯", text("tv_goods_name"));
        assertEquals("¥39.00", text("tv_goods_price"));
        // There is no quantity picker: inviting to one's own group opens no spec pop.
        assertNull(find("rl_container_sku_num"));
        assertNull(nextStarted(cup));
        click("tv_spell_group_rule");
        waitUntil("the rules", () -> "拼团玩法".equals(text("tv_title")));
        assertTrue(text("tv_content").contains("满员即拼团成功"));
    }

    @Test
    public void groupsShowAgainOnceTheProductTakesGroupsAgain() {
        loginAs(USER_A);
        MainActivity main = launchMain();
        openGoods(main, "拼团便携保温水杯");
        waitUntil("the cup's groups", () -> findText("邀请好友") != null);
        JsonObject cup = server.db.byField("products", "product_id", "4");
        // Changes the live product row. NOTIFY_LOGIN reloads the page, which then lists no groups,
        // and setting is_groupwork back to 1 brings them back.
        cup.addProperty("is_groupwork", 0);
        EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_LOGIN)); // the page reloads, as after a login
        waitUntil("no groups", () -> findText("邀请好友") == null);
        cup.addProperty("is_groupwork", 1);
        EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_LOGIN));
        waitUntil("the groups again", () -> findText("邀请好友") != null);
    }

    // ---- welfare cards ----

    @Test
    public void welfareCardsAreListedByStateWithTheirConsumptionAndUsableOnesOpenTheirPage() {
        loginAs(USER_A);
        MainActivity main = launchMain();
        openMine();
        click("ll_welfare_card");
        Activity cards = follow(main);
        waitUntil("the usable cards", () -> findText(page(cards), "会员福利卡") != null);
        assertEquals("¥268.50", text("tv_total_amount")); // the usable balances, 68.50 + 200
        View newcomer = row(page(cards), "新人福利卡");
        assertEquals("¥68.50", text(newcomer, "tv_balance"));
        assertEquals("面额：100元", text(newcomer, "tv_amount"));
        // The 中秋 card is not usable, so this first tab leaves it out.
        assertNull(findText(page(cards), "中秋福利卡"));

        // consumption, newest first, spending shown as negative
        newcomer.findViewById(R.id.tv_consume_detail).performClick();
        Activity detail = follow(cards);
        waitUntil("the consumption", () -> findText(detail.getWindow().getDecorView(), "-11.50") != null);
        assertNotNull(findText(detail.getWindow().getDecorView(), "新人福利卡"));
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Two consumption rows, newest first. The first is the 11.50 spend with its order number.
        assertEquals(2, list.getChildCount());
        assertEquals("-11.50", text(list.getChildAt(0), "tv_money"));
        assertEquals("订单号：D20230012", text(list.getChildAt(0), "tv_order_no"));
        assertEquals("-20.00", text(list.getChildAt(1), "tv_money"));
        detail.finish();
        View member = row(page(cards), "会员福利卡");
        member.findViewById(R.id.tv_consume_detail).performClick();
        Activity none = follow(cards);
        // A card with no consumption shows the empty view.
        waitUntil("no consumption", () -> findText(none.getWindow().getDecorView(), "暂无数据") != null);
        none.finish();

        // using a card opens its micro-page; an expired card's button does nothing
        member.findViewById(R.id.tv_use).performClick();
        // A usable card's tv_use opens MircoActivity with page id "2".
        Intent page = shadowOf(cards).getNextStartedActivity();
        assertEquals(MircoActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("2", page.getStringExtra("key_intent_page_id"));
        clickText("不可用卡");
        waitUntil("the unusable cards", () -> findText(page(cards), "中秋福利卡") != null);
        assertNull(findText(page(cards), "新人福利卡"));
        // On the unusable tab, the expired card's button starts nothing.
        clickText("已过期");
        assertNull(nextStarted(cards));

        click("tv_use_rule");
        // The usage rules open in a dialog titled 使用说明.
        assertEquals("使用说明", text("tv_title"));
        assertTrue(text("tv_content").startsWith("1. 福利卡可在下单时抵扣商品金额"));
    }

    // ---- red packet rain ----

    @Test
    public void theRainCountsDownDropsPacketsThatTapsCollectAndShowsTheDraw() {
        ShadowChoreographer.setPaused(true); // animations advance with the test's clock, so packets can be tapped as they fall
        try {
            loginAs(USER_A);
            MainActivity main = launchMain();
            Activity page = openRainPage(main);
            // Each countdown second must show while rainView is still absent.
            for (String second : new String[]{"3", "2", "1"}) {
                waitUntil("the foreshow's " + second, () -> second.equals(text("tv_second")) && find("rainView") == null);
            }
            waitUntil("the rain", () -> find("rainView") != null);
            assertEquals("数量(0/20)", text("tv_red_packet_count"));
            ViewGroup rain = (ViewGroup) find("rainView");
            // Each tap on the first falling packet raises the count by one, up to 3 of the 20.
            for (int n = 1; n <= 3; n++) {
                waitUntil("a packet", () -> rain.getChildCount() > 0);
                rain.getChildAt(0).performClick();
                assertEquals("数量(" + n + "/20)", text("tv_red_packet_count"));
            }
            // Three taps in a row count as a 3-hit combo.
            assertEquals("3连击", text("tv_click_count"));
            waitUntil("the draw", () -> find("ll_container_win") != null);
            // The server recorded three packets for A and gave coupon 8.
            assertEquals(3, server.db.find("rain_draws", r -> "1".equals(Db.str(r, "uid"))).get("red_num").getAsInt());
            assertEquals("获得“红包雨券”一张", text("tv_win_desc"));
            assertEquals("¥5.00", text("tv_coupon_amount")); // the stand-in's 500 fen
            assertNotNull(server.db.find("user_coupons", r -> "1".equals(Db.str(r, "uid")) && "8".equals(Db.str(r, "coupon_id"))));
            clickText("去使用优惠券");
            Intent search = shadowOf(page).getNextStartedActivity();
            assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
            // The coupon button opens the search results with the coupon's id.
            assertEquals("8", search.getStringExtra("coupon_id"));
            page.finish();

            // drawn already: the page shows no rain again
            Activity again = openRainPage(main);
            run(5000); // the foreshow's 3 seconds, and more
            assertNull(find("rainView"));
            again.finish();

            // user B taps nothing: nothing won, and the button offers more draws
            loginAs(USER_B);
            openRainPage(main);
            waitUntil("the draw", () -> find("ll_container_not_win") != null);
            // B's draw recorded 0 packets and shows no win.
            assertEquals(0, server.db.find("rain_draws", r -> "2".equals(Db.str(r, "uid"))).get("red_num").getAsInt());
            assertNull(find("ll_container_win"));
            assertEquals("获得更多抽奖机会", text("tv_use_coupon"));
        } finally {
            // Unpausing in finally keeps later tests from running with a stopped choreographer.
            ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void theRainShowsOnlyToSignedInUsersOnItsListedPagesOnTopFromItsStart() {
        ShadowChoreographer.setPaused(true);
        try {
            MainActivity main = launchMain(); // a guest: no rain
            openRainPage(main).finish();
            run(1000);
            assertFalse(rainShown());

            loginAs(USER_A);
            JsonObject config = server.db.table("rain_config").get(0);
            // An empty wx_page lists the rain on no page.
            config.add("wx_page", new JsonArray()); // listed on no page
            openRainPage(main).finish();
            run(1000);
            assertFalse(rainShown());
            // Listing "2" puts the rain on the page that openRainPage opens.
            config.getAsJsonArray("wx_page").add("2");

            // a rain starting in 8 seconds shows then, when its page is on top
            JsonObject rain = server.db.table("rain").get(0);
            // Moves the start 8 seconds past the server's now. Nothing shows after 4 seconds, and
            // then the foreshow appears.
            rain.addProperty("start_at", Db.now() + 8);
            Activity page = openRainPage(main);
            run(4000);
            assertFalse(rainShown());
            waitUntil("the foreshow at the start", ActTest::rainShown);
            // run(1000) after finishing lets the page go away before the next case sets the start
            // again.
            page.finish();
            run(1000);

            rain.addProperty("start_at", Db.now() + 8);
            page = openRainPage(main);
            waitUntil("the page's goods", () -> findText("坚果大礼盒") != null);
            clickText("坚果大礼盒");
            // With the goods page on top at start time, 10 seconds pass and no rain shows.
            follow(page); // on top of the rain's page when the rain starts
            run(10000);
            assertFalse(rainShown());
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    /** Whether a dialog shows the foreshow's second or the rain. */
    private static boolean rainShown() {
        // Activity windows are TYPE_BASE_APPLICATION, so among windows() only dialog-type windows
        // are checked.
        for (View root : windows()) {
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION
                    && (root.findViewById(R.id.rainView) != null || root.findViewById(R.id.tv_second) != null)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the rain's micro-page (page 2) from the home header's activity label. */
    private static Activity openRainPage(MainActivity main) {
        // Waits for the home goods so that the header with tv_activity has loaded.
        waitUntil("the home page", () -> findText("纯棉短袖T恤") != null);
        click("tv_activity");
        Activity page = follow(main);
        assertEquals("2", page.getIntent().getStringExtra("key_intent_page_id"));
        return page;
    }

    private static void openMine() {
        waitUntil("the bottom tabs", () -> findText("我的") != null);
        clickText("我的");
        // ll_all_order being present means the mine tab has laid out.
        waitUntil("mine", () -> find("ll_all_order") != null);
    }

    private static Activity openMyGroups(MainActivity main) {
        openMine();
        // Goes from mine to all orders, then to my group orders, each opened from the previous
        // screen.
        click("ll_all_order");
        Activity orders = follow(main);
        click("tv_my_group_order");
        return follow(orders);
    }

    private static Activity openInvite(String groupId) {
        // Builds the detail activity straight from an intent that carries key_intent_group_id, as
        // the invite link would.
        Activity invite = Robolectric.buildActivity(SpellGroupDetailActivity.class,
                new Intent(app(), SpellGroupDetailActivity.class).putExtra("key_intent_group_id", groupId)).setup().get();
        // text returns "" while tv_goods_name is absent or empty, so the wait ends once the
        // group's goods name is shown.
        waitUntil("the group", () -> !text("tv_goods_name").isEmpty());
        return invite;
    }

    /** The shown page of the activity's view pager. */
    private static View page(Activity groups) {
        // Asks the adapter for the item at the current position and returns that fragment's view,
        // which is null until the fragment has one.
        androidx.viewpager.widget.ViewPager pager = groups.findViewById(R.id.viewPager);
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** The list row under root that shows this text. */
    private static View row(View root, String text) {
        View v = findText(root, text);
        // Climbs parents until one is a RecyclerView and returns the child just below it. The text
        // must sit in such a row, or the climb fails on a null or a non-View parent.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static String text(View root, String id) {
        // Looks up the id by name in the app package. A view missing under root ends in a
        // NullPointerException.
        return ((TextView) root.findViewById(app().getResources().getIdentifier(id, "id", app().getPackageName()))).getText().toString();
    }

    /** Opens the goods from the home page, opens a group with the given button and submits it; the cashier's intent. */
    private static Intent openGroup(MainActivity main, String goods, String button) {
        GoodsDetailActivity detail = openGoods(main, goods);
        waitUntil(button, () -> findText(button) != null);
        clickText(button);
        waitForAnswers();
        click("tv_solid");
        Activity confirm = follow(detail);
        assertEquals(SpellGroupOrderConfirmActivity.class, confirm.getClass());
        // Waits for any quote; the amount is checked later through the cashier's intent.
        waitUntil("the quote", () -> !text("tv_bottom_actual_pay_amount").isEmpty());
        click("tv_solid");
        waitUntil("the cashier", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The confirm page finishes itself once it starts the cashier.
        assertTrue(confirm.isFinishing());
        detail.finish();
        return pay;
    }

    private static GoodsDetailActivity openGoods(MainActivity main, String name) {
        waitUntil(name, () -> findText(name) != null);
        clickText(name);
        GoodsDetailActivity detail = follow(main);
        waitUntil("the product", () -> find("tv_goods_name") != null);
        return detail;
    }

    private static JsonObject orderOf(Intent pay) {
        // Finds the group order by the pay order id the cashier was given.
        return server.db.byField("group_orders", "pay_order_id", pay.getStringExtra("key_intent_pay_order_id"));
    }

    /** The id of the running group on the goods that the user commands. */
    private static String group(String productId, String commanderUid) {
        // Matches rows by product_id and by the commander's uid, and returns the first one found.
        return Db.str(server.db.find("groups", g -> productId.equals(Db.str(g, "product_id"))
                && commanderUid.equals(Db.str(g.getAsJsonObject("commander"), "uid"))), "id");
    }

    private static String text(String id) {
        // Returns "" when the view isn't shown, so waits can compare strings without null checks.
        View v = find(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}
