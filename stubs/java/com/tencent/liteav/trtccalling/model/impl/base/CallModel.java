// Stands in for CallModel (Tencent TUICalling module with the app's call data): the invite answer (DataInfo)
// that a call is placed with.
package com.tencent.liteav.trtccalling.model.impl.base;

public class CallModel {
    public DataInfo dataInfo;

    /** The server's answer to an invite, plus where the invite came from. */
    public static class DataInfo {
        public String callId;
        public String targetUid;
        /** TUICalling.Type ordinal. */
        public int callType;
        /** The user who pays for the call's minutes. */
        public String payUid;
        /** TUICalling.Source ordinal. */
        public int callSource;
        public int scene;
    }
}
