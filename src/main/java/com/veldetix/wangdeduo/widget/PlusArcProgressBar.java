/*
 * Custom view that draws a progress arc toward a monthly target: a background arc, a colored arc
 * over the reached share, a dot with a translucent halo at its tip, and a current/max value with a
 * message under the arc's top. onSizeChanged fixes the geometry from the view size, a 169dp
 * vertical radius and an 8dp top margin, and keeps a PathMeasure over the background arc.
 * setProgress stores the values, computes a fraction capped at 1 and animates mProgress from 0
 * toward it. On each frame invalidate triggers onDraw, which rebuilds the colored arc and places
 * the dot and texts. onDraw depends on onSizeChanged having run first, since the path measure is
 * created there.
 */
package com.veldetix.wangdeduo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.quavovel.baselibrary.utils.FormatUtils;
import com.quavovel.baselibrary.utils.SizeUtils;

public class PlusArcProgressBar extends View {

    private int mViewWidth;
    private int mViewHeight;

    //进度背景渐变颜色
    private static final int[] SWEEP_GRADIENT_COLORS = new int[]{Color.parseColor("#655DCF"), Color.parseColor("#655DCF")};
    //进度百分比渐变颜色
    private static final int[] ARC_INDICATOR_SWEEP_GRADIENT_COLORS = new int[]{Color.parseColor("#FFFFB7"), Color.parseColor("#FFFFB7")};

    private int mBgColor;//进度背景颜色
    private int mIndicatorColor;//进度颜色
    private int mProgressHeight;//进度条高度

    /**
     * Share of the target reached; setProgress caps it at 1 and animates it, and onDraw maps it
     * onto 5% to 95% of the arc.
     */
    private float mProgress = 0;//当前进度 0-1

    private float mMaxValue;
    private float mCurValue;

    private Paint mArcBgPaint;//扇形背景画笔
    private Paint mArcIndicatorPaint;//扇形进度画笔
    private Paint mCircleDotPaint;//小圆点画笔
    private Paint mAlphaCircleDotPaint;//外层小圆点画笔
    private Paint mStaticTextPaint;
    private Paint mDynamicTextPaint;

    private float mAngle;
    private RectF mArcRect;
    private int mArcHeight;
    private Float mRadius;
    private Path mArcBgPath;
    private Path mArcIndicatorPath;
    private PathMeasure mArcBgPathMeasure;
    /**
     * Measured once per size change so onDraw can turn a share into a distance along the
     * background arc.
     */
    private float mArcBgLength;
    //小圆点位置坐标
    private float[] mStartPos = {0, 0};
    /**
     * Reused on every frame as getPosTan output for the dot position and the arc midpoint, so no
     * arrays are allocated while drawing.
     */
    private float[] mCurPos = {0, 0};
    private float[] mMiddlePos = {0, 0};

    private Rect mStaticRect = new Rect();
    private Rect mDynamicTect = new Rect();

    //扇形角度占比
    private float mStartArcRadio = 0.05f;
    /**
     * Same 8dp as the halo drawn in onDraw; onSizeChanged takes it off the view height, so the
     * arc, whose top sits 8dp down, ends exactly on the bottom edge.
     */
    private int mAlphaCircleDotRadius = SizeUtils.dp2px(8);
    /**
     * Kept so the next setProgress call can cancel a running animation before starting its own.
     */
    private ValueAnimator mAnimator;

    public PlusArcProgressBar(Context context) {
        this(context, null);
    }

    public PlusArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlusArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        //初始化默认值
        mBgColor = Color.parseColor("#FF2E04");
        mIndicatorColor = Color.parseColor("#C99100");
        mProgressHeight = SizeUtils.dp2px(2);
        mProgress = 0;
        //扇形背景画笔
        mArcBgPaint = new Paint();
        mArcBgPaint.setAntiAlias(true);
        mArcBgPaint.setStyle(Paint.Style.STROKE);
        mArcBgPaint.setStrokeWidth(SizeUtils.dp2px(3));

        //扇形进度画笔
        mArcIndicatorPaint = new Paint();
        mArcIndicatorPaint.setAntiAlias(true);
        mArcIndicatorPaint.setStyle(Paint.Style.STROKE);
        mArcIndicatorPaint.setStrokeWidth(SizeUtils.dp2px(3));

        mArcRect = new RectF();

        mCircleDotPaint = new Paint();
        mCircleDotPaint.setAntiAlias(true);
        mCircleDotPaint.setStyle(Paint.Style.FILL);
        mCircleDotPaint.setColor(Color.parseColor("#FFFFB7"));

        mAlphaCircleDotPaint = new Paint();
        mAlphaCircleDotPaint.setAntiAlias(true);
        mAlphaCircleDotPaint.setStyle(Paint.Style.FILL);
        mAlphaCircleDotPaint.setColor(Color.parseColor("#4DFFFFFF"));

        mStaticTextPaint = new Paint();
        mStaticTextPaint.setAntiAlias(true);
        mStaticTextPaint.setTextSize(SizeUtils.dp2px(12));
        mStaticTextPaint.setColor(Color.parseColor("#FFFEA0"));

        mDynamicTextPaint = new Paint();
        mDynamicTextPaint.setAntiAlias(true);
        mDynamicTextPaint.setTextSize(SizeUtils.dp2px(16));
        mDynamicTextPaint.setFakeBoldText(true);
        mDynamicTextPaint.setColor(Color.parseColor("#FFFEA0"));

        mArcBgPath = new Path();
        mArcIndicatorPath = new Path();

