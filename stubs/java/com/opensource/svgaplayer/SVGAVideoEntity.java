// Stands in for com.opensource.svgaplayer.SVGAVideoEntity (SVGA player): a decoded animation; this stand-in keeps the file's bytes and draws no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }

    byte[] getData() {
        return data;
    }
}
