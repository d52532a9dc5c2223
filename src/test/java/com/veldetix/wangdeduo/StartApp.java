/*
 * Runs the app outside a device. main starts ShopServer, puts its base URL in the
 * AppApplication.BASE_URL_PROPERTY system property and then runs the nested Host test through
 * JUnitCore, so Robolectric creates the app after the property is set. Host launches
 * SplashActivity with a launcher intent, drives the main looper for a while, then walks every
 * window's view tree. It prints the visible views and, in native graphics mode, saves each window
 * as a PNG.
 */
package com.veldetix.wangdeduo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.veldetix.wangdeduo.global.AppApplication;
import com.veldetix.wangdeduo.module.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the shop-server stand-in on 127.0.0.1, points the app's base-URL setting at it and
 * runs the app in Robolectric, its host, from the manifest's Application and launcher activity, as Android
 * starts it. It prints what the screen shows and, where Robolectric has native graphics, saves a screenshot.
 * Run it with {@code mvn -q test-compile exec:exec} (README, "Start").
 */
public class StartApp {

    public static void main(String[] args) throws Exception {
        ShopServer server = ShopServer.start();
        System.setProperty(AppApplication.BASE_URL_PROPERTY, server.baseUrl());
        System.out.println("shop server: " + server.baseUrl());
        // Each failure is printed as its stack trace; the server is stopped after the run, and the
        // exit code is 0 only if the test passed.
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            // 200 rounds of 20 ms looper time plus 10 ms of real sleep give about 4 s on the
            // looper's clock and 2 s of wall time, so work on other threads can post back to the
            // main thread.
            for (int i = 0; i < 200; i++) {
                looper.idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            System.out.println("started: " + activity.getClass().getName());
            int n = 0;
            for (String name : windows.getViewRootNames()) {
                View root = windows.getRootView(name);
                System.out.println("window " + name + ":");
                print(root, "  ");
                // Screenshots are taken only when graphicsMode is NATIVE and the root has been
                // laid out; an unlaid root has width 0, which createBitmap rejects.
                if (System.getProperty("robolectric.graphicsMode", "").equals("NATIVE") && root.getWidth() > 0) {
                    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(bitmap));
                    // Files are numbered in view-root order and go under the start.dir property,
                    // or target by default.
                    File png = new File(System.getProperty("start.dir", "target"), "screen-" + (n++) + ".png");
                    try (FileOutputStream out = new FileOutputStream(png)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("screenshot: " + png.getAbsolutePath());
                }
            }
        }

        private static void print(View view, String indent) {
            // An invisible or gone view is skipped with its whole subtree. Each printed line is
            // the indent, the simple class name, the resource entry name and any non-empty text.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            String id = view.getId() == View.NO_ID ? "" : " #" + idName(view);
            String text = view instanceof TextView && ((TextView) view).getText().length() > 0
                    ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }

        private static String idName(View view) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return String.valueOf(view.getId());
            }
        }
    }
}
