/*
 * Robolectric tests of the user-centre screens that drive the app's activities against the
 * in-process shop server held in the inherited server field. The @Before hook deep-copies the
 * users, stores and messages tables, and the @After hook clears and refills them, so edits one
 * test makes to that shared Db never reach the next test. Helpers open the "mine" tab or a goods
 * page, tap views, search view trees and RecyclerView rows, and hand activity results back
 * explicitly through the shadow's receiveResult. Each test then checks both what the screens show
 * and what the server's rows hold afterwards.
 */
package com.veldetix.wangdeduo.module.user;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.module.im.ChatActivity;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.mirco.MircoActivity;
import com.veldetix.wangdeduo.module.order.orderdetail.OrderDetailActivity;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.veldetix.wangdeduo.module.user.settings.PrivacySettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shopserver.Db;
import shopserver.UserRoutes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the "mine" and home tabs: customer service, message centre, personal info, settings and
 * account safety, inviter.
 */
public class UserCentreTest extends AppTestBase {

    /** The stand-in's rows these tests change, put back after each test: the server serves the whole class. */
    private final Map<String, List<JsonObject>> saved = new HashMap<>();

    @Before
    public void saveRows() {
        // The copies are deep so that in-place edits to a live row, such as the addProperty calls
        // in chatEntryRules, cannot reach the saved version.
        for (String table : new String[]{"users", "stores", "messages"}) {
            List<JsonObject> rows = new ArrayList<>();
            server.db.table(table).forEach(row -> rows.add(row.deepCopy()));
            saved.put(table, rows);
        }
    }

    @After
    public void restoreRows() {
        saved.forEach((table, rows) -> {
            // Clearing and refilling the server's own collection, rather than handing it a new
            // one, means rows a test added are dropped and rows it deleted come back.
            server.db.table(table).clear();
            server.db.table(table).addAll(rows);
        });
    }

    /** The main frame on its "mine" tab, logged in as the user with this phone (or as a guest for null). */
    private static MainActivity openMine(String phone) {
        // With null no loginAs call is made, and the frame opens with whatever session is current.
        if (phone != null) {
            loginAs(phone);
        }
        MainActivity main = launchMain();
        // The tab bar is found by its label text; waiting first keeps the click from running
        // before the frame has laid it out.
        waitUntil("bottom tabs", () -> findText("我的") != null);
        clickText("我的");
        // The receive-address entry serves as the marker that the mine page is the one now
        // showing.
        waitUntil("mine page", () -> find("ll_receive_address") != null);
        return main;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view with this id directly, with none of the clickable-parent walk that tap(View)
     * does, then runs briefly so the click's work takes effect before the caller reads the screen.
     */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        run(50);
    }

    /**
     * Returns the row the server itself holds, so assertions see the changes the app made through
     * its requests.
     */
    private static JsonObject user(String uid) {
        return server.db.byField("users", "uid", uid);
    }

