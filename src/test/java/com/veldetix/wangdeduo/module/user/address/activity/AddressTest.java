/*
 * Robolectric tests of the delivery address list and its add/edit form for user A, checked against
 * the server's addresses table. Before each test the table is deep-copied, and after it the table
 * is cleared and refilled, since one server serves the whole class. Rows are read as one string
 * joining receiver, phone, address and a default mark, so an assertion compares a whole row at
 * once. save waits for the form to finish and for the list to show an expected first row, which is
 * how the tests know the reload landed. The list is used both in look mode from the mine tab and
 * in pick mode from the order confirm page.
 */
package com.veldetix.wangdeduo.module.user.address.activity;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's delivery addresses, from the "mine" tab, and one picked for an order. */
public class AddressTest extends AppTestBase {

    /** The seeded addresses, put back after each test: the server serves the whole class. */
    private final List<JsonObject> saved = new ArrayList<>();

    @Before
    public void saveAddresses() {
        // The copies are deep so that changes the app makes to live rows cannot reach the saved
        // ones.
        server.db.table("addresses").forEach(a -> saved.add(a.deepCopy()));
    }

    @After
    public void restoreAddresses() {
        // Refilling the same collection drops added addresses and brings deleted ones back.
        server.db.table("addresses").clear();
        server.db.table("addresses").addAll(saved);
    }

