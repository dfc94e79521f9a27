/*
 * Fills a container with a three-column grid of square, centre-cropped image cells and routes each
 * tap to the listener.
 */
package picture;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bellenix.xunai.function.square.bean.ImageInfo;

import java.util.List;

import image.ImageLoader;
import util.DensityUtil;

/** Shows a moment's images as a grid of up to 9 (3 a row); a tap hands the index and the images on. */
public class ImageMomentHelper {
    public interface OnImageClickListener {
        void onImageClick(int position, List<ImageInfo> images);
    }

    private final Context context;

    public ImageMomentHelper(Context context) {
        this.context = context;
    }

    public void bind(ViewGroup container, List<ImageInfo> images, OnImageClickListener listener) {
        // Clearing first means a container that is bound again, e.g. a recycled row, never ends up
        // holding two grids.
        container.removeAllViews();
        // Null or empty images leave the container empty, with no grid added.
        if (images == null || images.isEmpty()) {
            return;
        }
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(3);
        // Each cell is 100dp square with a 2dp margin on every side, so a full row of 3 takes
        // 312dp.
        int size = DensityUtil.dp2px(100f);
        int margin = DensityUtil.dp2px(2f);
        // Rows fill left to right, e.g. 5 images give a row of 3 and a row of 2; a tenth image and
        // any after it are never shown.
        for (int i = 0; i < images.size() && i < 9; i++) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            // A final copy of i, so each cell's lambda reports its own index, not the last loop
            // value.
            final int position = i;
            view.setOnClickListener(v -> listener.onImageClick(position, images));
            ImageLoader.load(images.get(i).getSrc(), view);
            grid.addView(view, params);
        }
        container.addView(grid);
    }

    public void release() {
    }
}
