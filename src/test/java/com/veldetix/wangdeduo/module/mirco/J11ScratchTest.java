package com.veldetix.wangdeduo.module.mirco;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovel.baselibrary.utils.SPUtils;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.module.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h2400dp")
public class J11ScratchTest extends AppTestBase {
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

    static void tap(String text) {
        waitUntil(text, () -> findText(text) != null);
        View v = findText(text);
        if (v == null) throw new AssertionError("no text " + text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        run(100);
    }

    @Test
    public void explore() {
        MainActivity main = launchMain();
        waitUntil("home", () -> findText("纯棉短袖T恤") != null);
        tap("纯棉短袖T恤");
        Activity detail = follow(main);
        waitUntil("detail", () -> findText("运费：满99包邮") != null);
        run(500);
        System.out.println("##### DETAIL");
        dump();
        androidx.recyclerview.widget.RecyclerView rv = detail.findViewById(com.veldetix.wangdeduo.R.id.recyclerView);
        rv.scrollToPosition(3);
        run(500);
        System.out.println("##### SCROLLED");
        dump();
        android.webkit.WebView w = null;
        java.util.ArrayDeque<View> q = new java.util.ArrayDeque<>(); q.add(detail.getWindow().getDecorView());
        while (!q.isEmpty()) { View v = q.poll(); if (v instanceof android.webkit.WebView) w = (android.webkit.WebView) v; if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) q.add(((ViewGroup) v).getChildAt(k)); }
        System.out.println("WEB " + w + " " + (w == null ? null : org.robolectric.Shadows.shadowOf(w).getLastLoadDataWithBaseURL().data));
        Activity page2 = Robolectric.buildActivity(MircoActivity.class, new android.content.Intent(app(), MircoActivity.class).putExtra("key_intent_page_id", "2")).setup().get();
        Activity page3 = Robolectric.buildActivity(MircoActivity.class, new android.content.Intent(app(), MircoActivity.class).putExtra("key_intent_page_id", "3")).setup().get();
        run(1500);
        System.out.println("##### PAGES");
        dump();
    }
}