    /** The address list, opened from the "mine" tab of user A (two seeded addresses, 浙江 the default). */
    private static Activity openAddresses() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("bottom tabs", () -> findText("我的") != null);
        clickText("我的");
        waitUntil("mine page", () -> find("ll_receive_address") != null);
        click("ll_receive_address");
        Activity list = follow(main);
        // Exactly two rows are required, the number seeded for user A.
        waitUntil("address list", () -> rows(list) == 2);
        return list;
    }

    private static int rows(Activity list) {
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        // A list that has no adapter yet counts as zero rows instead of failing.
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    /** The shown text of row n: receiver, phone, address and whether it is marked default; null before it is laid out. */
    private static String row(Activity list, int n) {
        // findViewByPosition gives null for a row that is not laid out, and then the whole string
        // is null.
        View row = ((RecyclerView) list.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(n);
        return row == null ? null : text(row, R.id.tv_receiver) + " " + text(row, R.id.tv_receiver_mobile) + " " + text(row, R.id.tv_receive_address)
                + (row.findViewById(R.id.tv_default).getVisibility() == View.VISIBLE ? " 默认" : "");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void tapRow(Activity list, int n, int childId) {
        View row = ((RecyclerView) list.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(n);
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        run(100);
    }

    private static void fill(Activity form, String name, String phone, String detail) {
        ((EditText) form.findViewById(R.id.et_receiver)).setText(name);
        ((EditText) form.findViewById(R.id.et_receiver_mobile)).setText(phone);
        ((EditText) form.findViewById(R.id.et_address_detail)).setText(detail);
    }

    /** Saves the form and waits for it to close and the list to reload with this first row. */
    private static void save(Activity form, Activity list, String firstRow) {
        form.findViewById(R.id.tv_solid).performClick();
        waitUntil("form saved", form::isFinishing);
        // equals with a null row is false, so the wait goes on while row 0 is not yet laid out.
        waitUntil("list reloaded", () -> firstRow.equals(row(list, 0)));
    }

    private static List<JsonObject> addresses() {
        // Only user 1's rows are counted, so other users' addresses never affect the totals.
        return server.db.where("addresses", a -> "1".equals(Db.str(a, "uid")));
    }

    @Test
    public void addEditSetDefaultAndDelete() {
        Activity list = openAddresses();
        assertEquals("张三 13800000001 浙江省杭州市西湖区文三路100号 默认", row(list, 0));
        assertEquals("张三 13800000001 上海市上海市浦东新区世纪大道200号", row(list, 1));

        // add: a malformed phone is refused; the region comes from province.json, three wheels deep
        click("tv_solid");
        Activity add = follow(list);
        fill(add, "李四", "1390000", "江南大道1号");
        // The malformed phone is refused before any region has been picked.
        add.findViewById(R.id.tv_solid).performClick();
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_receiver_mobile)).setText("13900000009");
        add.findViewById(R.id.tv_region).performClick();
        // Three picks, one per wheel from the outermost in, choose the region that the next
        // assertion reads from the form.
        pickOption(1);
        pickOption(0);
        pickOption(2);
        assertEquals("浙江省 杭州市 滨江区", text(add.getWindow().getDecorView(), R.id.tv_region));
        ((CheckBox) add.findViewById(R.id.cb_default)).setChecked(true);
        save(add, list, "李四 13900000009 浙江省杭州市滨江区江南大道1号 默认");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(list));
        // Making the new address the default takes the mark off the previous default, which moves
        // to second place.
        assertEquals("张三 13800000001 浙江省杭州市西湖区文三路100号", row(list, 1));

        // edit the 上海 one: its fields come filled in; made the default, it leads the list
        tapRow(list, 2, R.id.iv_edit);
        Activity edit = follow(list);
        assertEquals("上海市 上海市 浦东新区", text(edit.getWindow().getDecorView(), R.id.tv_region));
        ((EditText) edit.findViewById(R.id.et_receiver)).setText("王五");
        ((CheckBox) edit.findViewById(R.id.cb_default)).setChecked(true);
        save(edit, list, "王五 13800000001 上海市上海市浦东新区世纪大道200号 默认");

        // delete the default one from its edit screen: the stand-in makes another the default
        tapRow(list, 0, R.id.iv_edit);
        Activity delete = follow(list);
        // On the edit screen the right title button is delete, and it needs a confirm in a dialog
        // before anything happens.
        delete.findViewById(R.id.tv_bl_right).performClick();
        clickText("删除");
        waitUntil("deleted", delete::isFinishing);
        waitUntil("list reloaded", () -> rows(list) == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, addresses().size());
        assertNull(server.db.byField("addresses", "id", "2"));
        // After the default is deleted exactly one default remains, and it leads the list.
        assertEquals(1, addresses().stream().filter(a -> Db.str(a, "is_default").equals("1")).count());
        assertTrue(row(list, 0).endsWith(" 默认"));
    }

    @Test
    public void pickAnAddressForAnOrder() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("bottom tabs", () -> findText("购物车") != null);
        clickText("购物车");
        waitUntil("goods to try", () -> findText("风干牛肉干") != null);
        clickText("风干牛肉干");
        Activity detail = follow(main);
        waitUntil("goods detail", () -> find("tv_buy") != null);
        waitForAnswers();
        click("tv_buy");
        // Waiting again lets the spec pop's data arrive before its confirm button is clicked.
        waitForAnswers(); // the pop's specs
        click("tv_solid");
        Activity confirm = follow(detail);
        TextView address = confirm.findViewById(R.id.tv_receive_address);
        // The confirm page first shows the default address on its own.
        waitUntil("default address", () -> "浙江省杭州市西湖区文三路100号".contentEquals(address.getText()));

        // the confirm page opens the list to pick from; the second row comes back and is priced with
        click("rl_container_change_receive_address");
        Activity list = follow(confirm);
        waitUntil("address list", () -> rows(list) == 2);
        // In pick mode a row tap finishes the list with a result.
        tapRow(list, 1, 0);
        assertTrue(list.isFinishing());
        // The list's result is handed to the confirm page explicitly, and only then does the
        // confirm page show the picked address.
        shadowOf(confirm).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitUntil("picked address", () -> "上海市上海市浦东新区世纪大道200号".contentEquals(address.getText()));
        assertEquals(0, shadowOf(list).getResultIntent().getIntExtra(AddressActivity.KEY_INTENT_RESULT_ITEM_INDEX, -1));
    }

    @Test
    public void refusedFormsAndTheLookMode() {
        Activity list = openAddresses();
        // in look mode a row tap returns nothing
        tapRow(list, 1, 0);
        // In look mode a row tap leaves the list open.
        assertTrue(!list.isFinishing());

        click("tv_solid");
        Activity add = follow(list);
        // Each refused case has exactly one field wrong; the last is valid in every field but the
        // region, so the region check comes after the text fields.
        String[][] refused = {
                {"", "13900000009", "江南大道1号", "请输入收货人姓名"},
                {"李四", "", "江南大道1号", "请输入手机号"},
                {"李四", "23900000009", "江南大道1号", "请输入正确格式的手机号"},
                {"李四", "13900000009", "江南大道1号", "请选择所在地区"}};
        for (String[] form : refused) {
            fill(add, form[0], form[1], form[2]);
            add.findViewById(R.id.tv_solid).performClick();
            assertEquals(form[3], ShadowToast.getTextOfLatestToast());
        }
        add.findViewById(R.id.tv_region).performClick();
        pickOption(0);
        pickOption(0);
        pickOption(0);
        // A detail of spaces alone counts as empty once a region is picked.
        fill(add, "李四", "13900000009", " ");
        add.findViewById(R.id.tv_solid).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        // Running for 300 first gives any save that slipped through time to reach the server
        // before the count.
        run(300);
        assertEquals(2, addresses().size());
        assertTrue(!add.isFinishing());
    }
}