    /** Hands the result that a finished screen set back to the screen that started it, as Android does. */
    private static void returnResult(Activity caller, Activity finished) {
        // The finished screen's own start intent serves as the request, and its result code and
        // data come from its shadow; call this only once the finished screen has set its result,
        // for example after waiting for isFinishing.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    // ---------------------------------------------------------------- customer service

    /** The goods page of this product, from the suggestions on the cart tab of a newly started main frame. */
    private static Activity openGoods(String name) {
        // Each call launches its own main frame, so chatEntryRules can open the same goods page
        // twice, each time reading the store row as it stands after the previous edit.
        MainActivity main = launchMain();
        // Searching from the decor view covers the whole window of this frame.
        View screen = main.getWindow().getDecorView();
        waitUntil("bottom tabs", () -> textIn(screen, "购物车") != null);
        tap(textIn(screen, "购物车"));
        waitUntil("goods to try", () -> textIn(screen, name) != null);
        tap(textIn(screen, name));
        // detail is the screen that the tap on the product started from main.
        Activity detail = follow(main);
        waitUntil("goods detail", () -> detail.findViewById(R.id.tv_buy).isShown());
        // The buy button being shown proves the page is laid out; waiting for answers as well lets
        // the page's requests finish before the caller taps anything.
        waitForAnswers();
        return detail;
    }

    /** Taps the view as a finger does: it or its nearest clickable parent. */
    private static void tap(View view) {
        // A label inside a clickable row is not clickable itself, so the walk climbs to the first
        // clickable ancestor, the view a real touch on that label would reach.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        run(50);
    }

    /** The shown text view under this one with exactly this text, or null. */
    private static View textIn(View view, String text) {
        // Hidden subtrees are skipped whole, so a matching label in a hidden tab or dialog is
        // never returned.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the CharSequence exactly, so a longer text that merely contains
        // the wanted one does not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The search is depth-first in child order and returns the first match; a leaf view fails
        // the instanceof check at once, so the loop never runs for it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = textIn(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Fragment chatOf(Activity chat) {
        // The chat's arguments live on the fragment in this container rather than on the
        // activity's intent; the cast requires the chat screen to be a FragmentActivity.
        return ((FragmentActivity) chat).getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
    }

    @Test
    public void chatWithThePlatformOrAStore() {
        MainActivity main = openMine("13800000001");
        click("ll_contact_kefu");
        Activity platform = follow(main);
        assertEquals("网得多", text(platform, R.id.tv_title));
        // The platform chat carries no shop_id argument, which is what tells it apart from a
        // store's chat.
        assertNull(chatOf(platform).getArguments().getString("shop_id"));

        // a store's goods page: the store's own QiYu service
        Activity detail = openGoods("风干牛肉干");
        tap(detail, R.id.ll_container_bottom_kefu);
        Activity store = follow(detail);
        assertEquals(ChatActivity.class, store.getClass());
        assertEquals("鲜味零食铺", text(store, R.id.tv_title));
        // The store's chat is keyed by that store's service id from the seeded stores table.
        assertEquals("kf2", chatOf(store).getArguments().getString("shop_id"));

        // the user writes: the message shows in the chat
        send(store, "请问几天发货？");
        // The sent text has to appear in a shown view of the chat window, so a hidden copy would
        // fail the check.
        assertTrue(findText(store.getWindow().getDecorView(), "请问几天发货？").isShown());
    }

    /** Writes text in the chat's input and taps "发送". */
    private static void send(Activity chat, String text) {
        // The send button is found by its label, and the input is taken as the first child of that
        // button's parent, so this relies on that layout order.
        TextView send = findText(chat.getWindow().getDecorView(), "发送");
        ((EditText) ((ViewGroup) send.getParent()).getChildAt(0)).setText(text);
        send.performClick();
        run(50);
    }

    @Test
    public void chatEntryRules() {
        // a guest is sent to log in
        MainActivity guest = openMine(null);
        click("ll_contact_kefu");
        // nextStarted gives the class name of the next screen started, so a guest's tap is shown
        // to start the login screen rather than a chat.
        assertEquals(LoginActivity.class.getName(), nextStarted(guest));

        // a store marked as served but with no QiYu id only gets a toast; one without service opens the platform's
        loginAs("13800000001");
        // The store row is edited in place; since the server reads the same object, the next goods
        // page sees the empty service id, and @After puts the original back.
        JsonObject store = server.db.byField("stores", "store_id", "2");
        store.getAsJsonObject("serving").addProperty("qiyu_customer_id", "");
        Activity noId = openGoods("风干牛肉干");
        tap(noId, R.id.ll_container_bottom_kefu);
        // Null means no screen was started at all, so the toast is the only outcome of the tap.
        assertNull(nextStarted(noId));
        assertEquals("服务器开小差了，请稍后重试", ShadowToast.getTextOfLatestToast());
        // Setting has_service to 0 on the same row sends the next tap to the platform chat,
        // recognised by its title.
        store.addProperty("has_service", 0);
        Activity unserved = openGoods("风干牛肉干");
        tap(unserved, R.id.ll_container_bottom_kefu);
        assertEquals("网得多", text(follow(unserved), R.id.tv_title));
    }

    // ---------------------------------------------------------------- message centre

    @Test
    public void readTheMessageCentre() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        // The unread dot on the home page shows the unread counts have arrived before the centre
        // opens.
        waitUntil("unread dot on the home page", () -> find("view_unread_dot") != null);
        click("tv_message");
        Activity centre = follow(main);
        int[] badges = {R.id.tv_act_badge, R.id.tv_system_badge, R.id.tv_interact_badge};
        // Only the first badge is waited on; the loop then requires all three to be visible.
        waitUntil("unread badges", () -> centre.findViewById(R.id.tv_act_badge).getVisibility() == View.VISIBLE);
        for (int badge : badges) {
            assertEquals(View.VISIBLE, centre.findViewById(badge).getVisibility());
        }

        // mark all read: the badges go and the stand-in has nothing unread
        clickText("全部已读");
        waitUntil("badges cleared", () -> centre.findViewById(R.id.tv_act_badge).getVisibility() == View.GONE);
        for (int badge : badges) {
            assertEquals(View.GONE, centre.findViewById(badge).getVisibility());
        }
        // The check covers every row of the messages table, not just user 1's.
        assertTrue(server.db.where("messages", m -> Db.str(m, "read").equals("0")).isEmpty());

        // the four lists, newest first; an activity message opens its page, a system one has no target
        Activity logistics = openList(centre, R.id.ll_container_logistics);
        // The first logistics row's detail link must open the order detail screen.
        row(logistics, 0).findViewById(R.id.rl_container_look_detail).performClick();
        assertEquals(OrderDetailActivity.class.getName(), nextStarted(logistics));
        Activity act = openList(centre, R.id.ll_container_act);
        assertEquals(Arrays.asList("限时秒杀", "红包雨来袭"), texts(act, R.id.tv_title));
        row(act, 0).performClick();
        assertEquals(MircoActivity.class.getName(), nextStarted(act));
        Activity system = openList(centre, R.id.ll_container_system);
        List<String> systemTitles = texts(system, R.id.tv_title);
        // The system list's length must equal the number of user 1's type "2" rows on the server,
        // so the count follows the seeded data rather than a fixed number.
        assertEquals(server.db.where("messages", m -> Db.str(m, "uid").equals("1") && Db.str(m, "type").equals("2")).size(), systemTitles.size());
        assertTrue(systemTitles.containsAll(Arrays.asList("优惠券到账", "账户安全提醒")));
        row(system, 0).performClick();
        // A system message starts no screen when tapped.
        assertNull(nextStarted(system));
        assertEquals(Arrays.asList("拼团提醒", "新粉丝"), texts(openList(centre, R.id.ll_container_interact), R.id.tv_title));
    }

