// Stands in for CallFloatBoxView (Tencent TUICalling module): the floating small window of a running call. No
// window is drawn here; it is never shown.
package com.tencent.liteav.trtccalling.ui.common;

public final class CallFloatBoxView {
    private static Boolean isShown;

    private CallFloatBoxView() {
    }

    public static Boolean getIsShown() {
        return isShown;
    }
}
