package com.veldetix.wangdeduo.module.user.login;

import android.widget.EditText;
import android.widget.TextView;

import com.quavovel.baselibrary.frame.net.retrofit.ApiService;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.net.Api;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import shopserver.Fail;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** An expired login logs the user out and opens login; server hints and broken answers take their paths. */
public class LoginExpiredTest extends AppTestBase {

    private static final String PHONE_STATUS = "api/user/isPhoneReg";

    private static boolean loggedIn() {
        return UserInfoManager.getInstance(app()).isLogin();
    }

    /** A login screen with a number typed and the agreement ticked, so that "下一步" asks the server. */
    private static LoginActivity loginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        click("tv_user_protocol");
        return login;
    }

    /** Taps "下一步" and waits until its request has been answered. */
    private static void askServer() {
        click("tv_solid");
        waitForAnswers();
    }

    /** The shown dialog's message, or null when no dialog shows one. */
    private static String dialogText() {
        TextView content = (TextView) find("tv_content");
        return content == null ? null : content.getText().toString();
    }

    @Test
    public void anExpiredLoginLogsOutAndOpensLogin() {
        // expired before the start: the main frame's own requests for the user (info, inviter's code) find it out, and
        // so does the home page's unread check when the home tab shows before the logout
        server.db.tokens.remove(loginAs("13800000002"));
        MainActivity main = launchMain();
        waitUntil("both answers", () -> ShadowToast.shownToastCount() >= 2);
        waitUntil("bottom tabs", () -> findText("我的") != null);
        run(2000); // the unread check, if it went out, is answered before the next login
        assertFalse(loggedIn());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        for (String more; (more = nextStarted(main)) != null; ) {
            assertEquals(LoginActivity.class.getName(), more);
        }

        // expired while the mine page shows the user: pulling it to refresh logs out (TypeEvent 11: the guest's page)
        String token = loginAs("13800000001");
        clickText("我的");
        RefreshLayout pull = (RefreshLayout) find("refreshLayout");
        pull.autoRefresh();
        TextView name = main.findViewById(R.id.tv_username);
        waitUntil("the user's mine page", () -> name.isShown() && "用户A".contentEquals(name.getText()));
        waitUntil("refresh done", () -> pull.getState() == RefreshState.None);
        server.db.tokens.remove(token);
        pull.autoRefresh();
        waitUntil("logged out", () -> !loggedIn());
        waitUntil("the guest's mine page", () -> main.findViewById(R.id.tv_static_not_login).isShown() && !name.isShown());
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void hintsShowAsTheirErrorTypeSays() {
        LoginActivity login = loginScreen();
        int[] type = {0};
        server.on(PHONE_STATUS, c -> {
            throw new Fail("20001", type[0], "提示" + type[0]);
        });

        askServer(); // 0: a toast, once (the screen's own failure toast gets the blanked message)
        assertEquals("提示0", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(dialogText());

        type[0] = 1; // a dialog
        askServer();
        assertEquals("提示1", dialogText());
        clickText("知道了");
        assertNull(dialogText());
        assertFalse(login.isFinishing());

        type[0] = 2; // nothing
        askServer();
        assertNull(dialogText());
        assertEquals(1, ShadowToast.shownToastCount());

        server.on(PHONE_STATUS, c -> {
            throw new Fail("60001", 0, "静默");
        });
        askServer(); // 60001: silent, not even the screen's failure toast
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(dialogText());

        server.on(PHONE_STATUS, c -> {
            throw new Fail("20001", 3, "提示3");
        });
        askServer(); // 3: a dialog whose button closes the screen
        assertEquals("提示3", dialogText());
        assertFalse(login.isFinishing());
        clickText("知道了");
        assertTrue(login.isFinishing());
        assertNull(nextStarted(login));
    }

    @Test
    public void brokenAnswersAndARefusedConnectionTakeTheirFailPaths() throws IOException {
        loginScreen();
        server.on(PHONE_STATUS, c -> new ShopServer.Raw("<html>busy</html>".getBytes(StandardCharsets.UTF_8), "text/html"));
        askServer(); // unparsable: server failure
        assertEquals("服务器开小差了，请稍后重试", ShadowToast.getTextOfLatestToast());

        server.on(PHONE_STATUS, c -> new ShopServer.Raw("{\"msg\":\"ok\",\"data\":{\"is_reg\":1}}".getBytes(StandardCharsets.UTF_8),
                "application/json"));
        ShadowToast.reset();
        askServer(); // no status: server failure, and the data is not taken as an answer
        assertEquals("服务器开小差了，请稍后重试", ShadowToast.getTextOfLatestToast());

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ApiService.getInstance().init(Api.class, "http://127.0.0.1:" + closedPort + "/");
        ShadowToast.reset();
        click("tv_solid");
        waitUntil("connect failure", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
