/*
 * Adds nothing to HuaHuoHolder; it only gives comment rows their own holder type, built from the
 * row's view.
 */
package com.bellenix.xunai.function.square.holder;

import android.view.View;

import com.bellenix.xunai.utils.recyclerview.HuaHuoHolder;

/** A comment row of the moment detail list. */
public class CommentHolder extends HuaHuoHolder {
    public CommentHolder(View view) {
        super(view);
    }
}
