/*
 * Launches MainActivity through Robolectric against the test server's tables and checks what it
 * does on start. It covers bottom tabs built from the nav table, login and logout events that load
 * and clear the saved user, the update dialog and APK download, the Tinker patch download,
 * deep-link routing and chat notification intents. The tab helpers read the tab bar's children in
 * order, tell the selected tab by its title colour and tap a tab by its title. Tests that change
 * server rows or config restore them in finally blocks, because the server's data is shared by
 * later tests.
 */
package com.veldetix.wangdeduo.module.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.MiniWebViewActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.frame.tinker.TinkerService;
import com.veldetix.wangdeduo.global.AppApplication;
import com.veldetix.wangdeduo.module.im.ChatActivity;
import com.veldetix.wangdeduo.module.share.awake.AwakeUtils;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.bean.SavedUserBean;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ConfigRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What MainActivity does when the app starts, against the shop-server stand-in. */
public class MainActivityTest extends AppTestBase {

    /**
     * Collects each tab's title view in bar order, so an index in this list is also the child
     * index that tapTab clicks.
     */
    private static List<TextView> tabs(MainActivity main) {
        ViewGroup bar = main.findViewById(com.quavovel.baselibrary.R.id.ll_bl_tab_bar);
        List<TextView> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.add(bar.getChildAt(i).findViewById(com.quavovel.baselibrary.R.id.tv_bl_tab_title));
        }
        return titles;
    }

    private static List<String> tabTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (TextView title : tabs(main)) {
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Only the selected tab's title is drawn in rgb(255, 0, 51); returns null when no title has
     * that colour, for example when the bar is empty.
     */
    private static String selectedTab(MainActivity main) {
        for (TextView title : tabs(main)) {
            if (title.getCurrentTextColor() == Color.rgb(0xff, 0x00, 0x33)) {
                return title.getText().toString();
            }
        }
        return null;
    }

    private static void tapTab(MainActivity main, String title) {
        ViewGroup bar = main.findViewById(com.quavovel.baselibrary.R.id.ll_bl_tab_bar);
        // An unknown title gives indexOf -1, and getChildAt(-1) returns null, so a wrong title
        // fails with a NullPointerException.
        bar.getChildAt(tabTitles(main).indexOf(title)).performClick();
        // Idling the main looper runs the work posted by the click before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tabs come from the server and show their content; re-tapping home returns to its first page; back twice leaves. */
    @Test
    public void bottomTabsFromTheServerShowTheirContent() {
        loginAs("13800000002");
        MainActivity main = launchMain();
        // The tabs depend on a server answer, so the test waits for the first home page's coupon
        // text before reading them.
        waitUntil("home page", () -> findText("优惠券") != null);
        assertEquals(Arrays.asList("首页", "分类", "社群", "会员", "购物车", "我的"), tabTitles(main));
        assertEquals("首页", selectedTab(main));
        // Each pair is a tab title and a text that only that tab's content shows for user
        // 13800000002; for the mine tab it is the user's phone number.
        String[][] contents = {{"分类", "纯棉短袖T恤"}, {"社群", "幸福里社区团购"}, {"会员", "粉丝"}, {"购物车", "休闲直筒长裤"}, {"我的", "13800000002"}};
        for (String[] tab : contents) {
            tapTab(main, tab[0]);
            waitUntil(tab[0] + " content", () -> findText(tab[1]) != null);
            assertEquals(tab[0], selectedTab(main));
        }

        tapTab(main, "首页");
        // Switching the home page's inner tab to index 1 hides the coupon text, so tapping the
        // bottom home tab again can be seen to bring back index 0.
        clickText("精选");
        HomeFragment home = (HomeFragment) main.getHomeFragment();
        waitUntil("second home page", () -> home.getHomeSelectedTabIndex() == 1 && findText("优惠券") == null);
        tapTab(main, "首页");
        waitUntil("first home page", () -> findText("优惠券") != null);
        assertEquals(0, home.getHomeSelectedTabIndex());

        // The flag is set first so the test can see the exit path reset it to false.
        AppApplication.mIsClickHideHomeSpellGroupDialog = true;
        // The first back press only shows a toast; the second, right after it, finishes the
        // activity.
        main.onBackPressed();
        assertEquals("再次点击返回退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertFalse(AppApplication.mIsClickHideHomeSpellGroupDialog);
    }

    /** Two quick taps on tabs leave only the last tapped tab's content showing. */
    @Test
    public void quickTabTapsShowOnlyTheLastTab() {
        MainActivity main = launchMain();
        waitUntil("tabs", () -> !tabs(main).isEmpty());
        ViewGroup bar = main.findViewById(com.quavovel.baselibrary.R.id.ll_bl_tab_bar);
        // Both clicks run before the looper idles, so the check below shows that the first tab's
        // fragment ends up hidden.
        bar.getChildAt(tabTitles(main).indexOf("分类")).performClick();
        bar.getChildAt(tabTitles(main).indexOf("我的")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only fragments tagged with the bl_bottom_tab_ prefix count; any other fragment in
            // the manager is skipped.
            if (fragment.getTag() != null && fragment.getTag().startsWith("bl_bottom_tab_") && !fragment.isHidden()) {
                shown.add(fragment.getClass().getSimpleName());
            }
        }
        assertEquals(Arrays.asList("MineFragment"), shown);
    }

    /** A switched-off entry gets no tab, events 12 and 13 still find home and member; no entries, no tabs. */
    @Test
    public void switchedOffEntriesAndSwitchEvents() {
        List<JsonObject> nav = server.db.table("nav");
        // A copy of the seeded rows, so the table can be rebuilt after nav.clear() below.
        List<JsonObject> seeded = new ArrayList<>(nav);
        // Status 0 on the second entry switches off the 分类 tab, which is why the titles below lack
        // it.
        nav.get(1).addProperty("status", 0);
        try {
            MainActivity main = launchMain();
            waitUntil("tabs", () -> !tabs(main).isEmpty());
            assertEquals(Arrays.asList("首页", "社群", "会员", "购物车", "我的"), tabTitles(main));
            // The selected tab is read straight after the post with no wait or idle, so the switch
            // has to happen during the post.
            EventBus.getDefault().post(new TypeEvent(TypeEvent.SHOW_MEMBER_FRAGMENT));
            assertEquals("会员", selectedTab(main));
            EventBus.getDefault().post(new TypeEvent(TypeEvent.SHOW_HOME_FRAGMENT));
            assertEquals("首页", selectedTab(main));

            // With the table empty no tabs are built and the home fragment stays null, so the home
            // event has nothing to show.
            nav.clear();
            MainActivity empty = launchMain();
            run(1000);
            assertTrue(tabs(empty).isEmpty());
            EventBus.getDefault().post(new TypeEvent(TypeEvent.SHOW_HOME_FRAGMENT));
            assertNull(empty.getHomeFragment());
        } finally {
            nav.clear();
            nav.addAll(seeded);
            // seeded.get(1) is the same object that nav.get(1) changed above, so its status has to
            // be put back to 1 as well.
            seeded.get(1).addProperty("status", 1);
        }
    }

    /** A guest loads nothing; login (event 10) loads the user and the upper invite code; logout (event 11) clears them. */
    @Test
    public void sessionFollowsLoginAndLogout() {
        UserInfoManager users = UserInfoManager.getInstance(app());
        // Saving null clears any user left by an earlier test, so this launch starts as a guest.
        users.saveUserBean(null);
        launchMain();
        run(1000);
        assertNull(users.getUserBean());

        loginAs("13800000002");
        EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_LOGIN));
        // Waits on uid and upper_invite_code as well as the bean, because the checks below read
        // those fields.
        waitUntil("user B", () -> users.getUserBean() != null && users.getUserBean().uid != null && users.getUserBean().upper_invite_code != null);
        SavedUserBean b = users.getUserBean();
        assertEquals(Arrays.asList("2", "B1002", "F1002", "A1001"), Arrays.asList(b.uid, b.invite_code, b.fyw_id, b.upper_invite_code));
        // The chat options' right avatar is taken from the logged-in user's avatar in the users
        // table.
        assertEquals(server.db.byField("users", "uid", "2").get("avatar").getAsString(), AppApplication.getYSFOptions().uiCustomization.rightAvatar);

        // Logging out clears the saved user straight away, with no wait.
        users.dealWithLogout();
        assertNull(users.getUserBean());

        loginAs("13800000001");
        EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_LOGIN));
        waitUntil("user A", () -> users.getUserBean() != null && users.getUserBean().uid != null && users.getUserBean().upper_invite_code != null);
        SavedUserBean a = users.getUserBean();
        // User A has no inviter, so its upper invite code is the empty string, not null.
        assertEquals(Arrays.asList("1", "A1001", "F1001", ""), Arrays.asList(a.uid, a.invite_code, a.fyw_id, a.upper_invite_code));
    }

    /** A newer version opens the update dialog; its button downloads the served APK, showing the progress. */
    @Test
    public void newerVersionOpensTheUpdateDialogThatDownloadsTheApk() {
        // The finally block puts the offer back to 1, "1.0.0", 0, so later launches see no update.
        ConfigRoutes.offerUpdate(server, 2, "1.1.0", 1);
        try {
            launchMain();
            waitUntil("update dialog", () -> find("tv_update") != null);
            assertEquals("1.1.0", ((TextView) find("tv_version_name")).getText().toString());
            assertEquals("1. 修复已知问题\n2. 优化体验", ((TextView) find("tv_update_info")).getText().toString());
            // The progress bar is absent until the button is tapped; once it shows and the file
            // exists, the download has started.
            assertNull(find("updateAppNumberProgressBar"));
            click("tv_update");
            // The served APK is 4096 bytes, which the length check below relies on.
            File apk = new File(app().getExternalCacheDir(), "tym_mall_user.apk");
            waitUntil("APK download", () -> apk.exists() && find("updateAppNumberProgressBar") != null);
            assertEquals(4096, apk.length());
            // An ordinary update dialog stays cancelable while it downloads.
            assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        } finally {
            ConfigRoutes.offerUpdate(server, 1, "1.0.0", 0);
        }
    }

    /** The installed version offered again opens nothing; a forced update can't be closed. */
    @Test
    public void sameVersionOpensNothingAndForcedUpdateStays() {
        try {
            // Offering the installed version: after 1500 ms no update dialog has opened.
            ConfigRoutes.offerUpdate(server, 1, "1.0.0", 1);
            launchMain();
            run(1500);
            assertNull(find("tv_update"));

            // A third argument of 2 makes the update forced: there is no close icon and the dialog
            // can't be cancelled.
            ConfigRoutes.offerUpdate(server, 3, "1.2.0", 2);
            launchMain();
            waitUntil("update dialog", () -> find("tv_update") != null);
            assertNull(find("iv_close"));
            assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        } finally {
            ConfigRoutes.offerUpdate(server, 1, "1.0.0", 0);
        }
    }

    private static TinkerService startTinkerService() {
        Intent started;
        // Drains the started services in order until it reaches TinkerService; services read
        // before it are consumed and can't be seen by later calls here or in startedPatchService.
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(TinkerService.class.getName())) {
                // startCommand(0, 1) runs onStartCommand with flags 0 and start id 1; the wait
                // then holds until the service stops itself.
                TinkerService service = Robolectric.buildService(TinkerService.class, started).create().startCommand(0, 1).get();
                waitUntil("TinkerService to stop", () -> shadowOf(service).isStoppedBySelf());
                return service;
            }
        }
        // Throws instead of returning null, so a missing start fails the test with this message.
        throw new AssertionError("TinkerService not started");
    }

    /**
     * Returns the first started TinkerPatchService intent, or null once the queue is empty; like
     * startTinkerService, it consumes every intent it reads.
     */
    private static Intent startedPatchService() {
        Intent started;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(TinkerPatchService.class.getName())) {
                return started;
            }
        }
        return null;
    }

    /** The TinkerService that MainActivity starts downloads the patch for this version and hands it to Tinker's declared patch service. */
    @Test
    public void tinkerServiceHandsTheDownloadedPatchToTinker() throws Exception {
        launchMain();
        startTinkerService();
        File patch = new File(app().getExternalFilesDir(null), "tpatch/tym_patch.apk");
        // 4096 bytes is the size the server serves for the patch, so a full download has this
        // length.
        assertEquals(4096, patch.length());
        Intent patchService = startedPatchService();
        assertNotNull("patch handed to Tinker", patchService);
        // patch_path_extra carries the downloaded file's absolute path to Tinker.
        assertEquals(patch.getAbsolutePath(), patchService.getStringExtra("patch_path_extra"));
        ServiceInfo declared = app().getPackageManager().getServiceInfo(patchService.getComponent(), 0);
        // Tinker's patch service is declared in its own :patch process.
        assertEquals(app().getPackageName() + ":patch", declared.processName);
    }

    /** Tinker refuses a patch whose md5 differs from the server's; a patch for another version is not downloaded. */
    @Test
    public void wrongMd5IsRefusedAndOtherVersionIsNotDownloaded() {
        JsonObject row = server.db.byField("app_config", "key", "patch");
        File patch = new File(app().getExternalFilesDir(null), "tpatch/tym_patch.apk");
        // An md5 that differs from the served file's: the download still completes, but the patch
        // is not handed to Tinker.
        row.addProperty("md5", "0123456789abcdef0123456789abcdef");
        try {
            launchMain();
            startTinkerService();
            assertEquals(4096, patch.length());
            assertNull("patch refused", startedPatchService());

            // With md5 removed and versionCode set to 2, the patch is offered for a version other
            // than the installed one.
            row.remove("md5");
            row.addProperty("versionCode", 2);
            // Deleting the earlier download lets the exists() check below show that nothing new
            // was downloaded.
            assertTrue(patch.delete());
            // Calls runTinkerService directly, since MainActivity is not launched again for this
            // second check.
            TinkerService.runTinkerService(app());
            startTinkerService();
            assertFalse(patch.exists());
        } finally {
            row.remove("md5");
            row.addProperty("versionCode", 1);
        }
    }

    private static Intent link(String uri) {
        // CATEGORY_BROWSABLE makes the intent look like one opened from a browser link.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** A link into SplashActivity is routed by MainActivity: path type 1 opens the store page, others keep the invite code; a bad path type is ignored. */
    @Test
    public void deepLinksAreRoutedWhenMainActivityOpens() {
        String store = "{\"c\":\"AB12\",\"id\":\"3\"}";
        // The data parameter is URL-encoded JSON: its c field becomes the sharer's invite code,
        // and the whole JSON is appended unencoded to the store page URL.
        MainActivity main = launchMain(link("tym://open?pathType=1&data=" + Uri.encode(store)));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(MiniWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://h5.shop.example/h5/community/storeHome?data=" + store, web.getStringExtra("original_url"));
        assertEquals("AB12", AwakeUtils.mShareerInviteCode);

        // Path type 2 starts no activity but still stores the new code.
        main = launchMain(link("https://h5.shop.example/app/open?pathType=2&data=" + Uri.encode("{\"c\":\"CD34\"}")));
        assertNull(nextStarted(main));
        assertEquals("CD34", AwakeUtils.mShareerInviteCode);

        // A path type that is not a number is dropped entirely: the earlier code CD34 stays, and
        // no wake-up params are kept.
        main = launchMain(link("tym://open?pathType=one&data=" + Uri.encode(store)));
        assertNull(nextStarted(main));
        assertEquals("CD34", AwakeUtils.mShareerInviteCode);
        assertNull(AwakeUtils.mWakeUpParams);
    }

    /** A chat notification's messages, handed to the open MainActivity, open the platform's service chat once. */
    @Test
    public void chatNotificationOpensTheServiceChat() {
        MainActivity main = launchMain();
        ArrayList<IMMessage> messages = new ArrayList<>();
        // The lambda gives the message the id string that routes it to a chat.
        messages.add(() -> "gzypykjyxgs");
        main.onNewIntent(new Intent(app(), MainActivity.class).putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages));
        // The extra is removed once it has been used, so the plain intent passed below starts
        // nothing.
        assertFalse(main.getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT"));
        ChatActivity chat = follow(main);
        assertEquals("网得多", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());

        main.onNewIntent(new Intent(app(), MainActivity.class));
        assertNull(nextStarted(main));
    }

    /** A notification for the chat with a store, opened from its product page, opens that chat under the store's name. */
    @Test
    public void storeChatNotificationOpensThatChat() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("bottom tabs", () -> tabTitles(main).contains("分类"));
        tapTab(main, "分类");
        waitUntil("product 1", () -> findText("纯棉短袖T恤") != null);
        clickText("纯棉短袖T恤");
        Activity detail = follow(main);
        waitUntil("its page", () -> detail.findViewById(R.id.tv_buy).isShown());
        // Pending server answers are waited out so that the store's info is loaded before the chat
        // button is tapped.
        waitForAnswers();
        click("ll_container_bottom_kefu");
        // Opening the chat once from the product page keeps the store's name for kf1, which the
        // notification below uses as the chat title.
        follow(detail);

        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add(() -> "kf1");
        main.onNewIntent(new Intent(app(), MainActivity.class).putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages));
        ChatActivity chat = follow(main);
        assertEquals("网得多优选店", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
    }

    /** A notification for the chat with a store whose info is not kept here yet still opens that chat. */
    @Test
    public void chatNotificationOfAStoreNotYetKeptOpensThatChat() {
        MainActivity main = launchMain();
        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add(() -> "kf2");
        main.onNewIntent(new Intent(app(), MainActivity.class).putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", messages));
        // With no info kept for kf2 the chat still opens, keyed only by the key_intent_contact_id
        // extra.
        assertEquals("kf2", shadowOf(main).getNextStartedActivity().getStringExtra("key_intent_contact_id"));
    }
}
