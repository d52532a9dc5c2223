package com.veldetix.wangdeduo.module.community;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldetix.wangdeduo.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class CommunityTest extends AppTestBase {

    static void dump(View v, String indent) {
        if (!v.isShown()) return;
        String id = v.getId() > 0 ? safeName(v) : "";
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
    }

    static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "#" + v.getId(); }
    }

    @Test
    public void styles() {
        loginAs("13800000001");
        for (int style = 0; style <= 12; style++) {
            server.db.byField("communities", "id", "2").addProperty("style", style);
            android.content.Intent in = new android.content.Intent(app(), com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity.class).putExtra("community_id", "2");
            try {
                Activity a = org.robolectric.Robolectric.buildActivity(com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity.class, in).setup().get();
                run(1500);
                System.out.println("STYLE " + style + " ok name=" + (findText("阳光花园邻里店") != null) + " toast=" + ShadowToast.getTextOfLatestToast());
                if (style == 0 || style == 11) for (View w : windows()) dump(w, "");
                a.finish();
            } catch (Throwable t) {
                System.out.println("STYLE " + style + " FAIL " + t);
                t.printStackTrace(System.out);
            }
        }
    }

    @Test
    public void exploreGroupBuy() {
        loginAs("13800000001");
        android.content.Intent in = new android.content.Intent(app(), com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity.class).putExtra("community_id", "1");
        Activity store = org.robolectric.Robolectric.buildActivity(com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity.class, in).setup().get();
        waitUntil("group buy", () -> findText("社区土鸡蛋30枚") != null);
        clickText("社区土鸡蛋30枚");
        Activity detail = follow(store);
        run(1500);
        for (View w : windows()) dump(w, "");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        click("tv_buy");
        run(1000);
        for (View w : windows()) dump(w, "");
        clickText("60枚");
        click("tv_solid");
        Activity confirm = follow(detail);
        run(1500);
        for (View w : windows()) dump(w, "");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        click("tv_solid");
        run(1500);
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " next " + nextStarted(confirm));
    }

    public void explore() {
        loginAs("13800000001");
        Activity main = launchMain();
        waitUntil("tabs", () -> findText("社群") != null);
        clickText("社群");
        run(1500);
        clickText("幸福里社区团购");
        Activity store = follow(main);
        run(2000);
        for (View w : windows()) dump(w, "");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
    }
}
