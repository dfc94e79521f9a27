// Stands in for CallTimeUtil (the app's TUICalling customisation): the seconds of the running call, for the call screen.
package com.tencent.liteav.trtccalling.model.util;

public final class CallTimeUtil {
    private static int callTime;

    private CallTimeUtil() {
    }

    public static void updateCallTime(int seconds) {
        callTime = seconds;
    }

    public static int getCallTime() {
        return callTime;
    }
}
