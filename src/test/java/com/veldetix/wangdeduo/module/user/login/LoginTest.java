/*
 * Robolectric tests that walk the login flows the way a user does. They go from the guest's mine
 * page to LoginActivity, on to BindMobileActivity or SmsCodeActivity, and back to the main frame
 * once logged in. The SMS code comes from the test server's record, read with
 * UserRoutes.lastSmsCode once the screen's resend countdown has disabled its button, and is typed
 * into the PhoneCode boxes; the SMS screen finishing marks the login as taken. assertShows checks
 * the result against the server by matching the saved user to the token's user before reading the
 * shown name. logOutAndTapLogin returns to a guest between flows, so later flows in a test reuse
 * the same main frame.
 */
package com.veldetix.wangdeduo.module.user.login;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.longer.verifyedittext.PhoneCode;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.bean.SavedUserBean;
import com.veldetix.wangdeduo.module.user.login.activity.BindMobileActivity;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.veldetix.wangdeduo.module.user.login.activity.SmsCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopserver.Db;
import shopserver.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with phone and SMS code, sign in with WeChat/QQ: from the "mine" tab of the main frame. */
public class LoginTest extends AppTestBase {

    /** The main frame on its "mine" tab, as a guest. */
    private static MainActivity openMine() {
        MainActivity main = launchMain();
        // The tabs and then the guest page appear only after the main frame has set itself up, so
        // each is waited for before it is tapped.
        waitUntil("bottom tabs", () -> findText("我的") != null);
        clickText("我的");
        waitUntil("mine page", () -> find("tv_static_not_login") != null);
        return main;
    }

