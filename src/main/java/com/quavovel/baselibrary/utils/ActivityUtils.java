/*
 * Keeps the live activities in order of most recent creation or resume, so the last element is the
 * top one. register clears the list and hooks lifecycle callbacks; lookups only reflect activities
 * seen after that.
 */
package com.quavovel.baselibrary.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈。Utils.init 注册生命周期回调后，按创建和恢复的先后记录存活的 Activity。
 */
public final class ActivityUtils {
    private static final List<Activity> sActivities = new ArrayList<>();

    private ActivityUtils() {
    }

    static void register(Application app) {
        sActivities.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                moveToTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                moveToTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Removing on destroy stops the list from holding finished activities and keeps
                // getTopActivity from returning one.
                sActivities.remove(activity);
            }
        });
    }

    /**
     * Removing before adding keeps each activity in the list once and moves it to the end. For
     * example, A created, B created, B destroyed, then A resumed leaves A on top.
     */
    private static void moveToTop(Activity activity) {
        sActivities.remove(activity);
        sActivities.add(activity);
    }

    /**
     * @return 栈顶的 Activity，没有时返回 null
     */
    public static Activity getTopActivity() {
        return sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
    }

    /**
     * 结束栈中所有该类的 Activity
     */
    public static void finishActivity(Class<? extends Activity> clazz) {
        // Loops over a copy so the list can change while activities finish. Only exact class
        // matches are finished; subclasses are left alone.
        for (Activity activity : new ArrayList<>(sActivities)) {
            if (activity.getClass().equals(clazz)) {
                activity.finish();
            }
        }
    }
}
