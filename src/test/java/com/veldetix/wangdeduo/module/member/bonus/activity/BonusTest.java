/*
 * Exercises the bonus screen, the withdrawal screen and the withdrawal records for user A, whose
 * seeded figures the assertions name. The first test follows the real path from the member tab
 * into bonus, applies the time, source and status filters while watching the listed amounts, then
 * withdraws 20 and follows into the records. The later tests start the activities directly to
 * check view rules and input checks. The helpers read views by id name and poll with waitUntil,
 * because the server's answers arrive later than the taps. Tests that change user A's row put it
 * back in finally blocks, so the seeded balances hold for the next test.
 */
package com.veldetix.wangdeduo.module.member.bonus.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.member.bonus.adapter.BonusDetailAdapter;
import com.veldetix.wangdeduo.module.member.bonus.bean.BonusDetailListBean;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.user.settings.accountsafe.AccountBindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The bonus screen with its filters, withdrawing and the withdrawal records, against the shop-server stand-in. */
public class BonusTest extends AppTestBase {

    /**
     * Returns null when the view is absent instead of throwing, so a waitUntil poll can keep
     * trying until the view appears.
     */
    private static String text(String idName) {
        View v = find(idName);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /**
     * The description handed to waitUntil names both the view and the awaited text, and the match
     * is exact.
     */
    private static void waitForText(String idName, String expected) {
        waitUntil("#" + idName + " to show " + expected, () -> expected.equals(text(idName)));
    }

    /** The amounts of the bonus rows listed, in order. */
    private static String rows(Activity bonus) {
        // Reads the adapter's data rather than the laid-out rows, so rows scrolled off screen
        // still count; the cast requires the list to use BonusDetailAdapter.
        RecyclerView list = bonus.findViewById(R.id.recyclerView);
        StringBuilder amounts = new StringBuilder();
        for (BonusDetailListBean.BonusDetailBean row : ((BonusDetailAdapter) list.getAdapter()).getData()) {
            // Amounts are joined with single spaces: rows 12.5 and 8.8 give "12.5 8.8", and an
            // empty list gives "".
            amounts.append(amounts.length() == 0 ? "" : " ").append(row.price);
        }
        return amounts.toString();
    }

    private static void waitForRows(Activity bonus, String expected) {
        waitUntil("bonus rows " + expected, () -> expected.equals(rows(bonus)));
    }

    /**
     * The amount is set directly on the field, so any input filtering still applies:
     * withdrawalChecks shows 1.239 becoming 1.23.
     */
    private static void apply(String amount) {
        ((EditText) find("et_cash_amount")).setText(amount);
        click("tv_apply_cash");
    }

    private static JsonObject userA() {
        // The finally blocks rely on this being the stored row, because they restore user A by
        // calling addProperty on it.
        return server.db.byField("users", "uid", "1");
    }

    @Test
    public void bonusFiltersThenWithdrawsToTheRecords() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("the bottom tabs", () -> findText("会员") != null);
        clickText("会员");
        waitUntil("the bonus holder", () -> find("ll_container_available_cash") != null);
        click("ll_container_available_cash");
        Activity bonus = follow(main);

        // The seeded figures agree with each other: 50.00 waiting plus 300.00 entered gives
        // 350.00, and 300.00 entered minus 100.00 cashed leaves the 200.00 available.
        waitForText("tv_acc_bonus", "350.00");
        assertEquals("200.00", text("tv_available_cash_amount"));
        assertEquals("50.00", text("tv_wait_enter_account_bonus"));
        assertEquals("300.00", text("tv_has_entered_account_bonus"));
        assertEquals("100.00", text("tv_has_cashed_bonus"));
        // the last 7 days, newest first; then 30 days; then only promotion rewards; then only those still to come
        waitForRows(bonus, "12.5 8.8");
        click("tv_filter");
        click("tv_recent_30_days");
        // The 30-day range keeps the two 7-day rows first and adds 30.0 and 19.9 after them,
        // newest first.
        waitForRows(bonus, "12.5 8.8 30.0 19.9");
        click("ll_container_source_filter");
        waitUntil("the bonus types", () -> findText("推广奖励") != null);
        click("tv_confirm");
        // Confirming the type picker keeps only the rows of the type that tv_source_filter then
        // shows.
        waitForRows(bonus, "12.5 30.0");
        assertEquals("推广奖励", text("tv_source_filter"));
        assertNotNull("promotion rewards can be searched by phone", find("et_search"));
        click("tv_enter_account_status");
        clickText("待入账");
        click("tv_confirm");
        // The status filter narrows the promotion rows to the single one still waiting to be
        // credited.
        waitForRows(bonus, "12.5");

        click("tv_withdraw_cash");
        Activity cash = follow(bonus);
        waitUntil("the withdrawal limits", () -> text("tv_cash_amount_desc").contains("单笔最低提现金额为1元"));
        waitForText("tv_switch_cash_account", "切换提现账号");
        // 300 exceeds the 200.00 available, so the page refuses it with a toast.
        apply("300");
        assertEquals("输入金额不能超过可提现金额", ShadowToast.getTextOfLatestToast());
        apply("20");
        waitUntil("the withdrawal", () -> "申请提现成功".equals(ShadowToast.getTextOfLatestToast()));
        // The try begins only after the withdrawal succeeded, so the finally undoes exactly the
        // row changes that this withdrawal made.
        try {
            follow(cash);
            waitUntil("the new record", () -> findText("20.00") != null);
            assertNotNull(findText("申请中"));
            // The test expects the cashed total to stay at 100.00 while the new record still reads
            // as being applied for.
            assertEquals("100.00", text("tv_has_cashed_amount"));
            // the member tab reloads the bonus (TypeEvent 23)
            TextView balance = main.findViewById(R.id.tv_available_cash_amount);
            // 200.00 minus the 20 withdrawn gives 180.00. It is read from the main activity's own
            // view because the records screen is in front.
            waitUntil("the member tab's new balance", () -> "180.00".equals(balance.getText().toString()));
        } finally {
            // Puts back the seeded 200.0 and 100.0 and drops the withdrawal row whose amount is
            // exactly 20.0.
            userA().addProperty("balance", 200.0);
            userA().addProperty("withdrawal_balance", 100.0);
            server.db.table("withdrawals").removeIf(r -> r.get("amount").getAsDouble() == 20.0);
        }
    }

