/*
 * Robolectric tests that drive the community goods screens the way a user would and then check
 * both the screens and the rows of the test server's tables (`server.db`). Each test logs in with
 * `loginAs` and opens a screen, either through `MainActivity` or directly with
 * `Robolectric.buildActivity`. It then moves by visible text (`clickText`, `findText`) or by view
 * id name (`click`, `find`). `follow(previous)` picks up the activity that the previous screen
 * started, and `waitUntil` holds the test until the server's answers show on screen. The tables
 * are shared by the tests of this class, so the red-envelope test restores the task and envelope
 * rows it changes in a `finally` block.
 */
package com.veldetix.wangdeduo.module.community.goodsdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdActivity;
import com.veldetix.wangdeduo.module.community.groupBuy.orderconfirm.GroupBuyPaySuccessActivity;
import com.veldetix.wangdeduo.module.community.order.GroupBuyOrderActivity;
import com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.order.orderconfirm.OrderConfirmActivity;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gives the test device a screen 2400dp tall, so long screens such as the store and order confirm
 * have more of their rows laid out at once.
 */
@Config(qualifiers = "h2400dp")
public class CommunityGoodsTest extends AppTestBase {

    /**
     * From a store, a community product goes to the common order confirm; a group-buy product is shown, its spec
     * picked and an unpaid group-buy order submitted at the cashier; it is listed among the user's group buys, and once
     * the test marks it paid the cashier opens the group-buy success page.
     */
    @Test
    public void buyCommunityGoodsAndJoinAGroupBuy() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("tabs", () -> findText("社群") != null);
        clickText("社群");
        waitUntil("communities", () -> findText("幸福里社区团购") != null);
        clickText("幸福里社区团购");
        // `follow` is generic here, so the next activity started from `main` is typed by the
        // variable it is assigned to.
        CommunityStoreActivity store = follow(main);
        waitUntil("store goods", () -> findText("风干牛肉干") != null && findText("社区土鸡蛋30枚") != null);
        clickText("风干牛肉干");
        CommunityGoodsDetailActivity detail = follow(store);
        waitUntil("detail", () -> findText("立即购买") != null);
        clickText("立即购买");
        waitForAnswers();
        clickText("确定");
        // An ordinary community product goes to the shared `OrderConfirmActivity`, not to a
        // group-buy confirm.
        assertEquals(OrderConfirmActivity.class, follow(detail).getClass());
        waitUntil("order confirm", () -> text("tv_bottom_actual_pay_amount").equals("¥53.00"));
        assertNotNull(findText("社群风干牛肉干"));

