/*
 * Checks drawableSize, which turns a Drawable's intrinsic width and height into a Compose Size and
 * returns Size.Unspecified when the drawable has none.
 */
package app.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;

import androidx.compose.ui.geometry.SizeKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableSizeTest {
    @Test
    public void sizeIsIntrinsicOrUnspecified() {
        GradientDrawable sized = new GradientDrawable();
        // setSize fixes the gradient's intrinsic size at 30 by 20 pixels, which must come back as
        // Size(30f, 20f).
        sized.setSize(30, 20);
        // Size is a packed long on the JVM.
        assertEquals(SizeKt.Size(30f, 20f), DrawableSizeKt.drawableSize(sized));
        // A colour has no intrinsic size (-1): Size.Unspecified, both sides NaN.
        assertEquals(SizeKt.Size(Float.NaN, Float.NaN),
                DrawableSizeKt.drawableSize(new ColorDrawable(0xFF000000)));
    }
}