    private static void type(Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.et_mobile)).setText(phone);
    }

    /** The code the stand-in sent to the phone, once the screen has had it sent (its resend countdown runs). */
    private static String sentCode(SmsCodeActivity sms, String phone) {
        // A disabled get-code button means the countdown runs, which happens once the code has
        // been sent; reading lastSmsCode earlier could return no code or a code from an earlier
        // send.
        waitUntil("SMS code sent", () -> !sms.findViewById(R.id.tv_get_sms_code).isEnabled());
        return UserRoutes.lastSmsCode(server.db, phone);
    }

    /**
     * Text set on the PhoneCode's inner EditText is what the SMS screen takes as the typed code;
     * the tests wait for the screen to finish rather than pressing a submit button.
     */
    private static void typeSentCode(SmsCodeActivity sms, String phone) {
        ((PhoneCode) sms.findViewById(R.id.phoneCode)).editText.setText(sentCode(sms, phone));
    }

    /** Logs out (as the settings page would) and taps the guest's name on the mine page. */
    private static LoginActivity logOutAndTapLogin(MainActivity main) {
        // Logging out through UserInfoManager directly stands in for the settings page, and the
        // mine page is expected to turn back into the guest page by itself.
        UserInfoManager.getInstance(app()).dealWithLogout();
        waitUntil("guest page", () -> find("tv_static_not_login") != null);
        click("tv_static_not_login");
        return follow(main);
    }

    /** Waits for the mine page to show the user, once the login is taken in (TypeEvent 10: the page and the user sync). */
    private static void assertShows(MainActivity main, String nickname) {
        // The uid that the server maps the app's current token to; the saved user must carry the
        // same uid, so a stale user from before the login cannot pass.
        String uid = Db.str(server.db.userByToken(token()), "uid");
        // The wait also requires upper_invite_code to be set, so the shown name is read only after
        // the user's data has been filled in.
        waitUntil("user synced", () -> {
            SavedUserBean synced = UserInfoManager.getInstance(app()).getUserBean();
            return synced != null && uid.equals(synced.uid) && synced.upper_invite_code != null;
        });
        waitForAnswers();
        TextView name = main.findViewById(R.id.tv_username);
        assertTrue(name.isShown());
        assertEquals(nickname, name.getText().toString());
    }

    private static String token() {
        return UserInfoManager.getInstance(app()).getToken();
    }

    @Test
    public void phoneLoginAndRegisterFromTheMinePage() {
        MainActivity main = openMine();
        click("tv_static_not_login");
        LoginActivity login = follow(main);
        click("tv_user_protocol");

        // a malformed number is refused with its hint, and nothing is asked
        type(login, "1380000001");
        // '1380000001' has ten digits, one short of the eleven in the numbers used below, so the
        // screen refuses it with a hint and starts nothing.
        click("tv_solid");
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // a registered number logs in with the code it was sent
        type(login, "13800000001");
        click("tv_solid");
        SmsCodeActivity sms = next(login);
        typeSentCode(sms, "13800000001");
        // Finishing the SMS screen is the sign the login went through; the login screen beneath it
        // must close too.
        waitUntil("logged in", sms::isFinishing);
        assertTrue(login.isFinishing());
        // uid 1 is the server's user for 13800000001, whose name is 用户A.
        assertEquals("1", Db.str(server.db.userByToken(token()), "uid"));
        assertShows(main, "用户A");

        // a new number is offered registration, and registers
        login = logOutAndTapLogin(main);
        // This is a new login screen, so the agreement has to be ticked again.
        click("tv_user_protocol");
        type(login, "13912345678");
        click("tv_solid");
        waitUntil("register dialog", () -> findText("手机号未注册，是否进行注册") != null);
        clickText("确定");
        sms = next(login);
        typeSentCode(sms, "13912345678");
        waitUntil("registered", sms::isFinishing);
        assertEquals("13912345678", Db.str(server.db.userByToken(token()), "phone"));
        // The expected names pair 用户 with the number's last four digits, so 13912345678 gives
        // 用户5678, and later 13912340000 gives 用户0000.
        assertShows(main, "用户5678");
    }

    @Test
    public void loginChecksItsInputAndTheCode() {
        // The login screen is built on its own, with no main frame, because only its input checks
        // and the SMS screen are exercised here.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click("tv_solid");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, "13800000002");
        click("tv_solid");
        // The number is now present but the agreement is not ticked, so this toast comes before
        // any request, and no screen is started.
        assertEquals("您还未同意网得多平台服务协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // the agreement's names open their pages
        TextView protocol = (TextView) find("tv_user_protocol");
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        // Two clickable spans exist in the agreement text; the second is expected to open the
        // privacy page in WebViewActivity.
        assertEquals(2, links.length);
        links[1].onClick(protocol);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // startsWith allows the url to carry anything after the page path.
        assertTrue(page.getStringExtra("url").startsWith("https://h5.shop.example/html/privacy.html"));

        // a wrong code gets the server's hint and empties the boxes; the right one then logs in
        click("tv_user_protocol");
        click("tv_solid");
        SmsCodeActivity sms = next(login);
        String sent = sentCode(sms, "13800000002");
        PhoneCode boxes = sms.findViewById(R.id.phoneCode);
        // Choosing 111111 when the sent code happens to be 000000, and 000000 otherwise,
        // guarantees a wrong code whatever was sent.
        boxes.editText.setText(sent.equals("000000") ? "111111" : "000000");
        waitUntil("hint", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code empties the boxes, which leaves them ready for the right code typed next.
        assertEquals("", boxes.editText.getText().toString());
        assertFalse(UserInfoManager.getInstance(app()).isLogin());
        boxes.editText.setText(sent);
        waitUntil("logged in", sms::isFinishing);
        assertEquals("2", Db.str(server.db.userByToken(token()), "uid"));
    }

    @Test
    public void thirdPartySignInBindsAPhoneThenLogsInDirectly() {
        MainActivity main = openMine();
        click("tv_static_not_login");
        LoginActivity login = follow(main);
        click("iv_wechat");
        // This account has no shop user yet, so the app asks whether to register one.
        waitUntil("unbound hint", () -> findText("微信还未注册，是否注册新账号") != null);
        clickText("确定");
        BindMobileActivity bind = follow(login);

        // a number already bound to another WeChat account is refused
        type(bind, "13800000001");
        click("tv_solid");
        // 13800000001 is already bound to another WeChat account, so the server refuses it and no
        // SMS screen opens.
        waitUntil("refusal", () -> "该手机号已绑定其他微信号，请重新选择手机号进行绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(bind).getNextStartedActivity());

        type(bind, "13800000002");
        click("tv_solid");
        SmsCodeActivity sms = next(bind);
        typeSentCode(sms, "13800000002");
        waitUntil("bound and logged in", sms::isFinishing);
        // Binding closes the whole chain (login, bind and SMS screens) back to the main frame.
        assertTrue(login.isFinishing() && bind.isFinishing());
        assertShows(main, "用户B");

        // the same account signs in directly the second time
        login = logOutAndTapLogin(main);
        click("iv_wechat");
        // The second WeChat sign-in needs no bind or SMS step: the login screen finishes by
        // itself.
        waitUntil("logged in", login::isFinishing);
        assertEquals("2", Db.str(server.db.userByToken(token()), "uid"));
        assertShows(main, "用户B");

        // a QQ account given a number the shop doesn't know registers it, linked to that QQ
        login = logOutAndTapLogin(main);
        click("iv_qq");
        waitUntil("unbound hint", () -> findText("QQ还未注册，是否注册新账号") != null);
        clickText("确定");
        bind = follow(login);
        type(bind, "13912340000");
        click("tv_solid");
        sms = next(bind);
        typeSentCode(sms, "13912340000");
        waitUntil("registered and logged in", sms::isFinishing);
        assertTrue(login.isFinishing() && bind.isFinishing());
        assertShows(main, "用户0000");
        // app_qq_bind set to 1 in oauth_info shows that the new user is linked to that QQ account,
        // which lets the next QQ sign-in succeed directly.
        assertEquals(1, server.db.userByToken(token()).getAsJsonObject("oauth_info").get("app_qq_bind").getAsInt());

        // and the same QQ then signs in directly
        login = logOutAndTapLogin(main);
        click("iv_qq");
        waitUntil("logged in", login::isFinishing);
        assertEquals("13912340000", Db.str(server.db.userByToken(token()), "phone"));
    }
}
