/*
 * Drives SplashActivity through Robolectric with a launcher intent and checks each path a start
 * can take: the consent dialog on first start, leaving when consent is still refused, the timed
 * hop to GuideActivity or MainActivity, and the splash ad that a MainActivity start stores for the
 * next start. The tests share state through SPUtils keys such as is_agree_user_protocol,
 * is_first_enter and splash_ad_type, and through the server's splash table. A test that changes a
 * server row puts it back in a finally block. Permissions are granted before every test, so no
 * launch waits on a runtime prompt.
 */
package com.veldetix.wangdeduo.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavovel.baselibrary.utils.SPUtils;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.frame.tinker.TinkerManager;
import com.veldetix.wangdeduo.global.AppApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts from its launcher: consent, permissions, the splash ad, then the guide or the main frame. */
public class AppStartTest extends AppTestBase {

    @Before
    public void grantPermissions() {
        // Granted before each test so that the launched activities already hold storage, phone
        // state and location permissions.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Activity launch() {
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the start look like a tap on the launcher icon;
        // the last test builds an intent without them and sees the splash only close.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start and resume and makes the activity visible, so its dialog and
        // views can be found as soon as this returns.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    /** The manifest's Application runs Tinker's loader first, then the app's ApplicationLike, which installs Tinker with the loader's result. */
    @Test
    public void tinkerLoaderRunsAtStart() throws Exception {
        // mAppLike is static, so get(null) reads it without an instance; renaming the field makes
        // this throw NoSuchFieldException.
        Field installed = TinkerManager.class.getDeclaredField("mAppLike");
        installed.setAccessible(true);
        ApplicationLike appLike = (ApplicationLike) installed.get(null);
        assertTrue(appLike instanceof AppApplication);
        assertSame(app(), appLike.getApplication());
        Intent result = appLike.getTinkerResultIntent();
        // A fresh test install has no patch directory, so the loader returns this error code
        // rather than success; the cost-time extra checked next shows the loader still ran.
        assertEquals(ShareConstants.ERROR_LOAD_PATCH_DIRECTORY_NOT_EXIST, ShareIntentUtil.getIntentReturnCode(result));
        assertTrue("TinkerLoader.tryLoad's result", result.hasExtra(ShareIntentUtil.INTENT_PATCH_COST_TIME));
    }

    @Test
    public void firstStartAsksConsentThenOpensTheGuide() {
        Activity splash = launch();
        assertNotNull("consent dialog", find("tv_agree"));

        // disagreeing asks again; "查看协议" reopens the consent dialog
        click("tv_not_agree");
        // This link brings the consent dialog back, so the following click on tv_agree answers it.
        clickText("查看协议");
        click("tv_agree");

        // The agreement is persisted, which is what lets laterStartGoesToTheMainFrame skip the
        // dialog by setting the same key.
        assertTrue(SPUtils.getInstance(app()).getBoolean("is_agree_user_protocol", false));
        // Waits out the splash delay before checking which activity was started.
        run(1600);
        assertEquals(GuideActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void stillDisagreeingLeaves() {
        Activity splash = launch();
        click("tv_not_agree");
        clickText("仍不同意");
        assertTrue(splash.isFinishing());
        assertFalse(SPUtils.getInstance(app()).getBoolean("is_agree_user_protocol", false));
    }

    @Test
    public void laterStartGoesToTheMainFrame() {
        // Setting both flags skips the consent dialog and the guide, so the splash goes straight
        // to MainActivity.
        SPUtils.getInstance(app()).putBoolean("is_agree_user_protocol", true).putBoolean("is_first_enter", false).apply();
        Activity splash = launch();
        run(1600);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    /** MainActivity stores the next start's splash ad, which that start shows before MainActivity: own image (0), qubian (1). */
    @Test
    public void prefetchedSplashAdShowsOnTheNextStart() {
        SPUtils sp = SPUtils.getInstance(app());
        launchMain();
        // MainActivity fetches the ad in the background, so the test polls until the image path is
        // written instead of checking at once.
        waitUntil("splash ad image", () -> !sp.getString("splash_ad_image_path", "").isEmpty());
        // The default of 2 makes a missing key fail here, since only type 0 is expected.
        assertEquals(0, sp.getInt("splash_ad_type", 2));
        assertTrue(new File(sp.getString("splash_ad_image_path", "")).length() > 0);
        Activity splash = launch();
        assertNotNull("own ad image", find("iv_ad"));
        // The skip counter starts at 5: after 4500 ms nothing has started, and after 6000 ms in
        // all MainActivity has.
        assertEquals("跳过 5", ((TextView) find("tv_skip")).getText().toString());
        run(4500);
        assertNull(nextStarted(splash));
        run(1500);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));

        // Status 1 on the first splash row makes the next fetch store type 1; the finally block
        // sets it back to 0 so later tests see the seeded row.
        JsonObject ad = server.db.table("splash").get(0);
        ad.addProperty("status", 1);
        try {
            launchMain();
            waitUntil("qubian splash type", () -> sp.getInt("splash_ad_type", 2) == 1);
            splash = launch();
            assertNull(splash.findViewById(R.id.iv_ad));
            run(100);
            assertEquals(MainActivity.class.getName(), nextStarted(splash));
        } finally {
            ad.addProperty("status", 0);
        }
    }

    /** An own ad with no stored image goes straight on; a start that is no launcher or link only closes after its ad. */
    @Test
    public void splashAdWithoutImageGoesOnAndOtherStartsOnlyClose() {
        // Type 0 with no stored image path: the splash has nothing to show, so it starts
        // MainActivity at once and shows no skip counter.
        SPUtils.getInstance(app()).putBoolean("is_agree_user_protocol", true).putBoolean("is_first_enter", false)
                .putInt("splash_ad_type", 0).apply();
        Activity splash = launch();
        assertNull(find("tv_skip"));
        assertEquals(MainActivity.class.getName(), nextStarted(splash));

        SPUtils.getInstance(app()).putInt("splash_ad_type", 1).apply();
        // An explicit intent with no launcher action or category: after its ad the activity
        // finishes without starting anything.
        splash = Robolectric.buildActivity(SplashActivity.class, new Intent(app(), SplashActivity.class)).setup().get();
        run(100);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
    }
}