        initCustomAttrs(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;

        // Vertical span the arc must cover, from the oval's top 8dp down to the view's bottom
        // edge.
        mArcHeight = mViewHeight - mAlphaCircleDotRadius;
        mRadius = SizeUtils.dp2px(169) + 0f;

        // The oval spans the full view width but is 338dp tall starting 8dp down, so it is a
        // circle only when the view is also 338dp wide.
        mArcRect.set(0, SizeUtils.dp2px(8), mViewWidth, SizeUtils.dp2px(8) + mRadius * 2);
        //进度背景渐变色
        SweepGradient sweepGradient = new SweepGradient(mViewHeight / 2, mViewHeight / 2, SWEEP_GRADIENT_COLORS, new float[]{0.25f, 0.72f});
        // The two colors in each gradient are equal, so both arcs paint in one solid color
        // whatever the stop positions or centre.
        mArcBgPaint.setShader(sweepGradient);
        //进度渐变色

        SweepGradient arcIndicatorSweepGradient = new SweepGradient(mViewHeight / 2, mViewHeight / 2, ARC_INDICATOR_SWEEP_GRADIENT_COLORS, new float[]{0.28f, 0.5f});
        mArcIndicatorPaint.setShader(arcIndicatorSweepGradient);

        mAngle = (float) (Math.acos(mViewWidth / (mRadius * 2)) * 180 / Math.PI);
        // With sin(mAngle) = (r − h)/r, the arc end at 180 + mAngle lies at y = 8dp + r −
        // r·sin(mAngle) = 8dp + h, the bottom edge. Example: a 108dp tall view gives h = 100dp,
        // sin = 69/169, mAngle ≈ 24.1° and sweep ≈ 131.8°. If h exceeds 2r, the asin argument
        // drops below −1 and the angle becomes NaN.
        mAngle = (float) (Math.asin((mRadius - mArcHeight) / mRadius) * 180 / Math.PI);
        mArcBgPath.reset();
        mArcBgPath.addArc(mArcRect, 180 + mAngle, 180 - 2 * mAngle);

        // With forceClosed false only the open arc is measured, so distance 0 is its left end and
        // the full length is its right end.
        mArcBgPathMeasure = new PathMeasure(mArcBgPath, false);
        mArcBgLength = mArcBgPathMeasure.getLength();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background goes down first so the colored arc and the dot paint over it.
        canvas.drawPath(mArcBgPath, mArcBgPaint);
        mArcIndicatorPath.reset();
        // The sweep share is 0.05 + p × 0.9, so progress 0 still shows 5% of the arc and progress
        // 1 stops at 95%; p = 0.25 gives 0.275.
        mArcIndicatorPath.addArc(mArcRect, 180 + mAngle, (180 - 2 * mAngle) * (mStartArcRadio + mProgress * (1 - 2 * mStartArcRadio)));
        canvas.drawPath(mArcIndicatorPath, mArcIndicatorPaint);
        // Uses the same share of the measured length as the colored arc, so the dot sits on that
        // arc's tip.
        mArcBgPathMeasure.getPosTan(mArcBgLength * (mStartArcRadio + mProgress * (1 - 2 * mStartArcRadio)), mCurPos, null);
        canvas.drawCircle(mCurPos[0], mCurPos[1], SizeUtils.dp2px(5), mCircleDotPaint);
        canvas.drawCircle(mCurPos[0], mCurPos[1], SizeUtils.dp2px(8), mAlphaCircleDotPaint);

        // Half the length is the arc's top, which gives the horizontal centre for both texts.
        mArcBgPathMeasure.getPosTan(mArcBgLength * 0.5f, mMiddlePos, null);

        String dynamicText = FormatUtils.formatDecimalsWithoutZero("" + mCurValue) + "/" + FormatUtils.formatDecimalsWithoutZero("" + mMaxValue);

        mDynamicTextPaint.getTextBounds(dynamicText, 0, dynamicText.length(), mDynamicTect);
        float dynamicTextWidth = mDynamicTect.width();

        // The left x is the centre minus half the measured width; the 70dp and 90dp baselines are
        // fixed and do not follow the arc height.
        canvas.drawText(dynamicText, mMiddlePos[0] - dynamicTextWidth / 2, SizeUtils.dp2px(70), mDynamicTextPaint);

        String staticText;

        // Chosen from the animated mProgress, so even a reached target shows the remaining-amount
        // message until the animation's final frame brings progress to 1.
        if (mProgress < 1)
            staticText = "还差" + FormatUtils.formatDecimalsWithoutZero("" + (mMaxValue - mCurValue)) + "贡献值即可完成本月指标";
        else
            staticText = "恭喜您已完成本月目标";

        mStaticTextPaint.setTextSize(SizeUtils.dp2px(12));
        mStaticTextPaint.getTextBounds(staticText, 0, staticText.length(), mStaticRect);
        float staticTextWidth = mStaticRect.width();

        canvas.drawText(staticText, mMiddlePos[0] - staticTextWidth / 2, SizeUtils.dp2px(90), mStaticTextPaint);
    }

    private void initCustomAttrs(Context context, AttributeSet attrs) {

    }

    public void setProgress(float curValue, float maxValue) {

        mCurValue = curValue;
        mMaxValue = maxValue;

        // Example: 30 of 120 gives 0.25. Only the top is capped, so a current above the max
        // becomes 1 and a negative current stays negative; a max of 0 with a positive current
        // gives infinity, which the cap turns into 1.
        mProgress = curValue * 1.0f / maxValue;

        if (mProgress > 1)
            mProgress = 1;

        // Cancelling first stops an earlier animation from writing mProgress alongside the new
        // one.
        if (mAnimator != null)
            mAnimator.cancel();
        // Each call starts again from 0, so the arc regrows from its 5% start over 1000ms instead
        // of moving on from the previous value.
        mAnimator = ValueAnimator.ofFloat(0, mProgress);
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the interpolated value in mProgress, and invalidate schedules
                // onDraw to redraw with it.
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }
}
