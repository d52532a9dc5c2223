// Stand-in for the qubian ad SDK, which no registry serves: init succeeds, a splash is shown and dismissed at once, a reward video is loaded, shown and rewarded, then closed after its watch time; no ad is drawn.
package com.qubian.mob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qubian.mob.config.QbInitConfig;
import com.qubian.mob.config.QbRewardVideoConfig;
import com.qubian.mob.config.QbSplashConfig;

import java.util.UUID;

public class QbManager {

    /** How long a reward video stays up before it is closed, as a watched one would. */
    private static final long REWARD_VIDEO_MILLIS = 3000;
    private static final Object REWARD_TOKEN = new Object();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public enum Orientation {
        VIDEO_VERTICAL
    }

    public interface IsInitListener {

        void onFail(String msg);

        void onSuccess();
    }

    public interface SplashLoadListener {

        void onFail(String msg);

        void onDismiss();
    }

    public abstract static class RewardVideoLoadListener {

        /** The ad is shown; orderNo names this showing for the reward callbacks. */
        public void onExposure(String orderNo) {
        }

        public void onClick() {
        }

        public void onSkippedVideo() {
        }

        public abstract void onFail(String msg);

        public abstract void onClose();

        public abstract void onRewardVideoCached(RewardPosition position);

        public abstract void onRewardVerify();
    }

    private QbManager() {
    }

    public static void init(Context context, QbInitConfig config, IsInitListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static void loadSplash(QbSplashConfig config, Activity activity, final SplashLoadListener listener) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDismiss();
            }
        });
    }

    public static void loadRewardVideo(final QbRewardVideoConfig config, Activity activity, final RewardVideoLoadListener listener) {
        long now = SystemClock.uptimeMillis();
        sHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoCached(new RewardPosition(config.codeId));
                listener.onExposure(config.codeId + "_" + UUID.randomUUID().toString().replace("-", ""));
                listener.onRewardVerify();
            }
        }, REWARD_TOKEN, now);
        sHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                listener.onClose();
            }
        }, REWARD_TOKEN, now + REWARD_VIDEO_MILLIS);
    }

    /** Drops the reward videos still loading or showing; they report nothing more. */
    public static void destroyRewardVideoAll() {
        sHandler.removeCallbacksAndMessages(REWARD_TOKEN);
    }
}
