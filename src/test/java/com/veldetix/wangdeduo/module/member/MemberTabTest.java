/*
 * Opens the member tab of MainActivity as a chosen user, logged in or a guest, and checks what the
 * tab and the pages it leads to show. It covers the header and bonus for a shopkeeper, a fan and a
 * guest, the invite QR card and saving it, the team lists, and the right-member page with its
 * contribution values, tasks and records. Helpers add rows to the server's users, video_watches,
 * point_accounts and contributions tables, and every test that adds or changes rows removes or
 * restores them in a finally block, because that data is shared across tests. Views are found by
 * id name, or by type in the topmost window.
 */
package com.veldetix.wangdeduo.module.member;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.base.WebViewActivity;
import com.veldetix.wangdeduo.module.ad.videoad.RewardVideoAdActivity;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.member.recommend.activity.RecommendActivity;
import com.veldetix.wangdeduo.module.member.rightmember.activity.RightMemberActivity;
import com.veldetix.wangdeduo.module.mirco.MircoActivity;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import shopserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Member tab and invite QR card, team, right-member contribution: all reached from the member tab
 * of the main frame, against the shop-server stand-in.
 */
public class MemberTabTest extends AppTestBase {

    /** Starts the app (logged in when phone is given) and opens the member tab. */
    private static MainActivity openMemberTab(String phone) {
        // A null phone skips the login and leaves whatever session is current.
        if (phone != null) {
            loginAs(phone);
        }
        MainActivity main = launchMain();
        waitUntil("the bottom tabs", () -> findText("会员") != null);
        clickText("会员");
        return main;
    }

    private static String text(String idName) {
        View v = find(idName);
        // Returns null when the view is absent, so waitForText keeps polling instead of failing; a
        // view that is not a TextView throws ClassCastException.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static void waitForText(String idName, String expected) {
        // Calling equals on expected lets a null text simply not match, so polling goes on.
        waitUntil("#" + idName + " to show " + expected, () -> expected.equals(text(idName)));
    }

    private static JsonObject user(String uid) {
        return server.db.byField("users", "uid", uid);
    }

    /** A new user invited by the given one (a member or not), as registering with the inviter's code leaves it. */
    private static void addInvitee(String uid, String parentUid, String nickname, int isMember) {
        // The deep copy gives the invitee every field of user 2's row; without it, the changes
        // below would also rewrite user 2.
        JsonObject u = user("2").deepCopy();
        u.addProperty("uid", uid);
        // The phone is the prefix plus the uid, so uid 31 gives 13900000031.
        u.addProperty("phone", "139000000" + uid);
        u.addProperty("nickname", nickname);
        u.addProperty("is_member", isMember);
        // parent_uid links the invitee to its inviter, which is what puts it on the inviter's team
        // lists.
        u.addProperty("parent_uid", parentUid);
        u.addProperty("parent_at", "2024-03-01 08:00:00");
        server.db.table("users").add(u);
    }

    /** Taps the banner page that is shown, as a finger on it does. */
    private static void clickShownBanner() {
        List<View> roots = windows();
        // The last window is the topmost, so the banner found belongs to the page just opened
        // rather than to MainActivity underneath.
        Banner banner = find(roots.get(roots.size() - 1), Banner.class);
        ViewPager2 pager = banner.getViewPager2();
        // ViewPager2 keeps its pages in an internal RecyclerView, its first child; the page view
        // at the current item is looked up there and clicked.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.getLayoutManager().findViewByPosition(pager.getCurrentItem()).performClick();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that checks the view itself before its children and returns the first
        // match in child order, or null when none matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition ends the loop at once for a view that is not a
        // ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ============================== member tab ==============================

    @Test
    public void shopkeeperSeesBonusGoodsStoresAndSavesTheInviteCard() {
        MainActivity main = openMemberTab("13800000001");
        // The cash amount comes from the server, so the test waits for it before it checks the
        // other header fields.
        waitForText("tv_available_cash_amount", "200.00");
        assertEquals("店主", text("tv_user_role"));
        assertEquals("50.00", text("tv_wait_enter_account_bonus"));
        assertEquals("1", text("tv_recommend_count"));
        assertNotNull("cheap goods", findText("会员特惠"));
        assertNotNull("hot store 1", findText("网得多优选店"));
        assertNotNull("hot store 2", findText("鲜味零食铺"));

        click("iv_member_qrcode");
        Activity qr = follow(main);
        waitForText("tv_invite_code", "邀请码：A1001");
        waitUntil("the QR image", () -> ((ImageView) find("iv_qrcode")).getDrawable() != null);
        assertTrue(((BitmapDrawable) ((ImageView) find("iv_qrcode")).getDrawable()).getBitmap().getWidth() > 0);
        assertEquals("用户A", text("tv_username"));

        // the user refuses storage: nothing is saved
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Robolectric records a permission request but never answers it, so the result is fed back
        // to the activity by hand.
        click("tv_save");
        ShadowActivity.PermissionsRequest asked = shadowOf(qr).getLastRequestedPermission();
        // With both permissions answered as denied, the refusal toast shows and nothing is saved.
        qr.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("存储权限被拒绝，无法保存图片", ShadowToast.getTextOfLatestToast());

        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // After the grant, ll_container_save is tapped and the save goes through.
        click("ll_container_save");
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestAndFanGetTheirOwnHeaders() {
        MainActivity main = openMemberTab(null);
        waitUntil("the guest's goods", () -> findText("普通商品") != null);
        assertNotNull(find("tv_static_not_login"));
        assertNull("no member info", find("rl_container_member_info"));
        assertNotNull(findText("专区商品"));
        click("iv_user_avatar");
        // A guest's avatar opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(main));

        // a fan logs in (the login sends TypeEvent 10): the fan header, no bonus, no QR card
        loginAs("13800000002");
        // The event is posted by hand because no login screen is used here.
        EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_LOGIN));
        waitForText("tv_user_role", "粉丝");
        waitUntil("the fan's goods", () -> findText("专区商品") != null && findText("普通商品") != null);
        assertNull(find("tv_static_not_login"));
        assertNull(find("iv_member_qrcode"));
        assertNull(find("ll_container_available_cash"));
        assertNull("no right-member badge", find("fl_right_member"));
        click("iv_user_avatar");
        assertNull("a logged-in avatar opens nothing", nextStarted(main));
    }

