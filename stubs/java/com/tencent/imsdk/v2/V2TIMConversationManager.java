// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the logged-in account's conversation
// list, drafts and deletions, over LocalImCloud.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMConversationManager {
    private final List<V2TIMConversationListener> listeners = new CopyOnWriteArrayList<>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    void dispatchChanged(String owner, String peer) {
        dispatchChanged(owner, peer, false);
    }

    /** A conversation is new once: when the message that makes it is stored. */
    void dispatchChanged(String owner, String peer, boolean byMessage) {
        LocalImCloud.Conv conv = LocalImCloud.get().find(owner, peer);
        if (conv == null) return;
        List<V2TIMConversation> list = Collections.singletonList(new V2TIMConversation(owner, conv));
        boolean isNew = byMessage && conv.messages.size() == 1;
        long total = LocalImCloud.get().total(owner);
        for (V2TIMConversationListener l : listeners) {
            V2TIMManager.post(() -> {
                if (isNew) l.onNewConversation(list); else l.onConversationChanged(list);
                l.onTotalUnreadMessageCountChanged(total);
            });
        }
    }

    /** nextSeq is the index of the first conversation of the page in the list, latest first. */
    public void getConversationList(long nextSeq, int count,
                                    V2TIMValueCallback<V2TIMConversationResult> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
            return;
        }
        List<LocalImCloud.Conv> all = LocalImCloud.get().list(user);
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(from + count, all.size());
        List<V2TIMConversation> page = new ArrayList<>();
        for (LocalImCloud.Conv conv : all.subList(from, to)) page.add(new V2TIMConversation(user, conv));
        V2TIMManager.post(() -> callback.onSuccess(new V2TIMConversationResult(to, to >= all.size(), page)));
    }

    public void getConversationList(List<String> conversationIDList,
                                    V2TIMValueCallback<List<V2TIMConversation>> callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
            return;
        }
        List<V2TIMConversation> list = new ArrayList<>();
        for (String id : conversationIDList) {
            // Only one-to-one ids (c2c_ plus the peer) are looked up, so group ids, which the SDK
            // also resolves, are dropped.
            LocalImCloud.Conv conv = id.startsWith("c2c_") ? LocalImCloud.get().find(user, id.substring(4)) : null;
            if (conv != null) list.add(new V2TIMConversation(user, conv));
        }
        V2TIMManager.post(() -> callback.onSuccess(list));
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null || !conversationID.startsWith("c2c_")) {
            V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
            return;
        }
        String peer = conversationID.substring(4);
        synchronized (LocalImCloud.get()) {
            LocalImCloud.get().conv(user, peer).draft = draftText;
        }
        dispatchChanged(user, peer);
        V2TIMManager.post(() -> callback.onSuccess());
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null || !conversationID.startsWith("c2c_")) {
            V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
            return;
        }
        String peer = conversationID.substring(4);
        synchronized (LocalImCloud.get()) {
            LocalImCloud.get().conv(user, peer).pinned = isPinned;
        }
        dispatchChanged(user, peer);
        V2TIMManager.post(() -> callback.onSuccess());
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        String user = V2TIMManager.getInstance().getLoginUser();
        if (user == null) {
            V2TIMManager.post(() -> callback.onError(6014, "not logged in"));
            return;
        }
        LocalImCloud.get().remove(user, conversationID.startsWith("c2c_") ? conversationID.substring(4) : conversationID);
        V2TIMManager.post(() -> callback.onSuccess());
    }
}
