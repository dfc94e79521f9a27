/*
 * Renders a floating "video match" badge with a looping wave animation and an avatar that changes
 * every 5 seconds while the view is attached to a window. The constructor inflates the layout and
 * starts decoding wave.svga asynchronously. animating remembers the last showWave/hideWave request
 * so the decode callback can apply it once the animation is ready. Attaching starts a Timer whose
 * ticks go through a Handler that picks a new avatar, and detaching cancels it. setMatch swaps the
 * label text only when the flag actually changes.
 */
package com.bellenix.xunai.function.avcall.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.njct.tcthl.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.bellenix.module_base.BaseApplication;
import com.bellenix.xunai.databinding.ViewVideomatchFloatBinding;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import image.ImageLoader;

public class SpeedMatchFloatView extends RelativeLayout {

    private final String tag = getClass().getSimpleName();
    private Timer timer;
    private Handler handler;
    private SVGAParser svgaParser;
    private ViewVideomatchFloatBinding binding;
    private SVGAImageView svgaImageView;
    /**
     * Starts false, so an initial setMatch(false) leaves the label untouched.
     */
    private boolean matching;
    /**
     * Starts at 0, outside the 1..16 range, so the first pick is never rejected as a repeat.
     */
    private int avatarIndex;
    private boolean animating;

    public SpeedMatchFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedMatchFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_videomatch_float, this, true);
        if (null != binding){
            svgaImageView = binding.svgaWave;
            // svgaParser is always null in a freshly constructed view, so each instance decodes
            // the asset once.
            if (null == svgaParser) {
                svgaParser = new SVGAParser(getContext());
                svgaParser.decodeFromAssets("wave.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                        svgaImageView.setLoops(0);
                        svgaImageView.setVideoItem(videoItem);
                        // showWave or hideWave may run before decoding finishes, so the latest
                        // requested state is reapplied once the video item is set.
                        if (animating) {
                            showWave();
                        } else {
                            hideWave();
                        }
                    }

                    @Override
                    public void onError() {
                        Log.i(tag, "SvgaParser error");
                    }
                });
            }
            // Placeholder avatar; the timer's first tick fires with zero delay after attach and
            // replaces it.
            ImageLoader.loadImage("drawable://"+R.drawable.ic_img_video_match_float, binding.ivAvatar);
        }
    }

    private void showAvatar(int index) {
        this.avatarIndex = index;
        // The index is zero-padded to two digits, so 7 gives "ic_female_avatar_07", which
        // getIdentifier resolves by name to a drawable id.
        String url = String.format("ic_female_avatar_%02d", index);
        ImageLoader.loadImage("drawable://" + BaseApplication.getContext().getResources().getIdentifier(url, "drawable", BaseApplication.getContext().getPackageName()), binding.ivAvatar);
    }

    private void startAvatarTimer() {
        // The timer is set to null after cancel because a cancelled java.util.Timer cannot be
        // scheduled again. The next attach therefore builds a fresh timer and handler together.
        if (null == timer){
            timer = new Timer();
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    Random random = new Random();
                    int index = 0;
                    // pick a different avatar than the one shown
                    do {
                        // nextInt(16) + 1 yields 1..16, and the loop redraws until the value
                        // differs from avatarIndex.
                        index = random.nextInt(16) + 1;
                    } while (index == avatarIndex);
                    showAvatar(index);
                }
            };
        }
        // The first run is immediate (delay 0), then one runs every 5000 ms until stopAvatarTimer
        // cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the message hands work to the
                // Handler, created during attach, which updates the ImageView.
                handler.sendEmptyMessage(0);
            }
        },0, 5000);
    }

    private void stopAvatarTimer() {
        if (null != timer){
            timer.cancel();
            timer = null;
        }
    }

    public void showWave() {
        animating = true;
        svgaImageView.startAnimation();
        svgaImageView.setVisibility(VISIBLE);
    }

    public void hideWave() {
        animating = false;
        svgaImageView.stopAnimation();
        svgaImageView.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAvatarTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAvatarTimer();
    }

    public void setMatch(boolean match) {
        boolean old = matching;
        this.matching = match;
        if (old != matching && null != binding){
            binding.tvMatch.setText(matching ? R.string.sm_matching : R.string.sm_video_match);
        }
    }
}
