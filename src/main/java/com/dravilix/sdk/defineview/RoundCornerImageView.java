/*
 * An ImageView that clips everything it draws to a rectangle with rounded corners. Its three
 * constructors match the standard View constructors, so it can be created in code or inflated from
 * a layout, and each one sets up the same anti-aliased stroke Paint.
 */
package com.dravilix.sdk.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {

    private Paint paint;

    public RoundCornerImageView(Context context) {
        super(context);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current width and height, so the clip follows
        // any change in size.
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        // 以 15 像素圆角裁剪绘制区域
        path.addRoundRect(new RectF(0, 0, w, h), 15, 15, Path.Direction.CW);
        // Clipping has to come before super.onDraw. For a 200×100 view, image pixels outside the
        // rounded 200×100 rectangle are then never drawn.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
