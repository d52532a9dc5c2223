/*
 * Cycles through a list of one-line texts. TextSwitcher keeps two TextViews from the factory and
 * animates between them: the new text slides in from below while the old one slides out upward.
 * start shows the first text without waiting and posts a Runnable that reposts itself, moving to
 * the next index every INTERVAL ms. stop removes that Runnable.
 */
package com.quavovel.baselibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Shows a list of one-line texts in turn, each sliding up in place of the last.
 */
public class TextSwitcherView extends TextSwitcher {
    /**
     * Milliseconds between texts.
     */
    private static final long INTERVAL = 3000;

    private String[] mTexts;
    private int mIndex;

    private final Runnable mNextText = new Runnable() {
        @Override
        public void run() {
            // The index wraps with modulo, so with 3 texts it goes 0, 1, 2, 0.
            mIndex = (mIndex + 1) % mTexts.length;
            setText(mTexts[mIndex]);
            // Reposting itself keeps the cycle going until stop() removes the callback.
            postDelayed(this, INTERVAL);
        }
    };

    public TextSwitcherView(Context context) {
        this(context, null);
    }

    public TextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(getContext());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                return textView;
            }
        });
        // Offsets are fractions of the view's own height: the new text enters from one height
        // below, and the old one leaves to one height above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    /**
     * Shows texts[0] at once, then the next text every few seconds, starting over after the last.
     */
    public void start(String[] texts) {
        // Any pending change is removed first, so calling start twice never leaves two loops
        // running.
        stop();
        if (texts == null || texts.length == 0) {
            return;
        }
        mTexts = texts;
        mIndex = 0;
        // setCurrentText shows the first text with no animation.
        setCurrentText(texts[0]);
        // With a single text the cycle is never posted, so it stays put.
        if (texts.length > 1) {
            postDelayed(mNextText, INTERVAL);
        }
    }

    public void stop() {
        // Only the pending change is canceled, and the current text stays on screen.
        removeCallbacks(mNextText);
    }
}
