package com.veldetix.wangdeduo.module.act;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.module.main.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp")
public class J18ScratchTest extends AppTestBase {
    static void dump() {
        for (View root : windows()) {
            System.out.println("=== window " + root);
            print(root, "  ");
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (view.getId() != View.NO_ID) id = " #" + view.getResources().getResourceEntryName(view.getId()); } catch (RuntimeException e) { id = " #" + view.getId(); }
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    @Test
    public void rain() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("home", () -> findText("纯棉短袖T恤") != null);
        click("tv_activity");
        android.content.Intent in = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<Activity> ctl = org.robolectric.Robolectric.buildActivity((Class<Activity>) (Class<?>) com.veldetix.wangdeduo.module.mirco.MircoActivity.class, in);
        System.out.println("BEFORE SETUP " + android.os.SystemClock.uptimeMillis());
        final Thread mainT = Thread.currentThread();
        Thread spy = new Thread(() -> {
            long last = android.os.SystemClock.uptimeMillis();
            for (int n = 0; n < 3000; n++) {
                long now = android.os.SystemClock.uptimeMillis();
                if (now - last > 200) {
                    StringBuilder sb = new StringBuilder("JUMP " + last + "->" + now + "\n");
                    for (StackTraceElement e : mainT.getStackTrace()) sb.append("   ").append(e).append("\n");
                    System.out.println(sb);
                }
                last = now;
                try { Thread.sleep(1); } catch (InterruptedException e) { return; }
            }
        });
        spy.setDaemon(true);
        spy.start();
        ctl.setup();
        System.out.println("AFTER SETUP " + android.os.SystemClock.uptimeMillis() + " " + windows().size());
        for (int k = 0; k < 140; k++) {
            run(100);
            StringBuilder b = new StringBuilder();
            for (View r : windows()) b.append(r.findViewById(com.veldetix.wangdeduo.R.id.rainView) != null ? "RAIN" : r.findViewById(com.veldetix.wangdeduo.R.id.tv_coupon_name) != null ? "RESULT" : r.findViewById(com.veldetix.wangdeduo.R.id.tv_second) != null && r.findViewById(com.veldetix.wangdeduo.R.id.tv_day) == null ? "FORE" : "x").append(",");
            b.append(" t=" + android.os.SystemClock.uptimeMillis());
            View rv = find("rainView");
            if (rv != null) b.append(" drops=" + ((ViewGroup) rv).getChildCount() + " cnt2=" + ((TextView) find("tv_red_packet_count")).getText() + " click=" + ((TextView) find("tv_click_count")).getText());
            if (rv != null && ((ViewGroup) rv).getChildCount() > 0 && k % 5 == 0) ((ViewGroup) rv).getChildAt(0).performClick();
            View sec = find("tv_second");
            View cnt = find("tv_count_down_time");
            System.out.println("T" + k + " " + b + " sec=" + (sec == null ? null : ((TextView) sec).getText()) + " cnt=" + (cnt == null ? null : ((TextView) cnt).getText())
              + " anim=" + android.animation.ValueAnimator.getDurationScale());
        }
        System.out.println("##### AFTER 1s");
        dump();
        run(3000);
        System.out.println("##### AFTER 4s");
        dump();
        run(11000);
        System.out.println("##### AFTER 15s " + ShadowToast.getTextOfLatestToast());
        dump();
    }

    @Test
    public void welfare() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("tabs", () -> findText("我的") != null);
        clickText("我的");
        waitUntil("mine", () -> find("ll_welfare_card") != null);
        click("ll_welfare_card");
        Activity cards = follow(main);
        run(1500);
        System.out.println("##### CARDS " + ShadowToast.getTextOfLatestToast());
        dump();
        click("tv_consume_detail");
        Activity det = follow(cards);
        run(1500);
        System.out.println("##### DETAIL " + ShadowToast.getTextOfLatestToast());
        dump();
        det.finish();
        click("tv_use");
        System.out.println("##### USE " + nextStarted(cards));
        clickText("不可用卡");
        run(1500);
        System.out.println("##### CARDS2 " + ShadowToast.getTextOfLatestToast());
        dump();
    }

    @Test
    public void spell() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("home", () -> findText("纯棉短袖T恤") != null);
        Activity detail = follow(startGoods(main, "7"));
        run(1500);
        System.out.println("##### DETAIL " + ShadowToast.getTextOfLatestToast());
        dump();
        clickText("我要开团");
        run(1000);
        System.out.println("##### POP " + ShadowToast.getTextOfLatestToast());
        dump();
        click("tv_solid");
        run(500);
        Activity confirm = follow(detail);
        run(1500);
        System.out.println("##### CONFIRM " + ShadowToast.getTextOfLatestToast());
        dump();
        click("tv_solid");
        run(1500);
        System.out.println("##### SUBMIT " + ShadowToast.getTextOfLatestToast() + " " + nextStarted(confirm));
    }

    static Activity startGoods(Activity from, String id) {
        com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity.start(from, id);
        return from;
    }

    @Test
    public void groups() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("tabs", () -> findText("我的") != null);
        clickText("我的");
        waitUntil("mine", () -> find("ll_all_order") != null);
        click("ll_all_order");
        Activity orders = follow(main);
        run(1000);
        click("tv_my_group_order");
        Activity groups = follow(orders);
        run(1500);
        System.out.println("##### GROUPS " + ShadowToast.getTextOfLatestToast());
        dump();
        clickText("拼团成功");
        run(1500);
        System.out.println("##### GROUPS2 " + ShadowToast.getTextOfLatestToast());
        dump();
        groups.finish(); orders.finish();
        Activity detail = follow(startGoods(main, "4"));
        run(1500);
        clickText("邀请好友");
        run(1500);
        System.out.println("##### POSTER " + ShadowToast.getTextOfLatestToast() + " " + nextStarted(detail));
        dump();
    }
}
