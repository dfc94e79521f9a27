/*
 * Clips an image view's drawing to a rounded rectangle the size of the view. The radius comes from
 * the radius attribute, falls back to a default, and can be changed in dp through setRadius. The
 * clip path is rebuilt on size changes and again on every draw. onDraw wraps the parent drawing in
 * a save and restore, so the clip does not affect later drawing on the canvas.
 */
package com.bellenix.xunai.view;

import util.DensityUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bellenix.module_base.imageLoader.LifeCallBackImageView;
import com.bellenix.xunai.R;

/**
 * 实现圆角
 * 默认半径是10
 */
public class RoundedImageView extends LifeCallBackImageView {
    private Path clipPath = new Path();
    private RectF bounds = new RectF();
    // 圆角半径
    private float radius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // When the radius attribute is unset the radius is 10dp converted to pixels.
        radius = typedArray.getDimension(R.styleable.RoundedImageView_radius,DensityUtil.dp(10.0F));
        typedArray.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The draw filter asks for anti-aliasing and bitmap filtering when the image is drawn
        // inside the clip.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int saveCount = canvas.save();
        float width = getWidth();
        float height = getHeight();

        // The path is rebuilt from the current size and radius on each draw, so a setRadius change
        // shows on the next frame without any size change.
        clipPath.reset();
        bounds.set(0, 0, width, height);
        // Equal x and y radii give circular corners; a 200 by 100 px view with radius 20 px gets
        // 20 px arcs at all four corners.
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CCW);
        clipPath.close();
        canvas.clipPath(clipPath);

        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Prepares the path for the new size; onDraw rebuilds it the same way before clipping.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        bounds.set(0, 0, w, h);
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CCW);
        clipPath.close();
    }

    /**
     * value is in dp and goes through the same helper as the default; postInvalidate may be called
     * from any thread.
     */
    public void setRadius(int value){
        this.radius = DensityUtil.dp(value);
        postInvalidate();
    }
}
