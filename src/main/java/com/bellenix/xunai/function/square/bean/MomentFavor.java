/*
 * Holds the favor flag together with the id of the moment it belongs to.
 */
package com.bellenix.xunai.function.square.bean;

/** The server's favor (like) state of a moment after a like or unlike. */
public class MomentFavor {
    private boolean favor;
    private String momentId;

    public boolean isFavor() {
        return favor;
    }

    public String getMomentId() {
        return momentId;
    }
}
