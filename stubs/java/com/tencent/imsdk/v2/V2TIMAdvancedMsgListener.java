// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): listener for messages received.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    /**
     * Only new messages arrive here; the SDK's revoke and read-receipt callbacks are absent.
     */
    public void onRecvNewMessage(V2TIMMessage msg) {}
}
