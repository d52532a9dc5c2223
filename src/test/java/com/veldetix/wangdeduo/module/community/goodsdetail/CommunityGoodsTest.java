package com.veldetix.wangdeduo.module.community.goodsdetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.community.storedetail.CommunityStoreActivity;
import com.veldetix.wangdeduo.module.pay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2400dp")
public class CommunityGoodsTest extends AppTestBase {

    /** J28: from a store, a group-buy product is shown, its spec picked, and an unpaid group-buy order submitted at the cashier. */
    @Test
    public void joinAGroupBuyFromTheStore() {
        loginAs("13800000001");
        CommunityStoreActivity store = Robolectric.buildActivity(CommunityStoreActivity.class,
                new Intent(app(), CommunityStoreActivity.class).putExtra("community_id", "1")).setup().get();
        waitUntil("group buy goods", () -> findText("社区土鸡蛋30枚") != null);
        clickText("社区土鸡蛋30枚");
        CommunityGoodsDetailActivity detail = follow(store);
        waitUntil("detail", () -> findText("¥29.90") != null);
        clickText("我要参团");
        waitUntil("specs", () -> findText("60枚") != null);
        click("tv_solid");
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        clickText("60枚");
        assertEquals("¥59.80", text("tv_sku_price"));
        click("tv_solid");
        Activity confirm = follow(detail);
        waitUntil("confirm", () -> text("tv_bottom_actual_pay_amount").length() > 0);
        for (View w : windows()) dump(w, "");
        click("tv_solid");
        waitUntil("cashier", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        PayActivity pay = follow(confirm);
        System.out.println("PAY " + text("tv_solid") + " TOAST " + ShadowToast.getTextOfLatestToast());
    }

    private static String text(String id) {
        TextView v = (TextView) find(id);
        return v == null ? "" : v.getText().toString();
    }

    static void dump(View v, String indent) {
        if (!v.isShown()) return;
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { id = "#"; }
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
    }
}
