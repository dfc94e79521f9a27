package videoplay;

import com.whodm.devkit.media.SimpleVideoPlay;

/** Told when a video view takes a player and when it gives it up. */
public interface PlayerDetachListener {
    void onAttached(SimpleVideoPlay vp);

    void onDetached(SimpleVideoPlay vp);
}
