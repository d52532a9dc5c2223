/*
 * Drives the reward video flows through the UI. A store's draw result opens RewardVideoAdActivity:
 * a video kept to the end of its countdown earns another draw, and one left early earns nothing,
 * which the draws row in the server's db records. A second test builds the video screen from the
 * intent RewardVideoAdUtils starts, then checks that the countdown stops while paused and that the
 * reward callback fires only when the screen is left after the countdown. The third test starts
 * from a product page, where a guest is first sent to log in, and reads the qubian reward rows
 * from qb_rewards. Shared helpers read the draws row for uid 1 in community 1, the qb_rewards
 * table and a view's text.
 */
package com.veldetix.wangdeduo.module.ad.videoad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.domain.event.TypeEvent;
import com.veldetix.wangdeduo.module.ad.qbad.QbAdConstants;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shopserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform reward video (RewardVideoAdActivity, offered by a community's draw result) and the qubian reward
 * video on a product page, whose verify callbacks the base-URL setting sends to the stand-in.
 */
@Config(qualifiers = "h2400dp")
public class RewardVideoTest extends AppTestBase {

    @Test
    public void aVideoWatchedToItsEndGivesAnotherDrawAndOneLeftEarlyGivesNone() {
        loginAs("13800000001"); // one free draw and two of three videos left in 幸福里社区团购
        MainActivity main = launchMain();
        waitUntil("tabs", () -> findText("社群") != null);
        clickText("社群");
        waitUntil("communities", () -> findText("幸福里社区团购") != null);
        clickText("幸福里社区团购");
        // follow(main) returns the store screen that the community row started, and the video
        // screens below are picked up from that store.
        Activity store = follow(main);
        waitUntil("the free draw", () -> findText("可抽红包") != null);

        // Opening the draw dialog and then tapping its draw image spends the free draw, which
        // brings up a result that offers a video.
        click("tv_draw_red_packet");
        click("iv_draw");
        RewardVideoAdActivity video = watchAnotherVideo(store);
        // The ad reaches the video screen as a Serializable DataBean extra under data_bean. Its
        // URL is built from the server's base URL, so the player loads media from the test server.
        RewardVideoAdActivity.DataBean ad = (RewardVideoAdActivity.DataBean) video.getIntent().getSerializableExtra("data_bean");
        assertEquals(server.baseUrl() + "media/reward.mp4", ad.video_url);
        // The countdown starts at 15 seconds, so the run(16000) below goes one second past it.
        assertEquals("15秒后可获得奖励", text("tv_count_down_time"));
        // the player played it to its end: the end card with the stand-in's titles replaces the bar
        assertNull(find("rl_container_ad_info"));
        assertEquals("看视频领奖励", text("tv_complete_main_title"));
        assertEquals("完整观看即可获得奖励", text("tv_complete_sub_title"));
        run(16000);
        assertEquals("已获得奖励", text("tv_count_down_time"));
        click("tv_close");
        waitUntil("the video's draw", () -> findText("可抽红包") != null);
        // vedioTimes drops from two to one after the watched video, and drawVedioStatus turns 1
        // because the video earned a draw.
        assertEquals(1, draws().get("vedioTimes").getAsInt());
        assertEquals(1, draws().get("drawVedioStatus").getAsInt());

        click("tv_draw_red_packet");
        click("iv_draw");
        video = watchAnotherVideo(store);
        // Five seconds into the 15-second countdown, the text still shows the number of seconds
        // left.
        run(5000);
        assertTrue(text("tv_count_down_time").matches("\\d+秒后可获得奖励"));
        video.onBackPressed(); // left before the countdown: nothing is reported
        // The short run lets the back press finish the activity before the checks read the db.
        run(500);
        assertTrue(video.isFinishing());
        // vedioTimes is still 1, so the early exit spent no video. drawVedioStatus reads 0 because
        // the second iv_draw tap used the earned draw and no new one was granted.
        assertEquals(1, draws().get("vedioTimes").getAsInt());
        assertEquals(0, draws().get("drawVedioStatus").getAsInt());
    }

    /** Waits for the draw result and taps its "watch a video" button; the video screen it opens. */
    private static RewardVideoAdActivity watchAnotherVideo(Activity store) {
        waitUntil("the draw result", () -> findText("看视频再抽一次") != null);
        clickText("看视频再抽一次");
        return video(store);
    }

    @Test
    public void theCountdownRunsOnlyInTheForegroundAndTheRewardIsGivenOnLeavingAfterIt() {
        // The 3-second countdown makes the timing traceable: 1.5 s in the foreground leave about
        // 1.5 s, and the display reads 2.
        RewardVideoAdActivity.DataBean ad = new RewardVideoAdActivity.DataBean();
        ad.location_id = "1";
        ad.material_id = "91";
        ad.seconds = 3;
        ad.video_url = server.baseUrl() + "media/reward.mp4";
        ad.href = "https://h5.shop.example/ad";
        List<String> rewards = new ArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback given here is the one that records rewards. The video screen is built from
        // the intent this call started on host.
        RewardVideoAdUtils.loadRewardVideoAd(host, ad, (location, material) -> rewards.add(location + "/" + material));
        ActivityController<RewardVideoAdActivity> controller = Robolectric.buildActivity(RewardVideoAdActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        run(1500);
        controller.pause();
        // Five seconds while paused leave the display at 2, which shows that the countdown stops
        // in the background.
        run(5000);
        assertEquals("2秒后可获得奖励", text("tv_count_down_time"));
        controller.resume();
        // After resume, 3 s cover the remaining time with room to spare.
        run(3000);
        assertEquals("已获得奖励", text("tv_count_down_time"));

        click("tv_complete_view_detail");
        // The detail button passes the ad's href, with a token query added, as the url extra of
        // the next activity.
        assertTrue(shadowOf(controller.get()).getNextStartedActivity().getStringExtra("url").startsWith("https://h5.shop.example/ad?token="));
        // Neither reaching the end nor opening the detail reports the reward. It is reported once,
        // on the back press, as location and material joined: 1/91.
        assertTrue(rewards.isEmpty());
        controller.get().onBackPressed();
        assertEquals(Collections.singletonList("1/91"), rewards);
    }

    @Test
    public void theQubianVideoOnAProductPageReportsItsRewardAndShowsThePop() {
        MainActivity main = launchMain();
        waitUntil("the home goods", () -> findText("纯棉短袖T恤") != null);
        clickText("纯棉短袖T恤");
        GoodsDetailActivity detail = follow(main);
        waitUntil("the product", () -> find("tv_draw_red_packet") != null);
        click("tv_draw_red_packet"); // a guest logs in first
        assertEquals(LoginActivity.class.getName(), nextStarted(detail));

        loginAs("13800000001");
        EventBus.getDefault().post(new TypeEvent(TypeEvent.NOTIFY_LOGIN)); // as a login does: the app loads the user (uid, fyw_id)
        waitUntil("the user", () -> UserInfoManager.getInstance(app()).getUserBean() != null
                && "1".equals(UserInfoManager.getInstance(app()).getUserBean().uid));
        waitUntil("the product", () -> find("tv_draw_red_packet") != null);
        // The first video starts from the draw button and the second from the pop's 再看一个 button.
        // Each round must add exactly one qb_rewards row.
        for (int watch = 1; watch <= 2; watch++) {
            if (watch == 1) {
                click("tv_draw_red_packet");
            } else {
                clickText("再看一个");
            }
            // n copies the loop counter because a lambda can capture only effectively final
            // locals.
            int n = watch;
            waitOffClock("the callbacks", () -> rewards().size() == n && rewards().get(n - 1).has("rewarded_user")
                    && rewards().get(n - 1).has("user_key")); // before the video's 3 seconds are up
            JsonObject reward = rewards().get(n - 1);
            // user_key carries the uid 1 that the wait above required of the loaded user.
            assertEquals("1", Db.str(reward, "user_key"));
            assertEquals(QbAdConstants.QB_REWARD_ID, Db.str(reward, "position_id"));
            assertEquals("F1001", Db.str(reward, "rewarded_user"));
            waitUntil("the pop after the video", () -> findText("奖励已发放") != null);
        }
        // Closing the pop removes its 奖励已发放 text from the screen.
        clickText("关闭");
        assertNull(findText("奖励已发放"));
    }

    private static List<JsonObject> rewards() {
        return server.db.table("qb_rewards");
    }

    private static JsonObject draws() {
        // The draws row whose uid and community_id are both 1. The tests read this row again after
        // each step instead of keeping it.
        return server.db.find("draws", d -> "1".equals(Db.str(d, "uid")) && "1".equals(Db.str(d, "community_id")));
    }

    private static String text(String id) {
        View v = find(id);
        // A missing view reads as empty text, so waits can poll before the view exists.
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}
