/*
 * Watches WaveEffectView's two scrolling bitmap copies by overriding postInvalidate. Each redraw
 * request draws the view onto a Canvas that only records the left offset of every drawBitmap call,
 * and the sum of those offsets is stored as one frame. The test first checks that the copies drift
 * out of lockstep, which shows that each copy has its own animator. It then lays out a fresh view
 * at a new width, detaches it, and checks that no redraw request follows.
 */
package com.bellenix.xunai.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.CleanStart;

@RunWith(RobolectricTestRunner.class)
public class WaveEffectViewTest {
    @Rule
    public CleanStart clean = new CleanStart();

    /** For each frame the view asks to redraw: how far its two wave copies are from mirroring each other. */
    private final List<Float> frames = new ArrayList<>();

    /**
     * Creates a view that is width by 16 px, attaches it and lays it out. draw() runs inside
     * postInvalidate, so each recorded frame matches exactly one redraw request, and the subclass
     * takes width from this call.
     */
    private WaveEffectView laidOut(FrameLayout container, int width) {
        WaveEffectView view = new WaveEffectView(container.getContext(), null) {
            @Override
            public void postInvalidate() {
                List<Float> lefts = new ArrayList<>();
                draw(new Canvas() {
                    @Override
                    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                        lefts.add(left);
                    }
                });
                // Moved together, the copies keep left0 + left1 == -(bitmap width - view width).
                frames.add(lefts.get(0) + lefts.get(1) + 64 - width);
            }
        };
        container.addView(view, new FrameLayout.LayoutParams(width, 16));
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(16, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 16);
        return view;
    }

    @Test
    public void theTwoCopiesMoveEachByItsOwnAnimatorWhichStopWhenDetached() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        laidOut(container, 32);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of looper time must produce at least one frame off by more than 4 px,
        // which cannot happen while the copies move together.
        assertTrue(frames.toString(), frames.stream().anyMatch(f -> Math.abs(f) > 4));

        container.removeAllViews();
        WaveEffectView view = laidOut(container, 32);
        // Relaying the view at width 33 after attach, then removing it, leaves no running
        // animator. frames is cleared after the removal, so only requests made while detached are
        // counted, and there must be none.
        view.layout(0, 0, 33, 16);
        container.removeView(view);
        frames.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, frames.size());
    }
}