        // The second product is tapped on the same store screen, so its detail is followed from
        // `store` again rather than from the confirm screen.
        clickText("社区土鸡蛋30枚");
        detail = follow(store);
        waitUntil("detail", () -> findText("我要参团") != null);
        assertNotNull(findText("¥29.90"));
        clickText("我要参团");
        waitUntil("specs", () -> findText("60枚") != null);
        // Submitting before a value is chosen must not go on; the toast names the spec "规格" as the
        // product's property is named.
        click("tv_solid");
        assertEquals("请选择 \"规格\" ", ShadowToast.getTextOfLatestToast());
        clickText("60枚");
        // "60枚" is the second value, and its price is the group price times two: 29.9 × 2 = 59.8.
        assertEquals("¥59.80", text("tv_sku_price"));
        click("tv_solid");
        // Typed only as `Activity`, since this test checks the confirm screen by its content, not
        // by its class.
        Activity confirm = follow(detail);
        waitUntil("confirm", () -> text("tv_bottom_actual_pay_amount").equals("¥59.80"));
        assertNotNull(findText("规格:60枚"));
        // Opens the note dialog, types a note, and confirms it; the note must reach the order's
        // `comment` field, which is checked below.
        click("tv_leave_word");
        ((EditText) find("et_leave_word")).setText("放门卫");
        click("tv_confirm");
        click("tv_solid");
        // Submitting sends a request first, so the test waits until the confirm screen has really
        // started the cashier.
        waitUntil("cashier", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        assertEquals(PayActivity.class, follow(confirm).getClass());
        // The cashier writes the amount without the trailing zero, unlike the confirm screen's
        // "¥59.80".
        assertEquals("支付  ¥59.8元", text("tv_solid"));
        JsonObject order = last("group_orders");
        assertEquals(0, order.get("pay_status").getAsInt());
        // The SKU id is built as "9" + product id + "0" + value index, so product 1 with value 2
        // gives "9102".
        assertEquals("9102", order.get("sku_id").getAsString());
        assertEquals("放门卫", order.get("comment").getAsString());

        clickText("我的");
        click("ll_group_buy_order");
        GroupBuyOrderActivity orders = follow(main);
        // The tab counts the user's open red-envelope tasks. The new order is unpaid, so it adds
        // no task and the count stays at 1.
        waitUntil("group buys", () -> findText("去支付") != null && findText("红包补贴(1)") != null);
        clickText("去支付");
        PayActivity again = follow(orders);
        assertEquals("支付  ¥59.8元", text("tv_solid"));

        // Order matters: the pay order is marked paid while the app waits on WeChat, so when the
        // WeChat answer arrives the cashier's check finds it paid and opens the success page.
        handToWechat();
        assertTrue(server.db.markPaid(order.get("pay_order_id").getAsString()));
        wechatAnswersPaid();
        waitUntil("success page", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(GroupBuyPaySuccessActivity.class, follow(again).getClass());
        waitUntil("the group's state", () -> "参团成功".equals(text("tv_lack_person_num")));
        // Re-reads the newest group order, which is the one submitted above, and now expects it to
        // be paid.
        assertEquals(1, last("group_orders").get("pay_status").getAsInt());
    }

    /** The group-buy success page's "去首页看看" goes home. */
    @Test
    public void theGroupBuySuccessPageGoesHome() {
        loginAs("13800000001");
        // Any paid group-buy order of user 1 will do; `kind` separates group buys from other group
        // orders in the same table.
        JsonObject paid = server.db.find("group_orders", r -> "1".equals(r.get("uid").getAsString())
                && "group_buy".equals(r.get("kind").getAsString()) && r.get("pay_status").getAsInt() == 1);
        // Opens the success page straight from an intent carrying the pay order id, the way the
        // cashier would, with no payment flow.
        Activity success = Robolectric.buildActivity(GroupBuyPaySuccessActivity.class, new Intent(app(), GroupBuyPaySuccessActivity.class)
                .putExtra("KEY_INTENT_PAY_ORDER_ID", paid.get("pay_order_id").getAsString())).setup().get();
        waitUntil("the group's state", () -> "去首页看看".equals(text("tv_solid")));
        click("tv_solid");
        assertEquals(MainActivity.class.getName(), nextStarted(success));
    }

    /** A joined group locks the buy button; a guest is sent to log in at the spec; a user without an address cannot submit. */
    @Test
    public void groupBuyNeedsAFreshGroupALoginAndAnAddress() {
        loginAs("13800000001");
        // User A is already in a running group for product 2 of community 1, so its buy button
        // reads "已拼团" and is disabled.
        openGroupBuy("2");
        waitUntil("joined goods", () -> findText("已拼团") != null);
        assertFalse(findText("已拼团").isEnabled());

        // Drops the login while the screens stay open, so the next spec submit finds a guest.
        UserInfoManager.getInstance(app()).clearToken();
        CommunityGoodsDetailActivity detail = openGroupBuy("1");
        waitUntil("detail", () -> findText("我要参团") != null);
        clickText("我要参团");
        waitUntil("specs", () -> findText("30枚") != null);
        clickText("30枚");
        click("tv_solid");
        assertEquals(LoginActivity.class.getName(), nextStarted(detail));

        // A second user logs in while the detail screen is still open. Tapping the spec's button
        // again now goes on to the confirm screen.
        loginAs("13800000002");
        click("tv_solid");
        Activity confirm = follow(detail);
        waitUntil("confirm", () -> text("tv_bottom_actual_pay_amount").equals("¥29.90"));
        click("tv_solid");
        // This user has no address, so submitting only toasts and starts nothing.
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).peekNextStartedActivity());
    }

    /**
     * A red-envelope task row of a paid group buy plays reward videos; one closed early counts nothing, and the
     * one that reaches the task's option shows its red envelope, which the user then holds.
     */
    @Test
    public void redEnvelopeTaskVideosUnlockItsRedEnvelope() {
        loginAs("13800000001"); // A's running group buy has a task at 1 of 3 videos
        // The one task seeded open with 1 of 3 videos watched; the test keeps this row and reads
        // its fields as the server changes them.
        JsonObject task = server.db.find("red_tasks", t -> t.get("status").getAsInt() == 1 && t.get("finish").getAsInt() == 1);
        // The tab label shows the count of the user's open tasks, so the expected text is built
        // from this count.
        int open = server.db.where("red_tasks", t -> "1".equals(t.get("uid").getAsString()) && t.get("status").getAsInt() == 1).size();
        try {
            MainActivity main = launchMain();
            waitUntil("tabs", () -> findText("我的") != null);
            clickText("我的");
            click("ll_group_buy_order");
            GroupBuyOrderActivity orders = follow(main);
            waitUntil("the red-envelope tab", () -> findText("红包补贴(" + open + ")") != null);
            clickText("红包补贴(" + open + ")");
            // Child 1 of the pager is the red-envelope tab; its views are searched within that
            // tab, because the pager holds the other tab's views too.
            View tab = ((ViewGroup) orders.findViewById(R.id.viewPager)).getChildAt(1);
            waitUntil("the tasks", () -> tab.findViewById(R.id.layout_header_red_envelopes).isShown());
            tab.findViewById(R.id.imv_close).performClick(); // the user closes the tab's explanation over the list
            waitUntil("the task", () -> findText("看视频得红包(1/3)") != null);

            clickText("看视频得红包(1/3)");
            RewardVideoAdActivity video = video(orders);
            leaveEarly(video); // left before the countdown: nothing is reported
            assertEquals(1, task.get("finish").getAsInt());

            clickText("看视频得红包(1/3)");
            video(orders);
            // Runs past the video's countdown, so closing it reports the view and the task's
            // `finish` goes up by one.
            run(16000);
            click("tv_close");
            waitUntil("one more video to go", () -> find("tv_watch_video") != null);
            // The task needs 3 videos, so after 2 it stays open and the screen offers another
            // video instead of the envelope.
            assertEquals(2, task.get("finish").getAsInt());
            click("imv_close");

            clickText("看视频得红包(2/3)");
            video(orders);
            run(16000);
            click("tv_close");
            waitUntil("the red envelope", () -> find("tv_price") != null);
            // The price is a double, so both the screen text and the envelope's money are compared
            // after formatting to two decimals.
            String price = String.format("%.2f", task.get("price").getAsDouble());
            assertEquals(price + "元红包", text("tv_price"));
            // Status 4 marks the task as done once `finish` reaches its option of 3.
            assertEquals(4, task.get("status").getAsInt());
            JsonObject envelope = last("red_envelopes");
            assertEquals("拼团红包补贴", envelope.get("title").getAsString());
            assertEquals(price, String.format("%.2f", envelope.get("money").getAsDouble()));
        } finally { // the task as seeded, for the other tests of this class
            task.addProperty("finish", 1);
            task.addProperty("status", 1);
            server.db.table("red_envelopes").removeIf(r -> "拼团红包补贴".equals(r.get("title").getAsString()));
        }
    }

    /** A group-buy product of community 1, opened the way the store's group-buy row opens it. */
    private static CommunityGoodsDetailActivity openGroupBuy(String goodsId) {
        // `goods_type` 4 makes the detail screen load the id as a group-buy product; the product
        // must belong to community 1.
        Intent intent = new Intent(app(), CommunityGoodsDetailActivity.class).putExtra("community_id", "1")
                .putExtra("goods_id", goodsId).putExtra("goods_type", 4);
        return Robolectric.buildActivity(CommunityGoodsDetailActivity.class, intent).setup().get();
    }

    /**
     * Rows are appended as they are created, so the last row is the newest; an empty table would
     * throw.
     */
    private static JsonObject last(String table) {
        List<JsonObject> rows = server.db.table(table);
        return rows.get(rows.size() - 1);
    }

    /**
     * Gives "" for a view that is not shown yet, so the `equals` checks inside `waitUntil` keep
     * polling instead of throwing.
     */
    private static String text(String id) {
        TextView v = (TextView) find(id);
        return v == null ? "" : v.getText().toString();
    }
}
