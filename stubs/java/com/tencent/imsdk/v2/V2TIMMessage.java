// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): a one-to-one text message as one account sees it.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_LOCAL_IMPORTED = 6;
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;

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
        return V2TIM_ELEM_TYPE_TEXT;
    }

    public V2TIMTextElem getTextElem() {
        return new V2TIMTextElem(record.text);
    }
}
