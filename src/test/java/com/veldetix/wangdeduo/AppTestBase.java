/*
 * Shared harness for Robolectric tests that drive the real app against a local ShopServer. The
 * server starts once per test class, and its URL goes into the app's base-URL system property.
 * Each test launches the app through SplashActivity, finds shown views by id name or exact text
 * and taps them, and advances the main looper's simulated clock while the server answers on real
 * threads. Other helpers install a WeChat package record and send WeChat-style payment answers.
 * After each test, leaveTheApp destroys the launched activities, resets the default EventBus and
 * removes every window, so nothing reaches the next test.
 */
package com.veldetix.wangdeduo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.quavovel.baselibrary.frame.net.dialog.SimpleLoadingDialog;
import com.quavovel.baselibrary.utils.SPUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.veldetix.wangdeduo.global.AppApplication;
import com.veldetix.wangdeduo.module.main.MainActivity;
import com.veldetix.wangdeduo.module.main.SplashActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;
import com.veldetix.wangdeduo.wxapi.WXPayEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import razerdp.basepopup.BasePopupInitializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the shop-server stand-in runs on 127.0.0.1 for the test class and the app's base-URL
 * setting points at it (set before Robolectric creates AppApplication for each test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public abstract class AppTestBase {

    /**
     * Static, so one server serves every test in the class; loginAs also uses its db directly.
     */
    protected static ShopServer server;
    /**
     * Every MainActivity that launchMain builds, kept so leaveTheApp can destroy it; cleared after
     * each test.
     */
    private static final List<ActivityController<MainActivity>> mainControllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = ShopServer.start();
        System.setProperty(AppApplication.BASE_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so the property does not outlive this class's server.
        System.clearProperty(AppApplication.BASE_URL_PROPERTY);
    }

    /**
     * Creates the pop library's start-up provider, as Android does from the merged manifest when the app starts;
     * Robolectric creates none by itself, and pops then fail when they look for the application.
     */
    @Before
    public void startPopupLibrary() {
        // Runs before every test, because Robolectric makes a new application for each test.
        Robolectric.buildContentProvider(BasePopupInitializer.class).create("com.github.razerdp." + app().getPackageName() + ".BasePopupInitializer");
    }

    /**
     * The application Robolectric created for the current test; a new one comes with each test, so
     * it must not be cached in a static field.
     */
    protected static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /** Runs the main looper (and its clock) until the condition holds; the server answers on real threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The wait is bounded by ten seconds of real time, not simulated time, because the
        // server's threads only make progress in real time.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // Each round moves the looper's clock 50 ms, running any messages and timers that fall
            // due, then sleeps 10 ms of real time for the server. So within the 10 s limit the
            // app's clock can run ahead by up to about 50 s if the condition is slow to hold.
            looper.idleFor(Duration.ofMillis(50));
            sleep(10);
        }
        // A final idle runs whatever the condition's change posted, without moving the clock.
        looper.idle();
    }

    /**
     * Waits in real time with the app's clock stopped until the condition holds: for requests the app sends and
     * answers off its main thread, while its timers must not run on.
     */
    protected static void waitOffClock(String what, BooleanSupplier condition) {
        // Polls about 1000 times at 10 ms, roughly ten seconds of real time, and never touches the
        // looper, so posted main-thread work and timers stay pending.
        for (int n = 0; !condition.getAsBoolean(); n++) {
            if (n > 1000) {
                fail("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    /** Lets the app run for a while of simulated time, with real time for the server. */
    protected static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Steps in 50 ms slices, each followed by 5 ms of real sleep, so run(5000) is 100 slices.
        // A value that is not a multiple of 50 is rounded up: run(120) takes slices at t = 0, 50
        // and 100 and advances 150 ms.
        for (long t = 0; t < millis; t += 50) {
            looper.idleFor(Duration.ofMillis(50));
            sleep(5);
        }
    }

    /** Waits until no request shows its loading dialog, i.e. until the requests that show one are answered. */
    protected static void waitForAnswers() {
        // Idles first, so that a request posted by the last action gets to show its loading dialog
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("requests answered", () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only SimpleLoadingDialog counts, so other open dialogs don't block; the
                // isShowing check skips loading dialogs that have already closed.
                if (dialog instanceof SimpleLoadingDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupted status rather than throwing, and the caller's loop keeps
            // polling.
            Thread.currentThread().interrupt();
        }
    }

    /** Logs in as a seeded user (by phone) the way a login stores it: the server's token in the app's store. */
    protected static String loginAs(String phone) {
        // The token is issued by the server's db directly, with no request from the app, and only
        // then saved where the app keeps it.
        JsonObject user = server.db.byField("users", "phone", phone);
        String token = server.db.login(user);
        UserInfoManager.getInstance(app()).saveToken(token);
        return token;
    }

    /** Starts the app from its launcher as a returning user: consent given, guide seen, permissions granted. */
    protected static MainActivity launchMain() {
        return launchMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts SplashActivity with this intent as a returning user; the MainActivity it opens is destroyed after the test. */
    protected static MainActivity launchMain(Intent splashIntent) {
        // Granted before the splash screen is built, so it finds these permissions already held.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // apply updates the in-memory preferences at once, so the splash built on the next line
        // already reads these values.
        SPUtils.getInstance(app()).putBoolean("is_agree_user_protocol", true).putBoolean("is_first_enter", false).apply();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // waitUntil advances the clock, which lets any delay in the splash elapse before its
        // started intent is checked.
        waitUntil("SplashActivity to open MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // Robolectric only records the intent the splash started, so it is built into a real
        // MainActivity here.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        // Recorded before setup, so that even a MainActivity whose setup throws is destroyed in
        // leaveTheApp.
        mainControllers.add(main);
        return main.setup().get();
    }

    /**
     * Unregisters the MainActivities of launchMain from the app's static EventBus, as leaving the app would, and
     * drops the subscribers of the screens a test left open, so that no later test's event (a login, say) reaches
     * them and sends their requests; then closes every window the test left open (dialogs through their own
     * dismiss, which a late answer may call again; activities and pops): a live one would run a layout pass, with
     * listeners such as ImmersionBar's keyboard one, while Robolectric sets up the next test.
     */
    @After
    public void leaveTheApp() throws ReflectiveOperationException {
        for (ActivityController<MainActivity> main : mainControllers) {
            main.destroy();
        }
        mainControllers.clear();
        // Clearing EventBus's static defaultInstance field makes the next EventBus.getDefault
        // build a fresh bus, which drops every subscriber any screen left registered.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Iterates over a copy, so changes to the shown-dialog list during dismiss cannot disturb
        // the loop.
        for (Dialog dialog : new ArrayList<>(ShadowDialog.getShownDialogs())) {
            dialog.dismiss();
        }
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            // The true flag removes each remaining window at once, activities and pops alike.
            global.removeView(global.getRootView(name), true);
        }
    }

    /** The activity that the given one started last, built and set up as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity consumes the intent, so a second call on the same activity yields
        // the next one started, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            // fail throws an AssertionError, so the lines below never see a null intent.
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        ComponentName component = intent.getComponent();
        try {
            // The class comes from the intent's component, so the caller's T must match it; a
            // wrong T only shows up as a ClassCastException where the result is used.
            Class<T> type = (Class<T>) Class.forName(component.getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the screen to start the next one and builds it. */
    protected static <T extends Activity> T next(Activity from) {
        // peek leaves the intent in place for follow to take.
        waitUntil("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /** The reward video (RewardVideoAdActivity) that the screen opens, once it plays. */
    protected static <T extends Activity> T video(Activity from) {
        T video = next(from);
        // Advances 100 ms of app time before the caller acts on the video.
        run(100);
        return video;
    }

    /** The user leaves the playing video after 5 s, before its countdown ends, and it closes. */
    protected static void leaveEarly(Activity video) {
        // The 5000 ms pass in 100 steps of 50 ms; run(500) afterwards lets the close take effect
        // before isFinishing is checked.
        run(5000);
        video.onBackPressed();
        run(500);
        assertTrue(video.isFinishing());
    }

    /** The class name of the activity that the given one started last, without starting it. */
    protected static String nextStarted(Activity from) {
        // Consumes the intent, like follow, but leaves the activity unbuilt; returns null when
        // nothing was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** What the share stand-in (com.umeng.socialize.ShareAction) was handed so far in this test, in order. */
    protected static List<String> shared() {
        List<String> shares = new ArrayList<>();
        // Each log message under the ShareAction tag counts as one share, in the order it was
        // logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) {
            shares.add(item.msg);
        }
        return shares;
    }

    /** The file of the next picture the activity saves to the gallery: Robolectric's media store keeps none, so the test holds it. */
    protected static ByteArrayOutputStream galleryFile(Activity activity) {
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The resolver gives each insert the id after this counter, so resetting it to 0 makes the
        // next image insert .../1, the URI whose output stream is registered below.
        resolver.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), file);
        return file;
    }

    /** Every shown window's root view, dialogs and pops included, topmost last. */
    protected static List<View> windows() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            // When the root has children, its first child's context is checked, since the root's
            // own context may not lead back to the activity that owns the window.
            View inside = root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0 ? ((ViewGroup) root).getChildAt(0) : root;
            if (!isOfFinishingActivity(inside.getContext())) { // a finished activity's windows are gone on a device
                roots.add(root);
            }
        }
        return roots;
    }

    private static boolean isOfFinishingActivity(Context context) {
        // Unwraps ContextWrappers until an Activity or a plain base context is reached; a window
        // with no Activity behind it is always kept.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    /** The shown view with this id name in any window (topmost first), or null. */
    protected static View find(String idName) {
        // getIdentifier returns 0 for an unknown name, and views without an id carry View.NO_ID
        // (-1), so an unknown name simply finds nothing.
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        List<View> roots = windows();
        // Walks the roots from the end, so the topmost window wins when a dialog and the screen
        // beneath it both hold the id.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = findById(roots.get(i), id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** The first shown view with this id under the given one; unlike findViewById it also looks into pops' roots. */
    private static View findById(View view, int id) {
        // A hidden view cuts off its whole subtree; the search is depth-first and the first match
        // wins.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findById(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown TextView whose text is exactly this, in any window (topmost first), or null. */
    protected static TextView findText(String text) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView found = findText(roots.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown TextView whose text is exactly this under the given view (e.g. an activity's decor view), or null. */
    protected static TextView findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the exact characters of any CharSequence and ignores spans, so
        // extra spaces or a different case do not match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with this id name; fails when there is none or a finger couldn't tap it (see tap). */
    protected static void click(String idName) {
        View v = find(idName);
        if (v == null) {
            fail("no shown view #" + idName);
        }
        tap(v, "#" + idName);
    }

    /** Taps the shown text, as a finger does: the text or its nearest clickable parent; fails when there is none or it can't be tapped. */
    protected static void clickText(String text) {
        View v = findText(text);
        if (v == null) {
            fail("no shown text \"" + text + "\"");
        }
        // Stops at the first clickable ancestor, or at the last View in the parent chain if none
        // is clickable.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v, "\"" + text + "\"");
    }

    /** Taps the shown text within this activity's window only, as a finger does; fails when there is none or it can't be tapped. */
    protected static void clickText(Activity in, String text) {
        // The same search as above, but limited to this activity's decor view, so a dialog shown
        // over it is ignored.
        View v = findText(in.getWindow().getDecorView(), text);
        if (v == null) {
            fail("no shown text \"" + text + "\" in " + in.getClass().getSimpleName());
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        tap(v, "\"" + text + "\"");
    }

    /** Taps the view as a finger does, after a layout pass: fails when it is not shown or has no area to tap. */
    private static void tap(View v, String what) {
        // The idle first lets pending layout give the view its size; a view that was never laid
        // out is 0x0 and fails here instead of being clicked.
        shadowOf(Looper.getMainLooper()).idle();
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            fail(what + " can't be tapped: " + (v.isShown() ? "size " + v.getWidth() + "x" + v.getHeight() : "not shown"));
        }
        v.performClick();
        // Idling afterwards runs what the click posted, such as a dialog being shown or a request
        // being started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the wheel of the topmost shown picker to its nth item and confirms ("确定"). */
    protected static void pickOption(int n) {
        List<View> roots = windows();
        // Only the last window, the topmost, is searched for a NumberPicker, and the search does
        // not check visibility.
        NumberPicker wheel = wheel(roots.get(roots.size() - 1));
        if (wheel == null) {
            fail("no shown picker");
        }
        // setValue takes the picker's value, which equals the item's index only when its minimum
        // is 0; it does not call the value-change listener, so the choice is whatever the picker
        // holds when confirm is tapped.
        wheel.setValue(n);
        clickText("确定");
    }

    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps pay at the shown cashier with WeChat installed (signed as its SDK checks it), which takes the payment. */
    protected static void handToWechat() {
        // An installed-package record for com.tencent.mm, added to Robolectric's package manager,
        // so the SDK's checks for an installed WeChat find it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Reads the SDK's own class file as bytes; ISO-8859-1 keeps each byte as one char, and the
        // first run of hex digits that starts with the given prefix becomes the signature.
        try (InputStream in = IWXAPI.class.getResourceAsStream("WXApiImplComm.class")) { // the certificate the SDK compares
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            Matcher m = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
            m.find();
            wechat.signatures = new Signature[]{new Signature(m.group())};
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app().getPackageManager()).installPackage(wechat);
        click("tv_solid");
        // The hand-off is looked for among the activities started from the application, then
        // consumed so it does not linger in that list.
        waitUntil("the payment handed to WeChat", () -> shadowOf(app()).peekNextStartedActivity() != null);
        shadowOf(app()).getNextStartedActivity();
    }

    /** WeChat answers that the payment it took went through; the cashier then asks the stand-in whether it is paid. */
    protected static void wechatAnswersPaid() {
        wechatAnswers(0);
    }

    /** WeChat answers the payment it took with this errCode (0 paid, -1 failed, -2 cancelled), as WeChat sends it. */
    protected static void wechatAnswers(int errCode) {
        // Builds the answer the way WeChat sends it: the response is written into a bundle and
        // sent through MMessageActV2 to this package's WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The wrapper reports WeChat's package name as the sender of the message.
        MMessageActV2.send(new ContextWrapper(app()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // send starts the target activity through the context, and Robolectric records that
        // intent. It gets the token extra and is delivered by building WXPayEntryActivity with it,
        // whose onCreate passes it to handleAnswer.
        Intent answer = shadowOf(app()).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
    }
}
