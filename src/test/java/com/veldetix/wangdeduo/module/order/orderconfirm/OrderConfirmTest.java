/*
 * Tests checkout, payment at the cashier and coupon claiming for seeded users against the data in
 * server.db. Before each test, seedUserA restores user A's two cart lines and coupon states, so
 * every amount asserted below starts from the same ¥165 cart. Tests log in, click views found by
 * id name or shown text, and wait for server-quoted amounts to appear as exact strings. They then
 * read pay_orders, orders and user_coupons rows. offline and claimElsewhere act from outside the
 * app: one points https at a closed port, the other posts a coupon claim straight to the server
 * with the user's token.
 */
package com.veldetix.wangdeduo.module.order.orderconfirm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.order.orderlist.OrderActivity;
import com.veldetix.wangdeduo.module.pay.PayActivity;
import com.veldetix.wangdeduo.module.pay.PaySuccessActivity;
import com.veldetix.wangdeduo.module.user.coupon.look.CouponActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import shopserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Confirm an order, pay at the cashier, coupons: the stand-in prices every choice, creates unpaid orders
 * and marks one paid only when a test calls db.markPaid.
 */
@Config(qualifiers = "h1600dp") // tall enough that every row is laid out
public class OrderConfirmTest extends AppTestBase {

    /**
     * The logins of the two seeded users. User B is used where a user with no address is needed.
     */
    private static final String USER_A = "13800000001";
    private static final String USER_B = "13800000002";

    /**
     * User A as seeded: in the cart 纯棉短袖T恤 红色 M ×1 (网得多优选店, ¥59) and 风干牛肉干 ×2 (鲜味零食铺, ¥45); unused
     * platform coupons 平台满50减10 and 平台满100减20, the store coupon 店铺满30减5 used, nothing claimed since.
     */
    @Before
    public void seedUserA() {
        // Holds server.db's monitor while the tables are edited, so code locking the same object
        // never sees them half rewritten.
        synchronized (server.db) {
            List<JsonObject> carts = server.db.table("carts");
            // Drops every cart row of user A, including lines left by earlier tests, before adding
            // back the two seeded ones.
            carts.removeIf(r -> "1".equals(Db.str(r, "uid")));
            carts.add(row("id", "1", "uid", "1", "store_id", "1", "product_id", "1", "sku_id", "101", "num", 1, "is_select", 1));
            carts.add(row("id", "2", "uid", "1", "store_id", "2", "product_id", "5", "sku_id", "501", "num", 2, "is_select", 1));
            // Keeps only coupon ids found in "1 7 6 2", removing coupons a test claimed. coupon_id
            // 2 then gets status 1 and every other kept coupon gets 0.
            server.db.table("user_coupons").removeIf(r -> "1".equals(Db.str(r, "uid")) && !"1 7 6 2".contains(Db.str(r, "coupon_id")));
            server.db.where("user_coupons", r -> "1".equals(Db.str(r, "uid")))
                    .forEach(r -> r.addProperty("status", "2".equals(Db.str(r, "coupon_id")) ? 1 : 0));
        }
    }

    // ---- confirm an order and submit ----

