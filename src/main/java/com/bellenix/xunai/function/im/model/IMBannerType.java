/*
 * A server model whose type stays at -1 when the answer omits it.
 */
package com.bellenix.xunai.function.im.model;

/** Which banner the conversation list shows above it (-1 none). */
public class IMBannerType {
    private int type = -1;

    public int getType() {
        return type;
    }
}
