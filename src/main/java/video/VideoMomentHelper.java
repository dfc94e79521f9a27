/*
 * Renders a video moment into a container as a 200 dp frame holding a VideoView under a cover
 * image of the same size. Tapping the cover hides it, starts playback from the source and records
 * the view, so pause and release can act on it. bind clears the container and releases any earlier
 * video first, so one helper drives one video at a time.
 */
package video;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bellenix.xunai.function.square.bean.VideoInfo;

import image.ImageLoader;
import util.DensityUtil;

/** Shows a moment's video as its cover; a tap plays it in place. */
public class VideoMomentHelper {
    private final Context context;
    private VideoView videoView;

    public VideoMomentHelper(Context context) {
        this.context = context;
    }

    public void bind(ViewGroup container, VideoInfo videoInfo) {
        container.removeAllViews();
        release();
        if (videoInfo == null) {
            return;
        }
        FrameLayout frame = new FrameLayout(context);
        int size = DensityUtil.dp2px(200f);
        VideoView video = new VideoView(context);
        // The video is added before the cover, so the cover is drawn on top and receives the tap.
        frame.addView(video, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.load(videoInfo.getCover(), cover);
        frame.addView(cover, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        cover.setOnClickListener(v -> {
            cover.setVisibility(ImageView.GONE);
            video.setVideoPath(videoInfo.getSrc());
            video.start();
            // Only a started video is recorded; before the tap, pause and release do nothing.
            videoView = video;
        });
        container.addView(frame);
    }

    public void pause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }
}
