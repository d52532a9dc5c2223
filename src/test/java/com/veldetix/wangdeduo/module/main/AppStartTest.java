package com.veldetix.wangdeduo.module.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.quavovel.baselibrary.utils.SPUtils;
import com.veldetix.wangdeduo.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36: the app starts from its launcher: consent, permissions, then the guide or the main frame. */
public class AppStartTest extends AppTestBase {

    @Before
    public void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void firstStartAsksConsentThenOpensTheGuide() {
        Activity splash = launch();
        assertNotNull("consent dialog", find("tv_agree"));

        // disagreeing asks again; "查看协议" reopens the consent dialog
        click("tv_not_agree");
        clickText("查看协议");
        click("tv_agree");

        assertTrue(SPUtils.getInstance(app()).getBoolean("is_agree_user_protocol", false));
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
        SPUtils.getInstance(app()).putBoolean("is_agree_user_protocol", true).putBoolean("is_first_enter", false).apply();
        Activity splash = launch();
        run(1600);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }
}
