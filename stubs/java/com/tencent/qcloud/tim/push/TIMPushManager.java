// Stand-in for Tencent TIMPush (com.tencent.qcloud.tim.push): keeps the push listeners; there is no push service here: a notification tap is reported through notificationClicked.
package com.tencent.qcloud.tim.push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TIMPushManager {
    private static final TIMPushManager INSTANCE = new TIMPushManager();
    private final List<TIMPushListener> listeners = new CopyOnWriteArrayList<>();

    private TIMPushManager() {
    }

    public static TIMPushManager getInstance() {
        return INSTANCE;
    }

    public void addPushListener(TIMPushListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /** The user tapped a push notification whose payload is ext: the listeners hear of it. */
    public void notificationClicked(String ext) {
        for (TIMPushListener listener : listeners) listener.onNotificationClicked(ext);
    }
}