    /** A store's chat where the user wrote is a row of the message centre, with the message, until it is deleted. */
    @Test
    public void chatSessionsInTheMessageCentre() {
        loginAs("13800000001");
        Activity detail = openGoods("风干牛肉干");
        tap(detail, R.id.ll_container_bottom_kefu);
        // This message sent on the store chat is what later shows as the session's content in the
        // message centre.
        send(follow(detail), "请问几天发货？");
        MainActivity main = launchMain();
        waitUntil("the home header", () -> find("tv_message") != null);
        click("tv_message");
        Activity centre = follow(main);
        View session = row(centre, 1); // under the header
        assertEquals("鲜味零食铺", ((TextView) session.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("请问几天发货？", ((TextView) session.findViewById(R.id.tv_content)).getText().toString());

        // After the delete tap and a short run, the store's name must be gone from the whole
        // centre window.
        session.findViewById(R.id.tv_delete).performClick();
        run(50);
        assertNull(findText(centre.getWindow().getDecorView(), "鲜味零食铺"));
    }

    /**
     * Waits for at least one item, so an entry whose list is empty times out here instead of
     * returning.
     */
    private static Activity openList(Activity centre, int entry) {
        tap(centre, entry);
        Activity list = follow(centre);
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        waitUntil("message list", () -> recyclerView.getAdapter().getItemCount() > 0);
        return list;
    }

    private static List<String> texts(Activity list, int textId) {
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        List<String> texts = new ArrayList<>();
        // Every adapter position is visited through row, which scrolls it into view first, because
        // a RecyclerView only lays out views for positions on screen.
        for (int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Row n of the list, scrolled into view. */
    private static View row(Activity list, int n) {
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        // scrollToPosition only requests a layout; running first lets that layout happen, since
        // findViewByPosition returns null for a position that is not laid out.
        recyclerView.scrollToPosition(n);
        run(50);
        return recyclerView.getLayoutManager().findViewByPosition(n);
    }

    // ---------------------------------------------------------------- personal info

    @Test
    public void editPersonalInfo() throws Exception {
        MainActivity main = openMine("13800000001");
        click("iv_user_avatar");
        Activity info = follow(main);
        // Waiting on the username shows the user's details have loaded before the other fields are
        // read.
        waitUntil("user shown", () -> "用户A".equals(text(info, R.id.tv_username)));
        assertEquals("男", text(info, R.id.tv_user_sex));
        assertEquals("1990-01-01", text(info, R.id.tv_user_birthday));

        // nickname: empty and unchanged names are refused, a new one is saved and shown
        tap(info, R.id.rl_container_username);
        Activity nickname = follow(info);
        // Saving before any edit hits the same-name check, which shows the field starts filled
        // with the current nickname.
        tap(nickname, R.id.tv_bl_right);
        assertEquals("与当前用户名相同", ShadowToast.getTextOfLatestToast());
        ((EditText) nickname.findViewById(R.id.et_username)).setText("  ");
        tap(nickname, R.id.tv_bl_right);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) nickname.findViewById(R.id.et_username)).setText(" 小A ");
        tap(nickname, R.id.tv_bl_right);
        // The nickname screen finishes on success, and the info screen only shows the new name
        // once that result is passed back to it.
        waitUntil("nickname saved", nickname::isFinishing);
        returnResult(info, nickname);
        assertEquals("小A", text(info, R.id.tv_username));
        // The surrounding spaces typed are dropped both on screen and in the saved row.
        assertEquals("小A", Db.str(user("1"), "nickname"));

        // sex and birthday pickers
        tap(info, R.id.rl_container_user_sex);
        // Picking option 2 in the sex picker gives the second sex shown and stores "2" in the user
        // row.
        pickOption(2);
        waitUntil("sex saved", () -> "修改性别成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("女", text(info, R.id.tv_user_sex));
        assertEquals("2", Db.str(user("1"), "sex"));
        tap(info, R.id.rl_container_user_birthday);
        // Confirming the date picker without turning it keeps its starting date, which the
        // assertions below expect to be today.
        clickText("确定");
        waitUntil("birthday saved", () -> "修改出生日期成功".equals(ShadowToast.getTextOfLatestToast()));
        // Today is formatted with the same yyyy-MM-dd pattern that the screen and the user row
        // use.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today, text(info, R.id.tv_user_birthday));
        assertEquals(today, Db.str(user("1"), "birthday"));

        // avatar: the picked photo is uploaded and becomes the user's avatar
        tap(info, R.id.rl_container_user_avatar);
        // The avatar tap starts the gallery for a result; that intent then serves as the request
        // when the result is fed back.
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("avatar", ".jpg");
        // Whatever these few bytes are, the upload must hand them back unchanged.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Files.write(photo.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        // PictureSelector.putIntentResult builds the result intent the app reads, holding one
        // LocalMedia that points at the temp file.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        waitUntil("avatar saved", () -> "修改图像成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = Db.str(user("1"), "avatar");
        // The stored avatar must be a URL under this server's files/ path; passing avatar as the
        // message shows the actual value if it is not.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "files/"));
        // Downloading the stored URL proves the server kept exactly the uploaded bytes.
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(bytes, readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // read on a non-empty buffer returns at least one byte or -1 at the end of the stream, so
        // stopping at anything not positive stops exactly at the end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- settings

    @Test
    public void settingsCacheAgreementsPermissionsAndLogout() throws Exception {
        // A 2048-byte file is put in the app's cache dir before the screen opens, so the
        // clear-cache step can be shown to delete it.
        File cached = new File(app().getCacheDir(), "cached.bin");
        Files.write(cached.toPath(), new byte[2048]);
        MainActivity main = openMine("13800000001");
        click("iv_settings");
        Activity settings = follow(main);
        // Logged in, the bottom button shows the logout label; the guest test reads the login
        // label from the same id.
        assertEquals("退出登录", text(settings, R.id.tv_solid));

        tap(settings, R.id.rl_container_clear_cache);
        clickText("确定");
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());

        tap(settings, R.id.rl_container_service);
        // Only the prefix up to token= is compared, so any token value passes.
        assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra("url").startsWith("https://h5.shop.example/html/serviceAgreement.html?token="));
        tap(settings, R.id.rl_container_private);
        assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra("url").startsWith("https://h5.shop.example/html/privacy.html?token="));

        // closing the account is only a hint
        tap(settings, R.id.rl_container_logoff);
        // The hint dialog has no cancel button, only the confirm that the next line clicks to
        // close it.
        assertTrue(findText("请联系客服注销账号") != null && find("tv_cancel") == null);
        clickText("确定");

        // permissions: granted at launch except the camera; a row opens the system's settings of the app
        tap(settings, R.id.rl_container_permission);
        Activity privacy = follow(settings);
        assertEquals(PrivacySettingActivity.class, privacy.getClass());
        RecyclerView rows = privacy.findViewById(R.id.rv_permission);
        // getChildAt reads the laid-out children, so these are the first two rows shown.
        assertEquals("已开启", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());
        assertEquals("未开启", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_status)).getText().toString());
        rows.getChildAt(1).performClick();
        // Tapping a row that is not granted opens the system's app details settings for the app.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(privacy).getNextStartedActivity().getAction());

        // log out: the token goes and the "mine" page turns to the guest's (TypeEvent 11)
        tap(settings, R.id.tv_solid);
        assertTrue(findText("确定退出登录？") != null);
        clickText("确定");
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // Besides the toast, logout finishes the settings screen and clears the login state.
        assertTrue(settings.isFinishing());
        assertFalse(UserInfoManager.getInstance(app()).isLogin());
        // The main frame left underneath switches to the guest layout.
        waitUntil("guest mine page", () -> main.findViewById(R.id.tv_static_not_login).isShown());
    }

