/*
 * Holds one image's source, read through getSrc for loading.
 */
package com.bellenix.xunai.function.square.bean;

/** One image of a moment. */
public class ImageInfo {
    private String src;

    public String getSrc() {
        return src;
    }
}
