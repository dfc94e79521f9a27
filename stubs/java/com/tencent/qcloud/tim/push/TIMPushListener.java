// Stand-in for Tencent TIMPush (com.tencent.qcloud.tim.push): the listener of push events. TIMPushManager.notificationClicked calls it.
package com.tencent.qcloud.tim.push;

public abstract class TIMPushListener {
    /** A push notification was tapped; ext is its payload. */
    public void onNotificationClicked(String ext) {
    }
}