    @Test
    public void accountSafety() {
        MainActivity main = openMine("13800000001");
        click("iv_settings");
        Activity settings = follow(main);
        tap(settings, R.id.rl_container_account_safe);
        Activity safe = follow(settings);
        waitUntil("phone shown", () -> "13800000001".equals(text(safe, R.id.tv_mobile)));

        // change the phone: a malformed one is refused, then the code the stand-in sent changes it
        EditText phone = safe.findViewById(R.id.et_new_mobile);
        // A number this short fails the format check before any code is requested.
        phone.setText("1390000");
        tap(safe, R.id.tv_get_sms_code);
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13900000077");
        tap(safe, R.id.tv_get_sms_code);
        // typed once the screen has the code's answer (its resend countdown runs), as a user would
        waitUntil("code sent", () -> !safe.findViewById(R.id.tv_get_sms_code).isEnabled());
        ((EditText) safe.findViewById(R.id.et_sms_code)).setText(UserRoutes.lastSmsCode(server.db, "13900000077"));
        // The code typed just before this is the last one the server recorded for the new number,
        // so the change passes the server's check.
        tap(safe, R.id.tv_solid);
        waitUntil("phone changed", () -> "手机号更换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13900000077", text(safe, R.id.tv_mobile));
        // The new number reaches both the screen and the phone field of the user row.
        assertEquals("13900000077", Db.str(user("1"), "phone"));

        // third-party accounts: bind QQ through the sign-in, unbind WeChat after confirming
        tap(safe, R.id.rl_container_account_bind);
        Activity bind = follow(safe);
        waitUntil("bindings shown", () -> "解绑".equals(text(bind, R.id.tv_wx_bind_status)));
        assertEquals("微信A", text(bind, R.id.tv_wx_nickname));
        assertEquals("去绑定", text(bind, R.id.tv_qq_bind_status));
        // Tapping an unbound row binds through the sign-in at once, while tapping a bound row asks
        // for confirmation first.
        tap(bind, R.id.rl_container_qq);
        waitUntil("QQ bound", () -> "解绑".equals(text(bind, R.id.tv_qq_bind_status)));
        assertEquals("QQ用户", text(bind, R.id.tv_qq_nickname));
        tap(bind, R.id.rl_container_wx);
        assertTrue(findText("确定解除微信账号绑定？") != null);
        clickText("解绑");
        waitUntil("WeChat unbound", () -> "去绑定".equals(text(bind, R.id.tv_wx_bind_status)));
        // The bind flags are read from the user row's oauth_info as the strings "0" and "1".
        JsonObject oauth = user("1").getAsJsonObject("oauth_info");
        assertEquals("0", Db.str(oauth, "app_wx_bind"));
        assertEquals("1", Db.str(oauth, "app_qq_bind"));
    }