    // ============================== team ==============================

    @Test
    public void teamListsAllAndValidFans() {
        // C (uid 31) is a member invited by user 1, which makes user 1's team two: user B from the
        // seed data, and C.
        addInvitee("31", "1", "用户C", 1);
        try {
            MainActivity main = openMemberTab("13800000001");
            waitUntil("the bonus holder", () -> find("ll_container_recommend") != null);
            click("ll_container_recommend");
            Activity team = follow(main);
            waitForText("tv_team_count", "共2人");
            assertNotNull(findText("用户B"));
            assertNotNull(findText("用户C"));

            clickText("有效粉丝");
            // The valid-fan list leaves out user B and keeps only C.
            waitForText("tv_team_count", "共1人");
            assertNull(findText("用户B"));
            // a shopkeeper cannot open a fan's own team
            clickText("用户C");
            assertNull(nextStarted(team));
        } finally {
            server.db.table("users").removeIf(u -> "31".equals(Db.str(u, "uid")));
        }
    }

    @Test
    public void serviceProviderOpensAValidFansTeam() {
        addInvitee("41", "1", "用户D", 1);
        addInvitee("42", "41", "用户E", 0);
        // With role 7, tapping a valid fan opens that fan's team; the finally block sets role 6
        // again.
        user("1").addProperty("role", 7);
        try {
            loginAs("13800000001");
            // RecommendActivity is built directly with key_intent_role 7 instead of being reached
            // through the member tab.
            Activity team = Robolectric.buildActivity(RecommendActivity.class,
                    new Intent(app(), RecommendActivity.class).putExtra("key_intent_role", 7)).setup().get();
            clickText("有效粉丝");
            waitUntil("the valid fan", () -> findText("用户D") != null);
            clickText("用户D");
            Activity sub = follow(team);
            waitForText("tv_team_count", "共1人");
            assertEquals("用户D的团队", text("tv_bl_title"));
            assertNotNull(findText("用户E"));
            // A fan's own team page hides the tab layout.
            assertEquals("no tabs on a fan's team", View.GONE, sub.findViewById(R.id.commonTabLayout).getVisibility());
        } finally {
            user("1").addProperty("role", 6);
            // Removes every uid that starts with 4, which covers the added 41 and 42.
            server.db.table("users").removeIf(u -> Db.str(u, "uid").startsWith("4"));
        }
    }

    // ============================== right member ==============================

    /** User A's right-member page, reached from the member tab: the member entry opens the open-member page, whose "会员权益" banner leads there. */
    private static Activity openRightMember() {
        MainActivity main = openMemberTab("13800000001");
        waitUntil("the member entry", () -> findText("去升级") != null);
        clickText("去升级");
        Activity page = follow(main);
        // Polls until the topmost window holds a Banner, so clickShownBanner has a page to tap.
        waitUntil("the banner", () -> {
            List<View> roots = windows();
            return find(roots.get(roots.size() - 1), Banner.class) != null;
        });
        clickShownBanner();
        Activity right = follow(page);
        assertEquals(RightMemberActivity.class, right.getClass());
        return right;
    }

