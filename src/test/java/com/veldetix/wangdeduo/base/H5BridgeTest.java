package com.veldetix.wangdeduo.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.module.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

@org.robolectric.annotation.Config(qualifiers = "h2400dp")
public class H5BridgeTest extends AppTestBase {

    static void dump(View v, String indent) {
        if (!v.isShown()) return;
        String id = "";
        try { id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : ""; } catch (Exception e) { id = "#"; }
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getName() + " " + id + t + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ");
    }

    static android.webkit.WebView sys(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { android.webkit.WebView w = sys(((ViewGroup) v).getChildAt(i)); if (w != null) return w; }
        return null;
    }

    @Test
    public void explore() {
        loginAs("13800000001");
        MainActivity main = launchMain();
        waitUntil("tabs", () -> findText("我的") != null);
        clickText("我的");
        run(1000);
        click("tv_go_signin");
        Activity web = follow(main);
        run(500);
        dump(web.getWindow().getDecorView(), "");
        android.webkit.WebView w = sys(web.getWindow().getDecorView());
        ShadowWebView sw = shadowOf(w);
        System.out.println("URL " + sw.getLastLoadedUrl());
        Object js = sw.getJavascriptInterface("android");
        System.out.println("JS " + js);
        WebViewActivity.JsCallAndroid b = (WebViewActivity.JsCallAndroid) js;
        System.out.println("TOKEN " + b.getToken() + " v=" + b.getAppVersionCode());
        b.skip("/pages/APP/details/goodsdetail?goods_id=3");
        System.out.println("NEXT " + nextStarted(web));
        System.out.println("client " + sw.getWebViewClient() + " chrome " + sw.getWebChromeClient());
    }
}
