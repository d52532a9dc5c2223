/*
 * Drives the original-points bind and unbind dialogs of the right-member page through Robolectric.
 * The tests type into the dialogs' fields by view id name, submit, and then check the toasts and
 * the point_accounts rows the server keeps. Each test first calls openRightMember, which sets the
 * shared right field; both dialogs are built on that activity directly rather than reached through
 * the page's buttons. submit joins a click, waitForAnswers and a toast check, so a refusal is read
 * only after the server has answered. clearAccounts empties point_accounts and point_codes after
 * every test, so no bind or sent code carries over to the next one.
 */
package com.veldetix.wangdeduo.module.member;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.module.member.rightmember.activity.RightMemberActivity;
import com.veldetix.wangdeduo.module.member.rightmember.dialog.BindOriginalAccPointDialog;
import com.veldetix.wangdeduo.module.member.rightmember.dialog.UnbindHintDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Binding and unbinding the original points. The page hides its bind and unbind buttons since the channel
 * closed (2021-10-01, MixUtils.isAfter), so these tests start behind that check: they build the two dialogs as
 * RightMemberActivity builds them, on the page as the app opens it, against the shop-server stand-in.
 */
public class RightMemberDialogTest extends AppTestBase {

    /**
     * Set by openRightMember, and every dialog in the tests is constructed on it, so each test
     * must open the page before building a dialog.
     */
    private RightMemberActivity right;

    /** The right-member page of user A, as RightMemberActivity.start opens it, once its first answers are in. */
    private void openRightMember() {
        loginAs("13800000001");
        // setup() takes the activity through create, start and resume, so the page's first
        // requests have been sent before waitForAnswers waits for them.
        right = Robolectric.buildActivity(RightMemberActivity.class, new Intent(app(), RightMemberActivity.class)).setup().get();
        waitForAnswers();
    }

    /** The bind dialog as the page shows it. */
    private BindOriginalAccPointDialog showBindDialog(BindOriginalAccPointDialog dialog) {
        // The dialog is shown before setData is called, and the same object is returned, so a test
        // can show a dialog it already holds again, as the first test does after unbinding.
        dialog.show();
        dialog.setData("666");
        return dialog;
    }

