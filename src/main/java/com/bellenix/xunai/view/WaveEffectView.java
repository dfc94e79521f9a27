/*
 * Animates two copies of a wave bitmap sliding sideways across the view. Each layout pass reads
 * the measured width, decodes the bitmap, computes how far it can slide and restarts two endlessly
 * reversing value animators. Their update listeners turn progress from 0 to 100 into x offsets and
 * request a redraw. onDraw paints the bitmap at both offsets once it is loaded, and attaching and
 * detaching the view restart and cancel the animators.
 */
package com.bellenix.xunai.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.njct.tcthl.R;

public class WaveEffectView extends View {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only constructors that take attributes exist, so code that builds the view must pass an
     * AttributeSet, which may be null.
     */
    public WaveEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WaveEffectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    //view对应的总宽度
    private int viewWidth;
    //两个叠加的波浪的x轴单独的动画
    private int waveX;
    //x偏移量的动画
    private int shiftX;
    //波浪宽度
    private int waveWidth;
    private Bitmap   waveBitmap;
    private Paint paint;
    private ValueAnimator waveAnimator;
    private ValueAnimator shiftAnimator;

    //初始化需要的数据
    private void initWave() {
        //1. 获取波浪图片
        waveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wave);
        paint = new Paint();
        paint.setAntiAlias(true);
        //获取波浪的宽度
        waveWidth = waveBitmap.getWidth() - viewWidth;
        waveX = -waveWidth;
        startAnimators();
    }

    //作用:波浪平移
    private void updateWaveX(ValueAnimator animation) {
        float value = (float) waveAnimator.getAnimatedValue();
        // Maps progress 0 to 100 onto -waveWidth to 0; with waveWidth 500, progress 50 gives 25 -
        // hmm, exactly 50 / 100 * 500 - 500 = -250.
        waveX = (int) (value / 100f * waveWidth - waveWidth);
        postInvalidate();
    }

    //作用:波浪x轴偏移
    private void updateShiftX(ValueAnimator animation) {
        // Maps progress onto 0 to waveWidth, and onDraw draws at minus that value; with waveWidth
        // 500, progress 40 gives shiftX 200, drawn at x -200. At the full width it is set back to
        // 0 after the redraw was requested.
        shiftX = (int) ((float) animation.getAnimatedValue()/100f*waveWidth);
        postInvalidate();
        if(shiftX == waveWidth){
            shiftX = 0;
        }
    }

    //启动动画
    private void startAnimators() {
        // A new layout replaces the running animators.
        if (waveAnimator != null) {
            waveAnimator.cancel();
            shiftAnimator.cancel();
        }
        //1 水平平移动画
        waveAnimator = ValueAnimator.ofFloat(0, 100);
        waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateWaveX(animation);
            }
        });
        waveAnimator.setDuration(2000);
        waveAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        waveAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        waveAnimator.start();

        //2. x轴偏移动画
        shiftAnimator = ValueAnimator.ofFloat(0f, 100f);
        shiftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateShiftX(animation);
            }
        });
        shiftAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        shiftAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shiftAnimator.setDuration(3000);
        shiftAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a layout pass has loaded the bitmap.
        if (waveBitmap != null) {
            //绘制波浪
            canvas.drawBitmap(waveBitmap, waveX, 0, paint);
            canvas.drawBitmap(waveBitmap, -shiftX, 0, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //1. 获取View的宽度
        viewWidth = getMeasuredWidth();
        initWave();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs again the animators stopped at detach.
        if (waveAnimator != null) {
            waveAnimator.start();
            shiftAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (waveAnimator != null) {
            waveAnimator.cancel();
            shiftAnimator.cancel();
        }
    }
}
