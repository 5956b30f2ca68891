/*
 * A horizontal progress bar view drawn as a reached segment, an unreached segment and a round
 * thumb at the boundary between them. The constructor picks the reached color from a resource,
 * sizes the bar and thumb from a 4dp base, sets padding and initial progress, and only then
 * creates the paints. On every draw, calculateDrawArea recomputes both rectangles and the thumb
 * centre from the current size, padding, progress and max. The setters validate their input and
 * call invalidate so that the next draw picks up the change.
 */
package com.dravilix.sdk.versionupdates;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dravilix.sdk.utils.Utils;

public class LoadingProgress extends View {
    private int mMaxProgress = 100;

    //进度
    private int mCurrentProgress = 0;

    private final int mOutsideThumbColor = Color.rgb(255, 255, 255);

    /**
     * Always set to the reached bar color in the constructor, so the thumb centre matches the
     * filled part of the bar.
     */
    private final int mInnerThumbColor ;

    private float mThumbX;
    private float mThumbY;

    // The radius of the thumb in pixels
    private float mThumbRadius;

    /**
     * Base bar thickness in pixels, taken from dp2px(4f), so it already includes the +0.5 from
     * dp2px.
     */
    private final float default_bar_height;
    private float mBarHeight;


    private final int mUnreachedBarColor = Color.rgb(238, 236, 231);

    private final int mReachedBarColor ;

    private RectF mUnreachedRectF = new RectF(0,0,0,0);
    private RectF mReachedRectF = new RectF(0,0,0,0);

    private Paint mInnerThumbPaint;
    private Paint mOutsideThumbPaint;

    private Paint mReachedBarPaint;
    private Paint mUnreachedBarPaint;




    public LoadingProgress(Context context) {
        this(context, null);
    }

    public LoadingProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //if want to customization the color,must change this color Attribute
        int color = context.getResources().getColor(Utils.addRInfo("color", "dravilix_main_button_color"));
        // getColor returns 0 for a fully transparent color value, so 0 is treated as unset and
        // replaced with the fixed default.
        if (color == 0) {
            color = Color.rgb(255, 203, 26);
        }
        mReachedBarColor = color;
        mInnerThumbColor = mReachedBarColor;

        default_bar_height = dp2px(4f);

        // At density 2 the bar is 8.5px and the thumb radius is 1.618 * 8.5 ≈ 13.75px, so the
        // thumb is much taller than the bar.
        mThumbRadius = 1.618f * default_bar_height;
        mBarHeight = default_bar_height;

        // At density 2, (int) 8.5 = 8, so each side gets 10px of padding; measure adds this
        // padding and calculateDrawArea subtracts it from the bar's length.
        int padding = (int) dp2px(4f);
        setPadding(padding + 2, padding + 2, padding + 2, padding + 2);

        // Runs before initializePainters, which is fine because invalidate only schedules a later
        // draw and the paints exist by then.
        setProgressAndMax(0, mMaxProgress);
        initializePainters();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // Only the bar thickness; measure adds the vertical padding on top of it.
        return (int) mBarHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int measuredWidth = measure(widthMeasureSpec, true);
        final int measuredHeight = measure(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Determines the width or height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @param isWidth Is the current view being measured a width or a height?
     * @return The measured size of the view, honoring constraints from measureSpec
     */
    private int measure(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom() ;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // In AT_MOST mode the width takes the larger value, so the bar fills all the space
            // offered, while the height takes the smaller value; e.g. an 8px bar plus 20px padding
            // under an AT_MOST height of 100 gives 28.
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Recomputed on each draw, so size and progress changes show up without extra bookkeeping.
        calculateDrawArea();

        canvas.drawRect(mReachedRectF,mReachedBarPaint);

        canvas.drawRect(mUnreachedRectF,mUnreachedBarPaint);

        // The white outer circle is drawn after both bars and the inner circle over it at 0.718 of
        // the radius, which leaves a white ring around a colored dot.
        canvas.drawCircle(mThumbX,mThumbY, mThumbRadius,mOutsideThumbPaint);

        canvas.drawCircle(mThumbX,mThumbY, 0.718f *mThumbRadius,mInnerThumbPaint);

    }

    private void initializePainters() {
        mInnerThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerThumbPaint.setColor(mInnerThumbColor);

        mOutsideThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutsideThumbPaint.setColor(mOutsideThumbColor);

        mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedBarPaint.setColor(mReachedBarColor);

        mUnreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnreachedBarPaint.setColor(mUnreachedBarColor);


    }

    private void calculateDrawArea() {

        mReachedRectF.left = getPaddingLeft();
        mReachedRectF.top =  (getHeight() / 2.0f) - (mBarHeight/2.0f);
        // The content width is divided by max and scaled by progress; e.g. width 300, padding 10
        // on each side, max 100, progress 40 gives 280 / 100 * 40 + 10 = 122.
        mReachedRectF.right = ((float)(getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f)) * getProgress() + getPaddingLeft();
        mReachedRectF.bottom = (getHeight() / 2.0f) + (mBarHeight/2.0f);


        // Starts where the reached part ends, so together the two rectangles span the whole
        // content width.
        mUnreachedRectF.left = mReachedRectF.right;
        mUnreachedRectF.right = getWidth()-  getPaddingRight();
        mUnreachedRectF.top  = (getHeight() / 2.0f) + (-mBarHeight/2.0f);
        mUnreachedRectF.bottom = (getHeight() / 2.0f) + (mBarHeight/2.0f);

        mThumbX = mReachedRectF.right;
        // The midpoint between top and bottom, which works out to getHeight() / 2.
        mThumbY = (mReachedRectF.top - mReachedRectF.bottom) / 2.0f + mReachedRectF.bottom;

    }


    public int getProgress() {
        return mCurrentProgress;
    }

    public int getMax() {
        return mMaxProgress;
    }

    public void setMax(int maxProgress) {
        // A zero or negative max is ignored, which keeps the divisor in calculateDrawArea
        // positive.
        if (maxProgress <= 0) {
            return;
        }
        mMaxProgress = maxProgress;
        invalidate();
    }

    /**
     * @param progress 0~ max;
     */
    public void setProgress(int progress) {
        // Values outside 0..max are dropped silently, with no redraw.
        if (progress > getMax() || progress < 0) {
            return;
        }
        mCurrentProgress = progress;
        invalidate();


    }

    public void setProgressAndMax(int progress, int maxProgress) {
        // Progress is checked against the current max before the new max is applied; with max 100,
        // setProgressAndMax(150, 200) sets max to 200 but leaves progress unchanged.
        if (progress <= getMax() && progress >= 0) {
            mCurrentProgress = progress;
        }

        if (maxProgress > 0) {
            mMaxProgress = maxProgress;
        }
        invalidate();
    }

    public float dp2px(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        // The +0.5 makes a later int cast round to the nearest pixel, e.g. 4dp at density 2 gives
        // 8.5 and casts to 8.
        return (dp * scale) + 0.5f;
    }
}