    @Test
    public void checkingOutTheCartIsPricedByTheStandInAndSubmittedUnpaid() {
        loginAs(USER_A);
        Activity main = launchMain();
        openTab("购物车", "tv_settle");
        click("tv_settle");
        Activity confirm = follow(main);
        // The wait is on the bottom total because the automatically chosen coupon shows there only
        // after the server's quote arrives.
        waitUntil("the best coupon applied", () -> "¥145.00".equals(text("tv_bottom_actual_pay_amount"))); // 165 − 20

        assertEquals("收件人：张三", text("tv_receiver"));
        assertEquals("浙江省杭州市西湖区文三路100号", text("tv_receive_address"));
        assertNotNull(findText("网得多优选店"));
        assertNotNull(findText("¥67.00")); // 59 + 8 postage below 99
        assertNotNull(findText("鲜味零食铺"));
        assertNotNull(findText("¥98.00")); // 45 × 2 + 8
        assertEquals("系统已自动为您选择优惠最大的优惠券", ShadowToast.getTextOfLatestToast());
        assertEquals("-¥20.00", text(find("rl_container_full_reduce"), "tv_coupon_amount"));
        // Three items is the one T-shirt plus the two packs of jerky.
        assertEquals("共3件", text("tv_bottom_sku_num"));

        // another address: the stand-in quotes again for it
        click("rl_container_change_receive_address");
        // Picks the second seeded address, and returnResult passes its result back to the confirm
        // screen.
        Activity addresses = follow(confirm);
        waitUntil("the addresses", () -> findText("上海市上海市浦东新区世纪大道200号") != null);
        clickText("上海市上海市浦东新区世纪大道200号");
        returnResult(confirm, addresses);
        waitUntil("the new address", () -> "上海市上海市浦东新区世纪大道200号".equals(text("tv_receive_address")));
        // The total is unchanged after the new quote for the Shanghai address.
        assertEquals("¥145.00", text("tv_bottom_actual_pay_amount"));

        // the other quoted rows; a note for the first store and an invoice, refused without a title
        assertEquals("-¥0.00", text("tv_full_reduce_amount"));
        assertEquals("-¥0.00", text("tv_bonus_deduct_amount"));
        assertEquals("有福利卡可用", text("tv_welfare_card_deduct_amount"));
        click("tv_leave_word");
        ((EditText) find("et_leave_word")).setText("请尽快发货");
        click("tv_confirm");
        assertEquals("请尽快发货", text("tv_leave_word"));
        // The invoice pop refuses its confirm until a title is typed.
        clickText("发票");
        click("tv_solid");
        assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
        ((EditText) find("et_invoice_title")).setText("张三");
        click("tv_solid");
        assertEquals("电子(普通发票-个人)", text("tv_invoice_info"));

        // submit: an unpaid order per store, the cart lines gone (TypeEvent 70 refreshes the cart tab), the cashier opens
        Events events = new Events();
        // Registers before submitting so the events posted during the submit are recorded in
        // order.
        EventBus.getDefault().register(events);
        click("tv_solid");
        // Waits for the cashier intent, because submitting is asynchronous.
        waitUntil("the cashier", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The cashier receives the quoted amount as a double extra.
        assertEquals(145.0, pay.getDoubleExtra("key_intent_pay_amount", 0), 0);
        JsonObject payOrder = server.db.byField("pay_orders", "pay_order_id", pay.getStringExtra("key_intent_pay_order_id"));
        assertFalse(payOrder.get("paid").getAsBoolean());
        // Two order ids in one unpaid pay order: one per store in the cart.
        assertEquals(2, payOrder.getAsJsonArray("order_ids").size());
        JsonObject order = server.db.byField("orders", "order_id", payOrder.getAsJsonArray("order_ids").get(0).getAsString());
        assertEquals(1, order.get("order_status").getAsInt());
        assertEquals("世纪大道200号", Db.str(order.getAsJsonObject("address_info"), "adr_detail"));
        assertEquals("请尽快发货", Db.str(order, "comment"));
        assertEquals("张三", Db.str(order.getAsJsonObject("invoice_info"), "name"));
        assertTrue(confirm.isFinishing());
        // The types appear in posting order: 70 first, then 21.
        assertEquals("[70, 21]", events.types.toString());
        EventBus.getDefault().unregister(events);
        // The cart tab reloads after event 70 and is now empty.
        waitUntil("the emptied cart", () -> findText("购物车还是空的") != null);
    }

    /** Records the app's TypeEvents. */
    public static class Events {
        /**
         * Holds event types in the order they arrive.
         */
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(TypeEvent event) {
            types.add(event.type);
        }
    }

    @Test
    public void buyingNowWithoutAnAddressIsRefused() {
        loginAs(USER_B);
        Activity main = launchMain();
        openTab("购物车", null);
        // User B's cart is empty, so the jerky is reached through the recommendations shown under
        // the empty cart.
        waitUntil("guess-you-like on the empty cart", () -> findText("风干牛肉干") != null);
        clickText("风干牛肉干");
        Activity detail = follow(main);
        waitUntil("the product", () -> find("tv_buy") != null);
        click("tv_buy");
        waitForAnswers(); // the spec
        click("tv_solid");
        Activity confirm = follow(detail);
        waitUntil("the buy-now quote", () -> "¥53.00".equals(text("tv_bottom_actual_pay_amount"))); // 45 + 8
        assertNotNull(findText("＋ 添加收货地址"));
        assertNull(find("tv_receiver"));

        // Submitting without an address only shows a toast. The run(300) gives any request time to
        // happen before the checks show that nothing opened and no order of user B contains the
        // jerky.
        click("tv_solid");
        assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
        run(300);
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        assertTrue(server.db.where("orders", r -> "2".equals(Db.str(r, "uid")) && Db.str(r, "product_lists").contains("风干牛肉干")).isEmpty());
    }

    // ---- pay an order at the cashier ----

    @Test
    public void payingLeavesTheOrderUnpaidUntilTheStandInIsPaid() throws IOException {
        loginAs(USER_A);
        Activity main = launchMain();
        Activity pay = submitTheCart(main);
        assertEquals("¥145.00", text("tv_pay_amount"));
        // The button shows the amount with one decimal, 145.0, while the label above shows two.
        assertEquals("支付  ¥145.0元", text("tv_solid"));
        assertTrue(find("iv_wechat_pay_select").isSelected());
        String payOrderId = pay.getIntent().getStringExtra("key_intent_pay_order_id");

        // leaving the cashier asks first, with the stand-in's time limit
        Activity cashier = pay;
        // Back is pressed inside the condition, so it is pressed again on every poll until the
        // leave dialog shows the time-limit text.
        waitUntil("the time limit", () -> {
            cashier.onBackPressed();
            return findText("订单在30分钟内未支付将被关闭，请尽快完成支付～") != null;
        });
        assertNotNull(findText("确定要离开收银台？"));
        clickText("取消");
        assertFalse(pay.isFinishing());

        // WeChat is not installed here; Alipay cannot reach its service: unpaid both times
        click("tv_solid");
        // Payment toasts read code:message. A missing WeChat app gives code -1.
        waitUntil("WeChat's refusal", () -> "-1:未安装微信，支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        click("rl_container_alipay_pay");
        assertTrue(find("iv_alipay_pay_select").isSelected());
        offline(() -> {
            click("tv_solid");
            // With https sent to a closed port, the Alipay SDK still answers with some
            // code:message toast, and the wait matches any code.
            waitUntil("Alipay's answer", () -> ShadowToast.getTextOfLatestToast().matches("\\d+:.*"));
        });
        // The code before the colon must differ from 9000, and the pay order stays unpaid.
        assertNotEquals("9000", ShadowToast.getTextOfLatestToast().split(":")[0]);
        assertFalse(isPaid(payOrderId));

        // leaving, the order stays in the unpaid list, which opens the cashier again
        pay.onBackPressed();
        // Confirming the leave dialog finishes the cashier. The unpaid order then reopens it from
        // the unpaid list.
        clickText("确定");
        assertTrue(pay.isFinishing());
        openTab("我的", "ll_wait_for_pay");
        click("ll_wait_for_pay");
        Activity orders = follow(main);
        waitUntil("the unpaid order", () -> findText("去支付") != null);
        clickText("去支付");
        pay = follow(orders);

        // with WeChat, WeChat says paid, but the pay-result check asks the stand-in, which says unpaid
        handToWechat();
        // WeChat reports success here, yet the app asks the server whether the order is paid.
        // Waiting 1.5 s lets the first check and its retry both see it unpaid.
        wechatAnswersPaid();
        long until = System.currentTimeMillis() + 1500; // the first check and its retry a second later
        waitUntil("the checks", () -> System.currentTimeMillis() > until);
        assertNull(shadowOf(pay).peekNextStartedActivity());
        assertFalse(isPaid(payOrderId));

        // only the test's own call marks it paid; the next check then opens the success page
        assertTrue(server.db.markPaid(payOrderId));
        // An effectively final copy of pay, needed because the lambda cannot capture pay after it
        // was reassigned.
        Activity finalPay = pay;
        // After markPaid, a later check finds the order paid and starts the success page.
        waitUntil("the success page", () -> shadowOf(finalPay).peekNextStartedActivity() != null);
        Activity success = follow(pay);
        assertEquals(PaySuccessActivity.class, success.getClass());
        assertTrue(pay.isFinishing());
        waitUntil("the paid amount", () -> "¥145.00".equals(text("tv_pay_money")));
        click("tv_look_order");
        // The look-order button starts OrderActivity from the success page.
        assertEquals(OrderActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelledWeChatPaymentStaysUnpaid() {
        loginAs(USER_A);
        Activity pay = submitTheCart(launchMain());
        handToWechat();
        // A -2 answer from WeChat gives the toast below. The run(300) shows that no success page
        // follows and the order stays unpaid.
        wechatAnswers(-2);
        assertEquals("-2:支付未完成", ShadowToast.getTextOfLatestToast());
        run(300);
        assertNull(shadowOf(pay).peekNextStartedActivity());
        assertFalse(isPaid(pay.getIntent().getStringExtra("key_intent_pay_order_id")));
    }

    // ---- claim coupons ----

    @Test
    public void claimListAndPickCoupons() throws IOException {
        // The login token is kept for claimElsewhere, which claims coupons as the same user.
        String token = loginAs(USER_A);
        Activity main = launchMain();
        openTab("购物车", "tv_settle");

        // 网得多优选店: 店铺满30减5 is claimed already (a tap does nothing), T恤专享券 is claimed now
        click("tv_store_coupon");
        waitUntil("store 1's coupons", () -> findText("T恤专享券") != null);
        assertEquals("已领取", text(parentOf("店铺满30减5"), "tv_receive"));
        // Tapping the already claimed coupon must not add a row. The count check after the next
        // claim depends on that.
        click(parentOf("店铺满30减5").findViewById(R.id.tv_receive));
        run(300);
        click(parentOf("T恤专享券").findViewById(R.id.tv_receive));
        waitUntil("the claim", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已领取", text(parentOf("T恤专享券"), "tv_receive"));
        // Five rows: one more than the four seedUserA leaves for user A.
        assertEquals(5, server.db.where("user_coupons", r -> "1".equals(Db.str(r, "uid"))).size());
        click("tv_solid");

        // 鲜味零食铺: a coupon claimed meanwhile on another phone is refused by the stand-in
        click(parentOf("鲜味零食铺").findViewById(R.id.tv_store_coupon));
        waitUntil("store 2's coupons", () -> findText("店铺满60减8") != null);
        // Claims coupon 5 on the server before the tap, so the app's claim reaches a server that
        // already has it.
        claimElsewhere(token, "5");
        click(parentOf("店铺满60减8").findViewById(R.id.tv_receive));
        waitUntil("the refusal", () -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()));
        // The refused claim leaves exactly one row for coupon 5, not a duplicate.
        assertEquals(1, server.db.where("user_coupons", r -> "1".equals(Db.str(r, "uid")) && "5".equals(Db.str(r, "coupon_id"))).size());
        click("tv_solid");

        // my coupons by state
        openTab("我的", "ll_coupon");
        click("ll_coupon");
        Activity coupons = follow(main);
        assertEquals(CouponActivity.class, coupons.getClass());
        waitUntil("unused coupons", () -> findText("T恤专享券") != null);
        for (String name : new String[]{"平台满50减10", "平台满100减20", "拼团专享券", "店铺满60减8"}) {
            assertNotNull(name, findText(name));
        }
        // The used store coupon is absent from the unused list and shows only under 已使用.
        assertNull(findText("店铺满30减5"));
        clickText("已使用");
        waitUntil("used coupons", () -> findText("店铺满30减5") != null);
        assertNull(findText("T恤专享券"));
        clickText("已过期");
        waitUntil("no expired coupon", () -> findText("暂无优惠券") != null);
        // Finishes the coupon screen directly so it no longer sits over main.
        coupons.finish();

        // picking coupons for an order: each pick is priced again by the stand-in
        openTab("购物车", "tv_settle");
        click("tv_settle");
        follow(main);
        waitUntil("the best coupon applied", () -> "¥145.00".equals(text("tv_bottom_actual_pay_amount")));
        clickText("平台优惠券");
        waitUntil("the usable platform coupons", () -> findText("平台满50减10") != null);
        assertNotNull(findText("平台满100减20"));
        assertNull(findText("拼团专享券")); // not for these goods
        click("tv_solid");
        assertEquals("请选择优惠券", ShadowToast.getTextOfLatestToast());
        clickText("平台满50减10");
        click("tv_solid");
        // ¥155 is 165 − 10 after switching to the smaller platform coupon.
        waitUntil("the smaller coupon", () -> "¥155.00".equals(text("tv_bottom_actual_pay_amount")));
        assertEquals("-¥10.00", text(find("rl_container_full_reduce"), "tv_coupon_amount"));
        clickText("店铺优惠");
        waitUntil("store 1's usable coupons", () -> findText("T恤专享券") != null);
        clickText("T恤专享券");
        click("tv_solid");
        // ¥147 is 155 − 8 once T恤专享券 takes ¥8 off store 1.
        waitUntil("the store coupon", () -> "¥147.00".equals(text("tv_bottom_actual_pay_amount")));
        assertNotNull(findText("-¥8.00"));
        clickText("平台优惠券");
        waitUntil("the platform coupons", () -> findText("不使用优惠券") != null);
        clickText("不使用优惠券");
        // ¥157 is 165 − 8, with only the store coupon left.
        waitUntil("no platform coupon", () -> "¥157.00".equals(text("tv_bottom_actual_pay_amount")));
    }

    // ---- helpers ----

    /** Checks the seeded cart out and submits it: the cashier for ¥145.00. */
    private static Activity submitTheCart(Activity main) {
        // The same steps as the first test up to the cashier, which is returned once the confirm
        // screen has started it.
        openTab("购物车", "tv_settle");
        click("tv_settle");
        Activity confirm = follow(main);
        waitUntil("the best coupon applied", () -> "¥145.00".equals(text("tv_bottom_actual_pay_amount")));
        click("tv_solid");
        waitUntil("the cashier", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        return follow(confirm);
    }

    private static void openTab(String title, String idShown) {
        // Waits for the tab label. When idShown is given, it also waits for a view on the tab's
        // page. A null idShown skips that second wait.
        waitUntil("the bottom tabs", () -> findText(title) != null);
        clickText(title);
        if (idShown != null) {
            waitUntil(title, () -> find(idShown) != null);
        }
    }

    private static String text(String id) {
        TextView v = (TextView) find(id);
        // Returns "" for a missing view, so the equals checks inside waitUntil fail quietly until
        // the view exists.
        return v == null ? "" : v.getText().toString();
    }

    /** The text of the view with this id inside the given one's parent. */
    private static String text(View near, String id) {
        // Resolves the id against the application's resources and searches near's parent, so it
        // finds a sibling view of near.
        View v = ((View) near.getParent()).findViewById(app().getResources().getIdentifier(id, "id", app().getPackageName()));
        return ((TextView) v).getText().toString();
    }

    /** The row (item root) holding the shown text. */
    private static View parentOf(String text) {
        // Climbs from the text's view until its parent is a RecyclerView, which gives the list
        // item's root view.
        View v = findText(text);
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void click(View v) {
        v.performClick();
        run(50);
    }

    private static boolean isPaid(String payOrderId) {
        // Reads the paid flag of the pay_orders row directly from server.db.
        return server.db.byField("pay_orders", "pay_order_id", payOrderId).get("paid").getAsBoolean();
    }

    /** Hands the result the called activity set back to its caller, as Android does when it finishes. */
    private static void returnResult(Activity caller, Activity called) {
        assertTrue(called.isFinishing());
        // Passes the called screen's own intent so Robolectric can match it to the caller's
        // earlier startActivityForResult, then delivers that screen's result code and data.
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    /** Runs with the internet shut (https goes to a closed local port), so a payment SDK cannot reach its hosts. */
    private static void offline(Runnable r) throws IOException {
        int closedPort;
        // Binds port 0 to get a free port and closes it at once, so nothing listens there. https
        // connections sent through it as a proxy are then refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        try {
            r.run();
        } finally {
            // Cleared in finally, so later tests get normal https even when r throws.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** The same user claims a coupon on another phone. */
    private static void claimElsewhere(String token, String couponId) throws IOException {
        // Posts to the same claim endpoint the app uses, with the user's token header, as another
        // device would.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/user_coupon/getCoupon").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            // The JSON body is built by concatenation with the coupon id inserted as given.
            out.write(("{\"coupon_id\":\"" + couponId + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // The response body must contain a status of 10001, or the claim made outside the app
        // failed.
        assertTrue(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8).contains("\"status\":\"10001\""));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Takes alternating key and value arguments. Number values stay numeric and all others are
     * cast to String. For example, row("num", 1, "id", "1") gives {"num":1,"id":"1"}. A value of
     * any other type throws ClassCastException, and an odd argument count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number) {
                o.addProperty((String) kv[i], (Number) kv[i + 1]);
            } else {
                o.addProperty((String) kv[i], (String) kv[i + 1]);
            }
        }
        return o;
    }
}
