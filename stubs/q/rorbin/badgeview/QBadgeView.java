// Stand-in for the badgeview library (QBadgeView), which no registry serves: a view bound over its target that draws the badge number at the target's top-right corner.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

public class QBadgeView extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mBadgeNumber;
    private float mPadding;
    private float mOffsetX;
    private float mOffsetY;

    public QBadgeView(Context context) {
        super(context);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(px(11, true));
        mBackgroundPaint.setColor(0xFFE84E40);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(0);
        mPadding = px(5, true);
        setShowShadow(true);
    }

    private float px(float value, boolean isDpValue) {
        return isDpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) : value;
    }

    /**
     * Puts a frame in the target's place holding the target and this badge over it. In a
     * RelativeLayout or ConstraintLayout the frame takes the target's id, so the siblings'
     * rules still find it.
     */
    public QBadgeView bindTarget(View target) {
        // A target that is already wrapped gets wrapped in a second frame here, while the library
        // adds the badge to the existing container.
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent == null) {
            throw new IllegalStateException("the badge target must have a parent");
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        if (parent instanceof RelativeLayout || parent instanceof ConstraintLayout) {
            frame.setId(target.getId());
        }
        // A size of 0 (a weighted size) is the frame's to take; the target then fills the frame.
        frame.addView(target, new FrameLayout.LayoutParams(
                params.width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : params.width,
                params.height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : params.height));
        frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, params);
        return this;
    }

    /** 0 hides the badge; above 99 it shows "99+". */
    public QBadgeView setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    public QBadgeView setBadgeTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isDpValue) {
        mTextPaint.setTextSize(px(size, isDpValue));
        invalidate();
        return this;
    }

    public QBadgeView setBadgePadding(float padding, boolean isDpValue) {
        mPadding = px(padding, isDpValue);
        invalidate();
        return this;
    }

    /** Moves the badge from the top-right corner: x to the left, y down. */
    public QBadgeView setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = px(offsetX, isDpValue);
        mOffsetY = px(offsetY, isDpValue);
        invalidate();
        return this;
    }

    public QBadgeView setShowShadow(boolean showShadow) {
        mBackgroundPaint.setShadowLayer(showShadow ? px(1, true) : 0, 0, showShadow ? px(1, true) : 0, 0x33000000);
        invalidate();
        return this;
    }

    public QBadgeView stroke(int color, float width, boolean isDpValue) {
        mStrokePaint.setColor(color);
        mStrokePaint.setStrokeWidth(px(width, isDpValue));
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeNumber == 0) {
            return;
        }
        // This stub shows a negative number as its digits, such as "-1", while the library draws a
        // plain dot with no text for it.
        String text = mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float height = textHeight + 2 * mPadding;
        float width = Math.max(height, mTextPaint.measureText(text) + 2 * mPadding);
        // Kept inside this view, so the frame does not clip the badge or its stroke.
        float inset = mStrokePaint.getStrokeWidth() / 2;
        float right = Math.min(getWidth() - mOffsetX, getWidth() - inset);
        float top = Math.max(mOffsetY, inset);
        mRect.set(right - width, top, right, top + height);
        float radius = height / 2;
        canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
        if (mStrokePaint.getStrokeWidth() > 0) {
            canvas.drawRoundRect(mRect, radius, radius, mStrokePaint);
        }
        canvas.drawText(text, mRect.centerX(), mRect.centerY() - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }
}