    @Test
    public void bonusViewRules() {
        loginAs("13800000001");
        // Started directly, without the member tab, since only the screen's own rules are checked.
        Activity bonus = Robolectric.buildActivity(BonusActivity.class).setup().get();
        waitForText("tv_available_cash_amount", "200.00");
        // The eye toggles between the masked text and the amount, and the second tap restores
        // 200.00.
        click("iv_eye");
        assertEquals("******", text("tv_available_cash_amount"));
        click("iv_eye");
        assertEquals("200.00", text("tv_available_cash_amount"));
        // a custom range starts as today, which has no bonus
        waitForRows(bonus, "12.5 8.8");
        click("tv_filter");
        click("tv_custom_date_range");
        assertNotNull(find("ll_container_custom_date"));
        waitUntil("the empty list", () -> find("ll_bl_loadsir_empty_json") != null);
        // rows gives "" for an empty adapter, which matches the empty view shown.
        assertEquals("", rows(bonus));
    }

    @Test
    public void withdrawalChecks() {
        loginAs("13800000001");
        // The extra carries the available amount; 200.0 here is what tv_all later fills in as
        // 200.00.
        Intent intent = new Intent(app(), CashActivity.class).putExtra("key_availableCashAmount", 200.0);
        Activity cash = Robolectric.buildActivity(CashActivity.class, intent).setup().get();
        waitUntil("the withdrawal limits", () -> text("tv_cash_amount_desc").contains("单笔最高提现金额为5000元"));
        waitForText("tv_switch_cash_account", "切换提现账号");
        apply("");
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // 0.5 is below the 1-yuan minimum that the limits text states, so it is refused before any
        // request.
        apply("0.5");
        assertEquals("单笔最低提现金额为1元", ShadowToast.getTextOfLatestToast());
        // typed amounts keep two decimals and a leading dot gets its zero
        ((EditText) find("et_cash_amount")).setText("1.239");
        assertEquals("1.23", text("et_cash_amount"));
        ((EditText) find("et_cash_amount")).setText(".5");
        assertEquals("0.5", text("et_cash_amount"));
        click("tv_all");
        assertEquals("200.00", text("et_cash_amount"));
        click("ll_cash_record_entry");
        assertEquals(CashRecordActivity.class.getName(), nextStarted(cash));

        // without WeChat the withdrawal asks to bind it first
        userA().getAsJsonObject("oauth_info").addProperty("app_wx_bind", 0);
        try {
            // A new page is built with the same intent, so its first load sees the changed row.
            Activity unbound = Robolectric.buildActivity(CashActivity.class, intent).setup().get();
            waitForText("tv_switch_cash_account", "您还未绑定微信账号，请先绑定");
            apply("20");
            assertNotNull(findText("您还未绑定微信账号，请先绑定"));
            clickText("去绑定");
            assertEquals(AccountBindActivity.class.getName(), nextStarted(unbound));
            // The bind prompt is expected to be gone once 去绑定 has started AccountBindActivity.
            assertNull(findText("去绑定"));
        } finally {
            userA().getAsJsonObject("oauth_info").addProperty("app_wx_bind", 1);
        }
    }
}
