// Stands in for com.flyjingfish.openimagelib.enums.MediaType (OpenImage viewer): the kind of a shown item.
package com.flyjingfish.openimagelib.enums;

public enum MediaType {
    NONE, IMAGE, VIDEO
}
