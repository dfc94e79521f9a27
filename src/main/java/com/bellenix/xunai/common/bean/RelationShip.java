/*
 * Serializable relation flags between the current user and another. The isX getters return the raw
 * int rather than a boolean. Only blocked and followed can change after the object is filled.
 */
package com.bellenix.xunai.common.bean;

import java.io.Serializable;

/**
 * The current user's relation to another user; each flag is 1 when set.
 */
public class RelationShip implements Serializable {
    private int accosted;
    private int blocked;
    private int followed;

    public int isAccosted() {
        return accosted;
    }

    public int isBlocked() {
        return blocked;
    }

    public int isFollowed() {
        return followed;
    }

    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }
}
