/*
 * Drives the app under Robolectric through refunds and returns started from order details and
 * through the after-sale list, then checks the rows the server keeps in server.db. Each test
 * begins with openMine, which logs in user A and shows the mine tab. Helpers find views by
 * resource name or shown text and tap them. The tests pair each tap that opens a screen with a
 * follow call on the screen it was opened from, so the two must stay in that order. The tests also
 * change seeded rows in server.db directly, such as a product line's refund_status, and push
 * requests on with AfterSaleRoutes.merchant.
 */
package com.veldetix.wangdeduo.module.order.aftersale;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.order.bean.OrderBean;
import com.veldetix.wangdeduo.module.order.orderdetail.OrderDetailActivity;
import com.veldetix.wangdeduo.module.order.logistics.LogisticsDetailActivity;
import com.veldetix.wangdeduo.module.order.orderlist.OrderActivity;

import org.robolectric.shadows.ShadowActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.veldetix.wangdeduo.module.order.aftersale.bean.AfterSaleBean;
import shopserver.AfterSaleRoutes;
import org.junit.Test;

import shopserver.Db;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Refund or return from an order line, and the after-sale requests that follow. */
public class AfterSaleTest extends AppTestBase {

    /**
     * Logs in by user A's phone and opens the mine tab. The click goes to the label's parent view,
     * and the method returns only once ll_all_order exists, so callers can click the order tiles
     * straight away.
     */
    private static MainActivity openMine() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("bottom tabs", () -> findText("我的") != null);
        ((View) findText("我的").getParent()).performClick();
        waitUntil("mine page", () -> find("ll_all_order") != null);
        return main;
    }

    /** The list of the ViewPager page whose fragment was made for this tab index. */
    private static RecyclerView page(FragmentActivity activity, int tab) {
        // Matches on the key_bundle_tab_index argument. The -1 default means a fragment without
        // that argument never matches tab 0. If the page's fragment has not been created yet,
        // nothing matches and the AssertionError is thrown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("key_bundle_tab_index", -1) == tab) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no page " + tab);
    }

    /** The position of a request in an after-sale list. */
    @SuppressWarnings("unchecked")
    private static int indexOf(RecyclerView list, String refundId) {
        // Waits for at least one row and then reads the adapter's data list, not the bound views,
        // so rows that are off screen are searched too. The search is linear and returns the first
        // match.
        waitUntil("list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<AfterSaleBean> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<AfterSaleBean, ?>) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).order_refund_id.equals(refundId)) {
                return i;
            }
        }
        throw new AssertionError("request " + refundId + " not listed");
    }

    /** The row at this position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // The wait needs the item count to exceed the position, so position 0 needs one row. The
        // 100 ms run after scrolling lets the RecyclerView lay out and bind the holder.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        waitUntil("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        run(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Sets the text directly, with no key events, so only text watchers react.
     */
    private static void type(Activity a, String idName, String text) {
        ((EditText) view(a, idName)).setText(text);
    }

    private static View view(Activity a, String idName) {
        // Resolves the id from its resource name in the activity's own package.
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    private static TextView text(Activity a, String text) {
        // Searches only this activity's decor view, so the same text on another open screen is not
        // picked.
        return findText(a.getWindow().getDecorView(), text);
    }

    private static void tap(View v) {
        // The run(50) after each click gives work posted by the click a chance to run before the
        // next step.
        v.performClick();
        run(50);
    }

    private static JsonObject refund(String id) {
        return server.db.byField("refunds", "order_refund_id", id);
    }

    /** The newest request of user A. */
    private static JsonObject newestRefund() {
        // Compares ids as integers, so id "10" beats "9" where a string comparison would not.
        // Returns null when user A has no request.
        JsonObject newest = null;
        for (JsonObject r : server.db.where("refunds", r -> "1".equals(Db.str(r, "uid")))) {
            if (newest == null || Integer.parseInt(Db.str(r, "order_refund_id")) > Integer.parseInt(Db.str(newest, "order_refund_id"))) {
                newest = r;
            }
        }
        return newest;
    }

    /** Opens the order at the top of an order tab and returns its detail screen. */
    private static OrderDetailActivity orderDetail(MainActivity main, String tile, int tab) {
        // Opens the tile's order list, taps the first row on the tab's page and waits until the
        // detail shows its title and a visible first action button. isShown also requires every
        // ancestor to be visible.
        click(tile);
        OrderActivity orders = follow(main);
        tap(row(page(orders, tab), 0));
        OrderDetailActivity detail = follow(orders);
        waitUntil("order detail", () -> text(detail, "订单详情") != null && view(detail, "tv_right_btn_one").isShown());
        return detail;
    }

    /** Picks a reason in RefundReasonPop. */
    private static void chooseReason(ApplyRefundActivity apply, String reason) {
        // The reason must be tapped before the pop's confirm, because the first test shows that
        // confirming without a pick leaves the pop open with a toast.
        tap(view(apply, "ll_container_refund_reason"));
        waitUntil("reason pop", () -> findText(reason) != null);
        tap((View) findText(reason).getParent());
        click("tv_solid"); // the pop's 确定, topmost
    }

    /** Taps the add cell of the photo list and answers the picker with one small JPEG file. */
    private static void attachPhoto(ApplyRefundActivity apply) throws IOException {
        // Row 0 is the add cell only while no photo is attached. The picker is answered through
        // the for-result intent the tap started: a temp file with a .jpg suffix, wrapped as one
        // LocalMedia and returned with RESULT_OK through PictureSelector.putIntentResult.
        tap(row((RecyclerView) view(apply, "rv_credence"), 0));
        ShadowActivity.IntentForResult picker = shadowOf(apply).getNextStartedActivityForResult();
        File photo = File.createTempFile("credence", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        shadowOf(apply).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    @Test
    public void refundAndReturnFromOrderLines() throws Exception {
        // The waiting-for-shipment tile opens tab 2 of the order list, and its first order must
        // offer 退款.
        MainActivity main = openMine();

        // 1. refund on an order waiting for shipment
        OrderDetailActivity detail = orderDetail(main, "ll_wait_for_send", 2);
        tap(text(detail, "退款"));
        ApplyRefundActivity apply = follow(detail);
        assertEquals("申请退款", ((TextView) view(apply, "tv_bl_title")).getText().toString());
        assertEquals("¥68.00", ((TextView) view(apply, "tv_refund_amount")).getText().toString());
        // no reason: refused by the screen, and by the pop until one is picked
        tap(view(apply, "tv_solid"));
        // Tapping submit with no reason must give this toast and leave the screen open.
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        tap(view(apply, "ll_container_refund_reason"));
        waitUntil("reason pop", () -> findText("不想要了") != null);
        // Confirming the open pop with nothing picked gives the same toast, and the pop stays open
        // for the pick that follows.
        click("tv_solid");
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        tap((View) findText("不想要了").getParent());
        click("tv_solid");
        assertEquals("不想要了", ((TextView) view(apply, "tv_select_refund_reason")).getText().toString());
        type(apply, "et_mobile", "13800000001");
        type(apply, "et_return_goods_reason", "拍错了");
        tap(view(apply, "tv_solid"));
        // The apply screen finishes only after the server accepts the request, so the toast and
        // row checks below follow a completed submit.
        waitUntil("refund submitted", apply::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The new request is the user's highest order_refund_id. Type 9 and refund_num 1 are what
        // the server stored for this single-line refund.
        JsonObject refund = newestRefund();
        assertEquals("9", Db.str(refund, "type"));
        assertEquals("拍错了", Db.str(refund, "content"));
        assertEquals("1", Db.str(refund, "refund_num"));
        // the order line now leads to the request
        waitUntil("order line", () -> text(detail, "查看退款") != null);
        // The detail screen now offers 查看退款 for the line, and tapping it opens the request.
        tap(text(detail, "查看退款"));
        AfterSaleDetailActivity progress = follow(detail);
        waitUntil("after-sale detail", () -> text(progress, "待商家处理") != null);
        assertEquals("不想要了", ((TextView) view(progress, "tv_after_sale_reason")).getText().toString());
        assertEquals("取消申请", ((TextView) view(progress, "tv_solid")).getText().toString());
        // The after-sale detail formats the price with the full-width ￥ sign, unlike the ¥ on the
        // apply screen, so the two strings differ by that character.
        assertEquals("￥68.00", ((TextView) view(progress, "tv_sku_price")).getText().toString());

        // 2. return, with a photo, on an order waiting for receipt
        OrderDetailActivity received = orderDetail(main, "ll_wait_for_receive", 3);
        // The waiting-for-receipt tile opens tab 3. There the line offers 申请售后, and the apply
        // screen titles itself as a return.
        tap(text(received, "申请售后"));
        ApplyRefundActivity ret = follow(received);
        assertEquals("申请退货", ((TextView) view(ret, "tv_bl_title")).getText().toString());
        chooseReason(ret, "质量问题");
        RecyclerView photos = (RecyclerView) view(ret, "rv_credence");
        attachPhoto(ret);
        assertEquals(2, photos.getAdapter().getItemCount()); // the photo and the add cell
        type(ret, "et_mobile", "13800000001");
        type(ret, "et_return_goods_reason", "有破损");
        tap(view(ret, "tv_solid"));
        waitUntil("return submitted", ret::isFinishing);
        refund = newestRefund();
        assertEquals("3", Db.str(refund, "type"));
        // The images field holds a URL under the server's files/ path, so the photo was uploaded
        // before the request was stored.
        assertTrue(Db.str(refund, "images").startsWith(server.baseUrl() + "files/"));

        // the merchant agrees: the goods go back with a parcel the user records
        AfterSaleRoutes.merchant(server.db, Db.str(refund, "order_refund_id"), true);
        // The mine tab is still under the finished apply screen, so the after-sale entry can be
        // clicked from main.
        click("ll_my_after_sale");
        AfterSaleActivity afterSales = follow(main);
        // Takes row 0 of the all page, which has to be the return just agreed to, because its
        // status is read from that row.
        View first = row(page(afterSales, 0), 0);
        assertEquals("待寄回商品", ((TextView) first.findViewById(R.id.tv_right)).getText().toString());
        tap(first.findViewById(R.id.tv_right_btn_one));
        AfterSaleDetailActivity back = follow(afterSales);
        waitUntil("after-sale detail", () -> text(back, "填写快递信息") != null);
        tap(text(back, "填写快递信息"));
        waitUntil("express pop", () -> find("et_express_no") != null);
        click("tv_express_company");
        waitUntil("express companies", () -> findText("中通快递") != null);
        tap((View) findText("中通快递").getParent());
        ((EditText) find("et_express_no")).setText("ZT123456");
        click("tv_solid");
        waitUntil("express recorded", () -> text(back, "待商家收货") != null);
        assertEquals("ZT123456", ((TextView) view(back, "tv_express_no")).getText().toString());
        // Reads the row object fetched before the express step, so the assertion relies on the
        // server writing into that same object.
        assertEquals("ZTO", Db.str(refund, "express_code"));
        // the return parcel is tracked; the merchant receives it and refunds
        tap(view(back, "ll_container_express"));
        LogisticsDetailActivity parcel = follow(back);
        // Waits until the return parcel's track shows exactly one entry.
        waitUntil("return parcel", () -> ((RecyclerView) view(parcel, "rv_logistics_track")).getAdapter().getItemCount() == 1);
        // Together with the call before the express step, these make three agreeing merchant
        // calls. status_name is read from the same row object.
        AfterSaleRoutes.merchant(server.db, Db.str(refund, "order_refund_id"), true);
        AfterSaleRoutes.merchant(server.db, Db.str(refund, "order_refund_id"), true);
        assertEquals("退款成功", Db.str(refund, "status_name"));
    }

    @Test
    public void returnRefusedOnceSendsItsPhotoOnce() throws Exception {
        MainActivity main = openMine();
        // Opens tab 4 of the order list, the finished orders.
        click("ll_has_finished");
        OrderActivity orders = follow(main);
        RecyclerView finished = page(orders, 4);
        // Waits only until at least two rows are loaded. The scan below throws IndexOutOfBounds if
        // no loaded row has order_status 7.
        row(finished, 1);
        int at = 0;
        while (rows(finished).get(at).order_status != 7) {
            at++;
        }
        // Takes the first product line of that order as the live JsonObject in server.db, so
        // changing it changes what the server sees on the next request.
        JsonObject line = server.db.byField("orders", "order_id", rows(finished).get(at).order_id).getAsJsonArray("product_lists").get(0).getAsJsonObject();
        tap(row(finished, at));
        OrderDetailActivity detail = follow(orders);
        waitUntil("order detail", () -> text(detail, "申请售后") != null);
        tap(text(detail, "申请售后"));
        ApplyRefundActivity ret = follow(detail);
        chooseReason(ret, "质量问题");
        attachPhoto(ret);
        type(ret, "et_mobile", "13800000001");
        type(ret, "et_return_goods_reason", "有破损");
        // the line is in an after-sale elsewhere for a moment: the photo is uploaded, the request refused
        line.addProperty("refund_status", 1);
        tap(view(ret, "tv_solid"));
        // Only the request is refused, with this toast. Setting refund_status back to 0 then lets
        // the same screen submit again.
        waitUntil("refused", () -> "该商品已在售后中".equals(ShadowToast.getTextOfLatestToast()));
        line.addProperty("refund_status", 0);
        tap(view(ret, "tv_solid"));
        waitUntil("return submitted", ret::isFinishing);
        // After one refused and one accepted submit, images holds exactly one comma-separated
        // entry, so the second submit did not add the photo again.
        assertEquals(1, Db.str(newestRefund(), "images").split(",").length);
    }

    @SuppressWarnings("unchecked")
    private static List<OrderBean> rows(RecyclerView list) {
        // The same adapter cast as indexOf, but for order rows.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<OrderBean, ?>) list.getAdapter()).getData();
    }

    @Test
    public void requestsAreCancelledAndAppliedAgain() {
        MainActivity main = openMine();
        click("ll_my_after_sale");
        AfterSaleActivity afterSales = follow(main);
        RecyclerView all = page(afterSales, 0);
        // the seeded refund (waiting for the merchant) is cancelled from the list
        JsonObject seeded = server.db.find("refunds", r -> "9".equals(Db.str(r, "type")) && "1".equals(Db.str(r, "status")) && "不想要了".equals(Db.str(r, "content")));
        // The seeded refund is found by type 9, status 1 and its content text. Its position is
        // then looked up in the loaded list.
        int at = indexOf(all, Db.str(seeded, "order_refund_id"));
        View waiting = row(all, at);
        assertEquals("待商家处理", ((TextView) waiting.findViewById(R.id.tv_right)).getText().toString());
        // The third button on a row waiting for the merchant cancels it, after the confirm dialog
        // that tv_confirm answers.
        tap(waiting.findViewById(R.id.tv_right_btn_three));
        click("tv_confirm");
        waitUntil("cancelled", () -> "取消订单成功".equals(ShadowToast.getTextOfLatestToast()));
        // Calls row again on every poll, because reloading rebinds the list and the earlier view
        // may be recycled. The request is expected at the same position after the reload.
        waitUntil("list reloaded", () -> "已关闭".equals(((TextView) row(all, at).findViewById(R.id.tv_right)).getText().toString()));
        JsonObject closed = seeded;
        JsonObject line = server.db.byField("orders", "order_id", Db.str(closed, "order_id")).getAsJsonArray("product_lists").get(0).getAsJsonObject();
        // Cancelling sets the product line's refund_status back to 0 on the server.
        assertEquals("0", Db.str(line, "refund_status"));
        // only requests still in progress show under 处理中
        tap(text(afterSales, "处理中"));
        RecyclerView inProgress = page(afterSales, 1);
        // Counted after the cancel, so the closed request is left out. A status counts when its
        // string occurs in "1345", so statuses 1, 3, 4 and 5 are included.
        int open = server.db.where("refunds", r -> "1".equals(Db.str(r, "uid")) && "1345".contains(Db.str(r, "status"))).size();
        waitUntil("in progress", () -> inProgress.getAdapter() != null && inProgress.getAdapter().getItemCount() == open);

        // the seeded return waiting for its parcel is cancelled on its detail, then applied for again
        JsonObject toReturn = server.db.find("refunds", r -> "尺码不合适".equals(Db.str(r, "content")));
        // The first button of the seeded return's row opens its detail screen.
        tap(row(inProgress, indexOf(inProgress, Db.str(toReturn, "order_refund_id"))).findViewById(R.id.tv_right_btn_one));
        AfterSaleDetailActivity detail = follow(afterSales);
        waitUntil("return detail", () -> text(detail, "填写快递信息") != null);
        tap(text(detail, "取消申请"));
        // After the cancel the detail screen swaps its action for 重新申请. It stays open so that
        // action can be tapped.
        waitUntil("closed", () -> text(detail, "重新申请") != null);
        assertEquals("取消申请成功", ShadowToast.getTextOfLatestToast());
        tap(text(detail, "重新申请"));
        ApplyRefundActivity again = follow(detail);
        // The new apply screen is preloaded with the earlier request's reason. contentEquals
        // compares the CharSequence without converting it first.
        waitUntil("earlier request", () -> "商品信息与描述不符".contentEquals(((TextView) view(again, "tv_select_refund_reason")).getText()));
        // Submits with the preloaded fields unchanged.
        tap(view(again, "tv_solid"));
        waitUntil("applied again", again::isFinishing);
        // Applying again opens a detail for the new request from the apply screen. The test then
        // checks that the old detail screen has finished.
        AfterSaleDetailActivity renewed = follow(again);
        waitUntil("new request", () -> text(renewed, "待商家处理") != null);
        assertTrue(detail.isFinishing());
    }
}