    @Test
    public void rightMemberShowsContributionTasksAndRecords() {
        Activity right = openRightMember();

        waitForText("tv_user_name", "用户A");
        assertEquals("120", text("tv_total_contribution_value"));
        int month = Integer.parseInt(text("tv_cur_month_contribution_value"));
        // The month's value is read from the screen and the hint is checked against a target of
        // 100: a value of 30 must give 还差70.
        assertEquals("还差" + (100 - month) + "贡献值即可完成本月目标", text("tv_cur_month_odd_contribution_value"));
        assertEquals("每日签到5次", text("tv_total_signin_count"));
        assertEquals("可获得5贡献值", text("tv_contribution_value_by_signin"));
        assertEquals("可获得10贡献值", text("tv_contribution_value_by_invite"));
        assertEquals("每消费1元可得1贡献值", text("tv_contribution_value_by_consume"));
        waitForText("tv_watch_video_count", "观看视频（0/3）");

        // the original points: the channel closed on 2021-10-01, so the dialog shows the points without bind/unbind
        click("tv_original_acc_point");
        waitForText("tv_original_acc_point", "0");
        assertNull(find("tv_bind"));
        assertNull(find("tv_unbind"));
        click("iv_close");

        // The detail page opens on the income-source tab, whose records total 30 (20 + 10); the
        // settled tab totals 90 (50 + 40).
        click("tv_view_contribution_detail");
        follow(right);
        waitForText("tv_total_contribution", "收益来源合计：30");
        assertNotNull(findText("+20"));
        assertNotNull(findText("+10"));
        clickText("已结算");
        waitForText("tv_total_contribution", "已结算合计：90");
        assertNotNull(findText("+50"));
        assertNotNull(findText("+40"));
    }

    @Test
    public void rightMemberTasksFollowTheirConfig() {
        // Today's date in the same yyyy-MM-dd form as the rows' day field, so the three rows count
        // as today's watches.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (int n = 0; n < 3; n++) {
            // Three rows reach the daily limit, which shows as 3/3.
            server.db.table("video_watches").add(row("uid", "1", "day", today));
        }
        // A point account row for user 1 with 321 points, which the points dialog then shows.
        server.db.table("point_accounts").add(row("uid", "1", "score", 321));
        try {
            loginAs("13800000001");
            Activity right = Robolectric.buildActivity(RightMemberActivity.class).setup().get();
            // today's videos are used up
            waitForText("tv_watch_video_count", "观看视频（3/3）");
            click("tv_go_watch");
            assertNotNull(findText("您今日观看次数已完\n请明天再来！"));
            clickText("确定");
            // a bound account shows its points
            click("tv_original_acc_point");
            waitForText("tv_original_acc_point", "321");
            click("iv_close");

            click("tv_go_buy");
            // getNextStartedActivity is read straight after the click because the check needs the
            // page id extra, not just the class name.
            Intent buy = shadowOf(right).getNextStartedActivity();
            assertEquals(MircoActivity.class.getName(), buy.getComponent().getClassName());
            assertEquals("76", buy.getStringExtra("key_intent_page_id"));
            click("tv_go_signin");
            assertEquals(WebViewActivity.class.getName(), nextStarted(right));
        } finally {
            server.db.table("video_watches").clear();
            server.db.table("point_accounts").clear();
        }
    }

    @Test
    public void rightMemberVideoWatchedToItsEndGivesContributionAndOneLeftEarlyNone() {
        try {
            Activity right = openRightMember();
            waitForText("tv_watch_video_count", "观看视频（0/3）");
            // The contributions are summed before watching so the reward can be checked as a
            // difference.
            double before = contribution();

            click("tv_go_watch");
            RewardVideoAdActivity video = video(right);
            leaveEarly(video); // left before the countdown: nothing is reported
            assertTrue(server.db.table("video_watches").isEmpty());
            assertEquals(before, contribution(), 0.001);
            assertNull(find("tv_contribution_value"));

            click("tv_go_watch");
            video(right);
            // Advancing 16000 ms passes the video's countdown, so closing now counts as watched to
            // the end.
            run(16000);
            click("tv_close");
            waitUntil("the reward hint", () -> find("tv_contribution_value") != null);
            assertEquals("获得1个贡献值！", text("tv_contribution_value"));
            assertEquals("观看视频（1/3）", text("tv_watch_video_count"));
            assertEquals(1, server.db.table("video_watches").size());
            // One full watch adds one watch row and exactly one contribution point.
            assertEquals(before + 1, contribution(), 0.001);
        } finally {
            server.db.table("video_watches").clear();
            // Removes only the contribution rows added by watching, picked out by origin_name, and
            // keeps the seeded rows.
            server.db.table("contributions").removeIf(r -> "看视频".equals(Db.str(r, "origin_name")));
        }
    }

    private static double contribution() {
        // Sums the contribution field of every row for user 1; a matching row without that field
        // throws a NullPointerException.
        return server.db.where("contributions", r -> "1".equals(Db.str(r, "uid"))).stream()
                .mapToDouble(r -> r.get("contribution").getAsDouble()).sum();
    }

    private static JsonObject row(Object... keyValues) {
        // Builds a row from alternating keys and values: row("uid", "1", "score", 321) gives
        // {"uid":"1","score":321}, and an odd argument count throws
        // ArrayIndexOutOfBoundsException.
        JsonObject row = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Gson turns each value into its JSON form, so numbers stay numbers and strings stay
            // strings.
            row.add((String) keyValues[i], new Gson().toJsonTree(keyValues[i + 1]));
        }
        return row;
    }
}
