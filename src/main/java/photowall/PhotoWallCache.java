/*
 * A process-wide holder for one photo list: setPhotos stores it and getPhotos hands back the same
 * list object to every screen.
 */
package photowall;

import com.bellenix.xunai.function.module.photowall.bean.PhotoWallBean;

import java.util.ArrayList;

/**
 * The current user's photo wall as last loaded or edited, shared by the screens that show it.
 */
public class PhotoWallCache {
    private static final PhotoWallCache instance = new PhotoWallCache();
    /**
     * Null until setPhotos is first called, so readers must handle null.
     */
    private ArrayList<PhotoWallBean> photos;

    public static PhotoWallCache getInstance() {
        return instance;
    }

    /**
     * Returns the stored list itself, so a change made through it is seen by every other reader.
     */
    public ArrayList<PhotoWallBean> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoWallBean> photos) {
        this.photos = photos;
    }
}