    /**
     * Writes text straight into the view found by id name. A field that find does not return makes
     * setText throw a NullPointerException, because casting null to TextView succeeds.
     */
    private static void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
    }

    private static String text(String idName) {
        return ((TextView) find(idName)).getText().toString();
    }

    /**
     * getTextOfLatestToast gives the most recent toast, so the expectation is checked against
     * whatever was shown last once the server's answers are in.
     */
    private static void submit(String expectedToast) {
        click("tv_submit");
        waitForAnswers();
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    private static JsonObject account() {
        // User A's account row, found by uid "1", or null when none exists; the tests use null to
        // tell that an unbind removed the row or that a refused bind created none.
        return server.db.byField("point_accounts", "uid", "1");
    }

    @After
    public void clearAccounts() {
        // Runs after every test, including a failing one, so an account bound in one test is never
        // seen by the next.
        server.db.table("point_accounts").clear();
        server.db.table("point_codes").clear();
    }

    @Test
    public void bindsByIdUnbindsAndBindsBySmsCode() {
        openRightMember();
        BindOriginalAccPointDialog bind = showBindDialog(new BindOriginalAccPointDialog(right));
        type("et_id", "FY2021");
        type("et_mobile_left", "13800000001");
        type("et_id_num_left", "110101199001011234");
        click("tv_submit");
        waitForAnswers();
        assertFalse(bind.isShowing());
        // The score is read from the row the server created, so the page's points need only match
        // whatever the server stored rather than a fixed number.
        String score = account().get("score").getAsString();
        assertEquals("FY2021", Db.str(account(), "account"));
        assertEquals("用户2021", text("tv_name"));
        assertEquals(score, text("tv_basic_acc_point"));
        assertEquals("FY2021", text("tv_id"));
        assertEquals("13800000001", text("tv_mobile"));
        assertEquals("110101199001011234", text("tv_id_num"));
        click("iv_close");
        // the page's points dialog now shows the bound account's points
        click("tv_original_acc_point");
        waitForAnswers();
        assertEquals(score, text("tv_original_acc_point"));
        click("iv_close");

        // A fresh dialog on the same page; its unbind removes user A's row, which the assertNull
        // below checks.
        UnbindHintDialog unbind = new UnbindHintDialog(right);
        unbind.show();
        click("tv_unbind");
        waitForAnswers();
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertFalse(unbind.isShowing());
        assertNull(account());

        // the page reuses its bind dialog; the SMS way: code to the phone, then code and ID number
        showBindDialog(bind);
        clickText("验证码绑定");
        assertNull("the ID fields are hidden", find("et_id"));
        type("et_mobile_right", "13900000009");
        click("tv_get_sms_code");
        waitForAnswers();
        assertFalse("the countdown runs", find("tv_get_sms_code").isEnabled());
        // The test cannot receive an SMS, so the code is read back from the point_codes rows
        // stored for that phone; get(0) requires at least one code to have been stored.
        List<JsonObject> sent = server.db.where("point_codes", r -> "13900000009".equals(Db.str(r, "phone")));
        type("et_sms_code", Db.str(sent.get(0), "code"));
        type("et_id_num_right", "110101199202022345");
        click("tv_submit");
        waitForAnswers();
        assertEquals("13900000009", Db.str(account(), "account"));
        assertEquals("用户0009", text("tv_name"));
        assertEquals(account().get("score").getAsString(), text("tv_basic_acc_point"));
        assertNull("no ID row on the SMS way", find("tv_id"));
        assertEquals("13900000009", text("tv_mobile"));
    }

    @Test
    public void bindDialogChecksEachWaysFieldsAndShowsRefusals() {
        openRightMember();
        BindOriginalAccPointDialog bind = showBindDialog(new BindOriginalAccPointDialog(right));
        // the ID way stops at its first empty field, in screen order
        submit("请输入ID/账号");
        type("et_id", "FY2021");
        submit("请输入手机号");
        type("et_mobile_left", "13800000001");
        submit("请输入身份证号");

        // the SMS way reads only its own fields
        clickText("验证码绑定");
        // There is no waitForAnswers here because the empty-phone check stops before any request
        // is made, which the still-empty point_codes table confirms.
        click("tv_get_sms_code");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertTrue("no code sent", server.db.table("point_codes").isEmpty());
        submit("请输入手机号");
        type("et_mobile_right", "13900000008");
        submit("请输入短信验证码");
        type("et_sms_code", "123456");
        submit("请输入身份证号");
        type("et_id_num_right", "110101199202022345");
        // No code was ever sent to 13900000008, so the local checks pass and the server's refusal
        // is the toast.
        submit("验证码错误"); // no code was sent to that phone: the server refuses, the dialog stays
        assertTrue(bind.isShowing());
        assertNull(account());
        clickText("ID绑定");
        // Switching back shows that each way keeps its own fields, so the ID typed earlier is
        // untouched by the SMS attempts.
        assertEquals("what was typed on the ID way stays", "FY2021", text("et_id"));
        click("iv_close");
        assertFalse(bind.isShowing());

        // unbinding with nothing bound: the server's refusal, the dialog stays until cancelled
        UnbindHintDialog unbind = new UnbindHintDialog(right);
        unbind.show();
        click("tv_unbind");
        waitForAnswers();
        // With no row in point_accounts, the unbind request is refused and the dialog stays open
        // until it is cancelled.
        assertEquals("您还未绑定原始积分账户", ShadowToast.getTextOfLatestToast());
        assertTrue(unbind.isShowing());
        clickText("取消");
        assertFalse(unbind.isShowing());
    }
}
