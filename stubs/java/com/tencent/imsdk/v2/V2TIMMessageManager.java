// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): creating, sending, storing and reading
// one-to-one text messages of the logged-in account, over LocalImCloud.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    /** The service takes a message body of at most 12 KB. */
    private static final int MAX_BYTES = 12 * 1024;
    private final List<V2TIMAdvancedMsgListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    void dispatch(V2TIMMessage message) {
        for (V2TIMAdvancedMsgListener l : listeners) V2TIMManager.post(() -> l.onRecvNewMessage(message));
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(LocalImCloud.get().newRecord(text), null);
    }

    /**
     * The extension is ignored in this stub, unlike the SDK, which keeps it on the custom element.
     */
    public V2TIMMessage createCustomMessage(byte[] data, String description, String extension) {
        V2TIMMessage message = new V2TIMMessage(LocalImCloud.get().newRecord(""), null);
        message.record.customData = new String(data, java.nio.charset.StandardCharsets.UTF_8);
        message.record.customDescription = description;
        return message;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage message = new V2TIMMessage(LocalImCloud.get().newRecord(""), null);
        message.record.imagePath = imagePath;
        return message;
    }

    /**
     * groupID, priority, onlineUserOnly and offlinePushInfo are ignored in this stub, so every
     * message goes one-to-one to receiver, unlike the SDK, which sends to the group when groupID
     * is set and uses the other options.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, Object offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
            return message.getMsgID();
        }
        if (receiver == null || receiver.isEmpty()) {
            message.record.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            V2TIMManager.post(() -> callback.onError(6017, "invalid receiver"));
            return message.getMsgID();
        }
        String body = message.record.customData != null ? message.record.customData : message.record.text;
        if (body.getBytes(java.nio.charset.StandardCharsets.UTF_8).length > MAX_BYTES) {
            message.record.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            V2TIMManager.post(() -> callback.onError(80002, "message too long"));
            return message.getMsgID();
        }
        message.record.from = user;
        message.record.to = receiver;
        V2TIMManager.post(() -> callback.onProgress(0));
        LocalImCloud.get().send(message.record);
        V2TIMManager.post(() -> callback.onProgress(100));
        V2TIMManager.post(() -> callback.onSuccess(new V2TIMMessage(message.record, user)));
        return message.getMsgID();
    }

    public String insertC2CMessageToLocalStorage(V2TIMMessage message, String userID, String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
            return message.getMsgID();
        }
        message.record.from = sender;
        message.record.to = sender.equals(user) ? userID : user;
        message.record.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_IMPORTED;
        LocalImCloud.get().keep(user, userID, message.record);
        V2TIMManager.post(() -> callback.onSuccess(new V2TIMMessage(message.record, user)));
        return message.getMsgID();
    }

    /** Newest first: up to count messages older than lastMsg (from the newest when it is null). */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
            return;
        }
        if (!LocalImCloud.get().hasUser(userID)) {
            V2TIMManager.post(() -> callback.onError(20003, "invalid userID"));
            return;
        }
        List<V2TIMMessage> page = new ArrayList<>();
        synchronized (LocalImCloud.get()) {
            LocalImCloud.Conv conv = LocalImCloud.get().find(user, userID);
            if (conv != null) {
                int end = conv.messages.size() - 1;
                if (lastMsg != null) {
                    end = -1;
                    for (int i = conv.messages.size() - 1; i >= 0; i--) {
                        if (conv.messages.get(i).id.equals(lastMsg.getMsgID())) {
                            end = i - 1;
                            break;
                        }
                    }
                }
                for (int i = end; i >= 0 && page.size() < count; i--) {
                    page.add(new V2TIMMessage(conv.messages.get(i), user));
                }
            }
        }
        V2TIMManager.post(() -> callback.onSuccess(page));
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
            return;
        }
        LocalImCloud.Conv conv = LocalImCloud.get().find(user, userID);
        if (conv != null && conv.unread > 0) {
            synchronized (LocalImCloud.get()) {
                conv.unread = 0;
                for (LocalImCloud.Record record : conv.messages) record.read = true;
            }
            V2TIMManager.getConversationManager().dispatchChanged(user, userID);
        }
        V2TIMManager.post(() -> callback.onSuccess());
    }
}
