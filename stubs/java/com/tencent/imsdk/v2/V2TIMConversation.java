// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a one-to-one conversation of the logged-in account.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;

    private final String owner;
    private final LocalImCloud.Conv conv;

    V2TIMConversation(String owner, LocalImCloud.Conv conv) {
        this.owner = owner;
        this.conv = conv;
    }

    public String getConversationID() {
        return "c2c_" + conv.peer;
    }

    public int getType() {
        return V2TIM_C2C;
    }

    public String getUserID() {
        return conv.peer;
    }

    /** The peer's nickname, or its user id when it has none. */
    public String getShowName() {
        // No friend remark is kept, so the remark, which the SDK shows first, never applies here.
        String[] profile = LocalImCloud.get().profile(conv.peer);
        return profile != null && profile[0] != null ? profile[0] : conv.peer;
    }

    public int getUnreadCount() {
        return conv.unread;
    }

    public long getOrderKey() {
        return conv.orderKey;
    }

    public boolean isPinned() {
        return conv.pinned;
    }

    public String getDraftText() {
        return conv.draft;
    }

    public V2TIMMessage getLastMessage() {
        return conv.last == null ? null : new V2TIMMessage(conv.last, owner);
    }
}
