// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a one-to-one message (text, custom or image) as one account sees it.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 6;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;

    final LocalImCloud.Record record;
    /** The account looking at the message; null while it is only created and not yet sent. */
    final String viewer;

    V2TIMMessage(LocalImCloud.Record record, String viewer) {
        this.record = record;
        this.viewer = viewer;
    }

    public String getMsgID() {
        return record.id;
    }

    public String getSender() {
        return record.from;
    }

    /** The other side of the one-to-one conversation. */
    public String getUserID() {
        return isSelf() ? record.to : record.from;
    }

    public boolean isSelf() {
        return viewer == null || viewer.equals(record.from);
    }

    /** Seconds, as the SDK gives them. */
    public long getTimestamp() {
        return record.timeMillis / 1000;
    }

    public int getStatus() {
        return record.status;
    }

    public int getElemType() {
        if (record.imagePath != null) return V2TIM_ELEM_TYPE_IMAGE;
        return record.customDescription == null ? V2TIM_ELEM_TYPE_TEXT : V2TIM_ELEM_TYPE_CUSTOM;
    }

    public V2TIMCustomElem getCustomElem() {
        return record.customDescription == null ? null
                : new V2TIMCustomElem(record.customData == null ? new byte[0]
                : record.customData.getBytes(java.nio.charset.StandardCharsets.UTF_8), record.customDescription);
    }

    public String getCloudCustomData() {
        return record.cloudCustomData;
    }

    public void setCloudCustomData(String data) {
        record.cloudCustomData = data;
    }

    public boolean isExcludedFromLastMessage() {
        return record.excludedFromLastMessage;
    }

    public boolean isExcludedFromUnreadCount() {
        return record.excludedFromUnreadCount;
    }

    public void setExcludedFromLastMessage(boolean excluded) {
        record.excludedFromLastMessage = excluded;
    }

    public void setExcludedFromUnreadCount(boolean excluded) {
        record.excludedFromUnreadCount = excluded;
    }

    /** A received message: read once its conversation was marked read; one's own: always. */
    public boolean isRead() {
        return isSelf() || record.read;
    }

    /** The sender's nickname, or null when the sender has none. */
    public String getNickName() {
        String[] profile = LocalImCloud.get().profile(record.from);
        return profile == null ? null : profile[0];
    }

    public String getFaceUrl() {
        String[] profile = LocalImCloud.get().profile(record.from);
        return profile == null ? null : profile[1];
    }

    /** The picture of an image message (its path or URI as sent); null for other messages. */
    public V2TIMImageElem getImageElem() {
        return record.imagePath == null ? null : new V2TIMImageElem(record.imagePath);
    }

    public V2TIMTextElem getTextElem() {
        return new V2TIMTextElem(record.text);
    }
}
