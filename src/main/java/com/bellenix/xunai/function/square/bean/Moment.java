/*
 * Holds one moment's data and pushes two kinds of change to a row: setFavorCount and setFollowing
 * store the value and then call the single observer a row registered, while the plain setters only
 * store. Each observer slot keeps one listener, so the last row to register wins, and passing null
 * detaches it. getCommentMap builds a fresh index, by id, of the comments shown with the moment.
 */
package com.bellenix.xunai.function.square.bean;

import com.bellenix.xunai.function.account.bean.UserInfo;
import com.whodm.devkit.recyclerview.ItemBean;

import java.util.HashMap;
import java.util.Map;

import observer.ObserverListener;

/**
 * One moment of the square: its author, content and counts, with observers that rows attach to
 * follow the counts and the follow button as they change.
 */
public class Moment implements ItemBean {
    private String momentId;
    private UserInfo fromUserInfo;
    private MomentInfo momentInfo;
    private String humanTime;
    private String city;
    private int momentType;
    private int commentCount;
    private boolean favor;
    private int favorCount;
    private int shareCount;
    private int tagType;
    private String tagName;
    private boolean accosted;
    private CommentsPage commentsPage;
    /**
     * The transient fields (the expand flag and the observers) are kept out of Java serialization,
     * so they stay local to this object.
     */
    private transient boolean expand;
    /**
     * A row sets this to follow setFollowing. Only one listener is kept at a time.
     */
    private transient ObserverListener<Boolean> followObserverListener;
    private transient ObserverListener<Long> favorObserverListener;
    /** Hears the upload progress (0-100) of a moment being published. */
    private transient ObserverListener<Integer> progressObserverListener;

    public String getMomentId() {
        return momentId;
    }

    public UserInfo getFromUserInfo() {
        return fromUserInfo;
    }

    public MomentInfo getMomentInfo() {
        return momentInfo;
    }

    public String getHumanTime() {
        return humanTime;
    }

    public String getCity() {
        return city;
    }

    /** 1 images, 2 voice, 3 video. */
    public int getMomentType() {
        return momentType;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isFavor() {
        return favor;
    }

    public void setFavor(boolean favor) {
        this.favor = favor;
    }

    public int getFavorCount() {
        return favorCount;
    }

    /** Tells the favor observer the new count. */
    public void setFavorCount(int favorCount) {
        // setFavor alone never notifies the observer, so changing both the flag and the count
        // takes both calls.
        this.favorCount = favorCount;
        if (favorObserverListener != null) {
            // The int is widened to long for the Long observer, so 12 arrives as 12L.
            favorObserverListener.onChanged((long) favorCount);
        }
    }

    public int getShareCount() {
        return shareCount;
    }

    /** 1 is a topic shown as its icon only. */
    public int getTagType() {
        return tagType;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isAccosted() {
        return accosted;
    }

    /**
     * Stores the flag without telling the follow observer; setFollowing does both.
     */
    public void setAccosted(boolean accosted) {
        this.accosted = accosted;
    }

    /** Tells the follow observer whether the author is followed (accosted). */
    public void setFollowing(boolean following) {
        // Writes the same accosted field that isAccosted reads, so both setters share one state.
        this.accosted = following;
        if (followObserverListener != null) {
            followObserverListener.onChanged(following);
        }
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setFollowObserverListener(ObserverListener<Boolean> listener) {
        this.followObserverListener = listener;
    }

    public void setFavorObserverListener(ObserverListener<Long> listener) {
        this.favorObserverListener = listener;
    }

    public void setProgressObserverListener(ObserverListener<Integer> listener) {
        this.progressObserverListener = listener;
    }

    public CommentsPage getCommentsPage() {
        return commentsPage;
    }

    /** The comments shown with the moment, by comment id. */
    public Map<String, Comment> getCommentMap() {
        // Returns a new map on every call, so edits to it never reach the page. The map is empty
        // when the page or its list is null.
        Map<String, Comment> map = new HashMap<>();
        if (commentsPage != null && commentsPage.getList() != null) {
            for (Comment comment : commentsPage.getList()) {
                // A duplicate id keeps the later comment: ids a, b, a give two entries, with a
                // mapped to the third comment.
                map.put(comment.getCommentId(), comment);
            }
        }
        return map;
    }
}
