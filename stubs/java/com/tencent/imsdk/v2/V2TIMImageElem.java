// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): image element of a message (the picture as sent, no upload).
package com.tencent.imsdk.v2;

public class V2TIMImageElem {
    private final String path;

    V2TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