    @Test
    public void aGuestIsSentToLogIn() {
        MainActivity main = openMine(null);
        click("iv_settings");
        Activity settings = follow(main);
        assertEquals("立即登录", text(settings, R.id.tv_solid));
        // Each tap is paired with its own nextStarted check, so every entry that needs an account
        // is shown to start the login screen by itself.
        for (int entry : new int[]{R.id.tv_solid, R.id.rl_container_account_safe, R.id.rl_container_address_manage, R.id.rl_container_personal_info}) {
            tap(settings, entry);
            assertEquals(LoginActivity.class.getName(), nextStarted(settings));
        }
        // The service agreement needs no login and opens the web view even for a guest.
        tap(settings, R.id.rl_container_service);
        assertEquals(WebViewActivity.class.getName(), nextStarted(settings));
    }

    // ---------------------------------------------------------------- inviter

    @Test
    public void seeWhoInvitedMe() {
        // User 2 is seeded as invited by user A, so the inviter screen shows A's nickname and the
        // invite time.
        MainActivity main = openMine("13800000002");
        click("ll_inviter");
        Activity inviter = follow(main);
        waitUntil("inviter shown", () -> "用户A".equals(text(inviter, R.id.tv_username)));
        assertEquals("邀请时间：2023-05-01 09:30:00", text(inviter, R.id.tv_invite_time));

        // user A was invited by nobody: the stand-in's hint, and nothing shown
        loginAs("13800000001");
        click("ll_inviter");
        Activity none = follow(main);
        waitUntil("hint", () -> "您还没有邀请人".equals(ShadowToast.getTextOfLatestToast()));
        // The inviter screen still opens for a user with no inviter, but its name stays empty.
        assertEquals("", text(none, R.id.tv_username));
    }
}
