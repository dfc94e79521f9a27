/*
 * Immutable once built: both fields are final and set only in the constructor, so every receiver
 * sees the same user and state.
 */
package com.bellenix.xunai.function.square.event;

/** The current user followed or unfollowed userId. */
public class FollowEvent {
    private final String userId;
    private final boolean follow;

    public FollowEvent(String userId, boolean follow) {
        this.userId = userId;
        this.follow = follow;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return follow;
    }
}
