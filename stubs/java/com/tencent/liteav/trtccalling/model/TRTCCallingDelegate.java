// Stands in for TRTCCallingDelegate (Tencent TUICalling module): the call events a listener hears.
package com.tencent.liteav.trtccalling.model;

public interface TRTCCallingDelegate {
    void onCallEnd();
}
