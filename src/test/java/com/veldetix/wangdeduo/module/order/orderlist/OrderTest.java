/*
 * Robolectric tests drive the order list, parcel tracking and presale screens through their views,
 * and check each result against the test server's in-memory tables. Each test logs in, opens the
 * mine page with openMine, and taps into OrderActivity. Its ViewPager pages are found by the tab
 * index stored in each fragment's arguments. The rows and row helpers turn a page's RecyclerView
 * into its OrderBean data or into one bound row view, while count and status read the "orders"
 * table directly so the screen can be compared with the data. An @After hook replaces the EventBus
 * between tests.
 */
package com.veldetix.wangdeduo.module.order.orderlist;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.module.order.logistics.LogisticsDetailActivity;
import com.veldetix.wangdeduo.module.order.orderdetail.OrderDetailWaitPayActivity;
import com.veldetix.wangdeduo.module.order.yushouorder.YuShouOrderActivity;
import com.veldetix.wangdeduo.module.order.yushouorder.YuShouOrderConfirmActivity;
import com.veldetix.wangdeduo.module.order.yushouorder.YuShouOrderDetailActivity;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My orders, parcel tracking and presale, from the mine page. */
public class OrderTest extends AppTestBase {

    /** Drops the subscribers of the activities a test left open, so that no later test's event reaches them. */
    @After
    public void forgetSubscribers() throws Exception {
        // EventBus keeps its default bus in this static field, and getDefault() builds a new bus
        // when the field is null, so clearing it by reflection drops every subscriber registered
        // during the test.
        java.lang.reflect.Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * The returned MainActivity is the activity that later follow and nextStarted calls start
     * from. The second wait ensures the mine page has been built before a test clicks its entries.
     */
    private static MainActivity openMine() {
        MainActivity main = launchMain();
        waitUntil("bottom tabs", () -> findText("我的") != null);
        clickText("我的");
        waitUntil("mine page", () -> find("ll_all_order") != null);
        return main;
    }

    /** The list of the ViewPager page whose fragment was made for this tab index. */
    private static RecyclerView page(FragmentActivity activity, int tab) {
        // Pages are matched by their "key_bundle_tab_index" argument rather than by their position
        // in the fragment list; the -1 default keeps fragments without that key from matching tab
        // 0.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("key_bundle_tab_index", -1) == tab) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Reached when no fragment carries that index, for example a page that has not been
        // created yet.
        throw new AssertionError("no page " + tab);
    }

    /**
     * Reads the adapter's data list, which is the rows as loaded rather than only those on screen;
     * the cast to BaseQuickAdapter is unchecked, hence the annotation.
     */
    @SuppressWarnings("unchecked")
    private static List<OrderBean> rows(RecyclerView list) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<OrderBean, ?>) list.getAdapter()).getData();
    }

    /** The row at this position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Waits until the item count is greater than position, so position 0 needs at least one
        // row; the scroll and the 100 ms run let layout bind the holder, which would otherwise be
        // null for a row off screen.
        waitUntil("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        run(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The first overload reads a TextView's text by id under a row; the second finds a TextView
     * showing the given text in an activity's window, and the tests treat null as absent.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static TextView text(Activity a, String text) {
        return findText(a.getWindow().getDecorView(), text);
    }

    private static View view(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * performClick calls the listener directly, without touch events; the 50 ms run lets work the
     * listener posted take place before the next assertion.
     */
    private static void tap(View v) {
        v.performClick();
        run(50);
    }

    /**
     * Counts user "1"'s orders whose status, compared as a string, equals status; for example,
     * count(3) compares against "3". This is the number of rows the tab for that status should
     * list.
     */
    private static int count(int status) {
        return server.db.where("orders", r -> "1".equals(Db.str(r, "uid")) && Db.str(r, "order_status").equals("" + status)).size();
    }

    /**
     * Returns null when no order has this id, which the delete step uses as proof of removal.
     */
    private static String status(String orderId) {
        JsonObject order = server.db.byField("orders", "order_id", orderId);
        return order == null ? null : Db.str(order, "order_status");
    }

    /**
     * One flow over three tabs: a guest is redirected, then user 1 confirms a receipt, cancels a
     * two-store payment and deletes a cancelled order. Each step checks both the toast and the
     * server table.
     */
    @Test
    public void ordersByStatusAndTheirChanges() {
        // a guest is sent to log in
        MainActivity main = openMine();
        click("ll_all_order");
        assertEquals(LoginActivity.class.getName(), nextStarted(main));

        // After login, the same kind of tap reaches OrderActivity on the wait-for-receive page,
        // index 3.
        loginAs("13800000001");
        click("ll_wait_for_receive");
        OrderActivity orders = follow(main);
        RecyclerView receiving = page(orders, 3);
        View first = row(receiving, 0);
        // The tab lists exactly the status-3 orders of user 1.
        assertEquals(count(3), rows(receiving).size());
        assertEquals("待收货", text(first, R.id.tv_right));
        // confirm receipt: the order leaves the tab and is a success
        String received = rows(receiving).get(0).order_id;
        tap(first.findViewById(R.id.tv_right_btn_one));
        click("tv_confirm");
        waitUntil("receipt confirmed", () -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
        // Confirming receipt sets the order's status to "7" in the table.
        assertEquals("7", status(received));
        // Waits for the page to reload until its size matches count(3) again, which is one fewer
        // than before.
        waitUntil("tab reloaded", () -> rows(receiving).size() == count(3));

        // an unpaid payment of two stores is shown, paid and cancelled as one
        tap(text(orders, "待付款"));
        RecyclerView unpaid = page(orders, 1);
        row(unpaid, 0);
        // Scans for the first unpaid row that groups at least two store orders; the loop has no
        // bound, so it relies on the seed data holding such a row.
        int at = 0;
        while (rows(unpaid).get(at).store_order_lists.size() < 2) {
            at++;
        }
        OrderBean group = rows(unpaid).get(at);
        JsonObject pay = server.db.byField("pay_orders", "pay_order_id", group.pay_order_id);
        // Formats the payment's amount to two decimals, for example "118.5" becomes "118.50", the
        // form the row and the detail screen show.
        String amount = String.format("%.2f", Double.parseDouble(Db.str(pay, "amount")));
        // The row shows the whole payment's total, not one store's share.
        assertTrue(text(row(unpaid, at), R.id.tv_order_money).contains(amount));
        tap(row(unpaid, at));
        OrderDetailWaitPayActivity detail = follow(orders);
        waitUntil("unpaid detail", () -> text(detail, "取消订单") != null);
        assertEquals("￥" + amount, text(detail.getWindow().getDecorView(), R.id.tv_actual_pay_amount));
        tap(text(detail, "取消订单"));
        click("tv_confirm");
        waitUntil("cancelled", () -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling acts on the payment, so every id in the pay order's order_ids must now be at
        // status 5.
        for (com.google.gson.JsonElement id : pay.getAsJsonArray("order_ids")) {
            assertEquals("5", status(id.getAsString()));
        }

        // a cancelled order is deleted from the all tab
        tap(text(orders, "全部"));
        RecyclerView all = page(orders, 0);
        row(all, 0);
        int cancelled = 0;
        // Finds the first row with status 5 on the all page, for example one just cancelled; its
        // right-hand label and first button belong to the cancelled state.
        while (rows(all).get(cancelled).order_status != 5) {
            cancelled++;
        }
        String deleted = rows(all).get(cancelled).order_id;
        View row = row(all, cancelled);
        assertEquals("交易取消", text(row, R.id.tv_right));
        tap(row.findViewById(R.id.tv_right_btn_one));
        click("tv_confirm");
        waitUntil("deleted", () -> "删除订单成功".equals(ShadowToast.getTextOfLatestToast()));
        // Deletion removes the order from the table, so status returns null.
        assertNull(status(deleted));
        waitUntil("all tab reloaded", () -> rows(all).stream().noneMatch(o -> o.order_id.equals(deleted)));
    }

    /** Opens the parcels of the first order of a tab whose row has this button. */
    private static LogisticsDetailActivity logistics(OrderActivity orders, String tabTitle, int tab) {
        tap(text(orders, tabTitle));
        tap(findText(row(page(orders, tab), 0), "查看物流"));
        return follow(orders);
    }

    /**
     * Each line goes through row, so every track item is scrolled into view and bound before its
     * tv_content is read.
     */
    private static List<String> tracks(LogisticsDetailActivity parcel) {
        List<String> lines = new java.util.ArrayList<>();
        RecyclerView list = parcel.findViewById(R.id.rv_logistics_track);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            lines.add(text(row(list, i), R.id.tv_content));
        }
        return lines;
    }

    /**
     * Checks the track count and newest-first order of a shipped order and a completed order,
     * copying the express number, and the empty state for an order with no packages.
     */
    @Test
    public void parcelsOfShippedOrders() {
        loginAs("13800000001");
        MainActivity main = openMine();
        click("ll_wait_for_receive");
        OrderActivity orders = follow(main);

        // on the way: picked up, in transit, out for delivery (newest first)
        LogisticsDetailActivity parcel = logistics(orders, "待收货", 3);
        // The track arrives after the activity opens, so the counts are read only once the first
        // item is there.
        waitUntil("track", () -> ((RecyclerView) parcel.findViewById(R.id.rv_logistics_track)).getAdapter().getItemCount() > 0);
        assertEquals(3, tracks(parcel).size());
        assertTrue(tracks(parcel).get(0).contains("派送中"));
        View pkg = row(parcel.findViewById(R.id.rv_express_package), 0);
        String number = text(pkg, R.id.tv_express_no);
        assertTrue(number.startsWith("SF"));
        tap(pkg.findViewById(R.id.tv_copy));
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        // The copy puts exactly the shown express number into the system clipboard.
        assertEquals(number, ((android.content.ClipboardManager) app().getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());

        // received: signed for as the last step
        LogisticsDetailActivity done = logistics(orders, "已完成", 4);
        waitUntil("track", () -> ((RecyclerView) done.findViewById(R.id.rv_logistics_track)).getAdapter().getItemCount() > 0);
        assertEquals(4, tracks(done).size());
        assertTrue(tracks(done).get(0).contains("已签收"));

        // marked shipped without a parcel: nothing to ask for, the empty state shows
        JsonObject waiting = server.db.find("orders", r -> "1".equals(Db.str(r, "uid")) && Db.str(r, "order_status").equals("3"));
        waiting.add("package_lists", new com.google.gson.JsonArray());
        // Finishing and reopening makes a new OrderActivity load the changed data instead of
        // showing cached rows.
        orders.finish();
        click("ll_wait_for_receive");
        OrderActivity again = follow(main);
        RecyclerView receiving = page(again, 3);
        row(receiving, 0);
        int at = 0;
        // Finds that order's position by id; the loop relies on the order being listed.
        while (!rows(receiving).get(at).order_id.equals(Db.str(waiting, "order_id"))) {
            at++;
        }
        tap(row(receiving, at).findViewById(R.id.tv_right_btn_two));
        LogisticsDetailActivity none = follow(again);
        assertTrue(none.findViewById(R.id.ll_bl_loadsir_empty_json).isShown());
        // The empty-state layout is shown and the track adapter holds zero items.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.rv_logistics_track)).getAdapter().getItemCount());
    }

    /**
     * Walks the presale list: a balance that is not yet due, a deposit sent to the cashier and
     * then cancelled, buying again through to a new deposit order, and that order's detail once it
     * is marked paid.
     */
    @Test
    public void presaleOrders() {
        loginAs("13800000001");
        // the merchant puts off the balance of the order that waits for it until tomorrow
        server.db.find("pre_orders", r -> "2".equals(Db.str(r, "status"))).addProperty("rest_start_at", Db.time(System.currentTimeMillis() + 86_400_000L));
        MainActivity main = openMine();
        click("ll_all_order");
        OrderActivity orders = follow(main);
        // The presale entry shows only after the list's data has loaded, so the test waits for it
        // before tapping.
        waitUntil("presale entry", () -> view(orders, R.id.rl_container_yushou_order_entry).isShown());
        tap(view(orders, R.id.rl_container_yushou_order_entry));
        YuShouOrderActivity presales = follow(orders);
        RecyclerView list = presales.findViewById(R.id.recyclerView);
        // the balance is not due yet: its button does nothing
        View balance = row(list, 0);
        assertEquals("尾款等待买家付款", text(balance, R.id.tv_order_status_desc));
        tap(balance.findViewById(R.id.tv_right_btn_one));
        // A null result means the tap started no activity.
        assertNull(nextStarted(presales));
        // the deposit goes to the cashier, which leaves it unpaid
        View deposit = row(list, 1);
        tap(deposit.findViewById(R.id.tv_right_btn_one));
        assertEquals(com.veldetix.wangdeduo.module.pay.PayActivity.class.getName(), nextStarted(presales));
        // cancelled, the order offers to buy again
        tap(deposit.findViewById(R.id.tv_right_btn_two));
        click("tv_confirm");
        // Row 1 is fetched again on every poll because the list rebinds its views after the
        // reload.
        waitUntil("cancelled", () -> "订单已关闭".equals(text(row(list, 1), R.id.tv_order_status_desc)));
        tap(row(list, 1));
        YuShouOrderDetailActivity detail = follow(presales);
        waitUntil("presale detail", () -> text(detail, "重新购买") != null);
        tap(text(detail, "重新购买"));
        Activity goods = follow(detail);
        waitUntil("presale bar", () -> ((TextView) goods.findViewById(R.id.tv_yushou_deposit)).length() > 0);
        tap(goods.findViewById(R.id.ll_container_yushou_bottom_btn));
        waitUntil("spec pop", () -> find("rl_container_sku_num") != null);
        // The spec popup must have its data loaded before the confirm button does anything.
        waitForAnswers(); // its "确定" does nothing until the specs are in
        click("tv_solid");
        YuShouOrderConfirmActivity confirm = follow(goods);
        waitForAnswers(); // the default address comes with the confirm data
        waitUntil("presale confirm", () -> view(confirm, R.id.tv_solid).isShown() && view(confirm, R.id.iv_check_protocol).isShown());
        // the deposit terms must be agreed to
        tap(view(confirm, R.id.tv_solid));
        // While the protocol box is unticked, the confirm button only shows this toast and creates
        // no order.
        assertEquals("请同意定金不退协议", ShadowToast.getTextOfLatestToast());
        // The new order is appended, so it is read at index before once the size grows by one.
        int before = server.db.table("pre_orders").size();
        tap(view(confirm, R.id.iv_check_protocol));
        tap(view(confirm, R.id.tv_solid));
        waitUntil("deposit order", () -> server.db.table("pre_orders").size() == before + 1);
        waitUntil("cashier", () -> com.veldetix.wangdeduo.module.pay.PayActivity.class.getName().equals(nextStarted(confirm)));
        JsonObject made = server.db.table("pre_orders").get(before);
        assertEquals("1", Db.str(made, "status"));
        // billing leaves it unpaid; once paid, the balance waits
        server.db.markPaid(Db.str(made, "pay_order_id"));
        presales.finish();
        tap(view(orders, R.id.rl_container_yushou_order_entry));
        YuShouOrderActivity relisted = follow(orders);
        RecyclerView fresh = relisted.findViewById(R.id.recyclerView);
        tap(row(fresh, 0));
        YuShouOrderDetailActivity paid = follow(relisted);
        waitUntil("paid presale detail", () -> text(paid, "尾款等待买家付款") != null);
    }

    /**
     * A horizontal drag on the thumbnail strip of the first store in row 0 of the unpaid page
     * starts nothing, while a plain tap on the same strip opens the order detail.
     */
    @Test
    public void swipingAnUnpaidOrdersThumbnailsOpensNothing() {
        loginAs("13800000001");
        MainActivity main = openMine();
        click("ll_wait_for_pay");
        OrderActivity orders = follow(main);
        // The row holds a list of stores, and each store holds its own strip of thumbnails.
        RecyclerView stores = row(page(orders, 1), 0).findViewById(R.id.recyclerView);
        RecyclerView strip = stores.getChildAt(0).findViewById(R.id.recyclerView);
        // The whole drag shares down time t and stays at y 20.
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        // Ten moves, from x 280 down to 100 in steps of 20, make a 200 px leftward drag.
        for (int x = 280; x >= 100; x -= 20) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 20, 0));
        run(50);
        assertNull(nextStarted(orders));
        // a tap on them still opens the order
        strip.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1000, MotionEvent.ACTION_DOWN, 100, 20, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t + 1000, t + 1050, MotionEvent.ACTION_UP, 100, 20, 0));
        run(50);
        assertEquals(OrderDetailWaitPayActivity.class.getName(), nextStarted(orders));
    }
}
