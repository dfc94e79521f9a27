// Stand-in for Tencent TIMPush (com.tencent.qcloud.tim.push): keeps the push listeners; there is no push service here, so no notification arrives.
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
}
