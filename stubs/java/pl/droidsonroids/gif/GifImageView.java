// Stands in for pl.droidsonroids.gif.GifImageView (android-gif-drawable, whose decoder is native Android code): an ImageView.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    /**
     * Unlike the library, GIF sources in attrs stay undecoded.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
