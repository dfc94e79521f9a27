// Stands in for TRTCCalling (Tencent TUICalling module with the app's customisations): no camera, no media and
// no call server here. A call is placed (the room is entered), its state kept, and hung up; the camera only
// marks the preview view as open.
package com.tencent.liteav.trtccalling.model;

import android.content.Context;
import android.view.View;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

import beauty.FaceRenderer;

public class TRTCCalling {
    private static TRTCCalling instance;

    private final Context context;
    private final List<TRTCCallingDelegate> delegates = new ArrayList<>();
    private boolean inRoom;
    private String userId;
    private int callType;
    private int endType = -1;
    private TXCloudVideoView cameraView;

    private TRTCCalling(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TRTCCalling sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCalling(context);
        }
        return instance;
    }

    public void addDelegate(TRTCCallingDelegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void removeDelegate(TRTCCallingDelegate delegate) {
        delegates.remove(delegate);
    }

    /** Places a call to the user: the room is entered at once (no media flows). */
    public void call(String userId, int type) {
        this.userId = userId;
        this.callType = type;
        this.endType = -1;
        inRoom = true;
    }

    public boolean isInRoom() {
        return inRoom;
    }

    public String getCallUserId() {
        return userId;
    }

    public int getCallType() {
        return callType;
    }

    /** The end type of the last hang-up (a TUICalling.EndType ordinal), or -1 while none. */
    public int getEndType() {
        return endType;
    }

    /** Leaves the room; the delegates hear onCallEnd. Hanging up outside a call does nothing. */
    public void hangup(int endType) {
        if (!inRoom) {
            return;
        }
        inRoom = false;
        this.endType = endType;
        for (TRTCCallingDelegate delegate : new ArrayList<>(delegates)) {
            delegate.onCallEnd();
        }
    }

    public FaceRenderer createCustomRenderer(Context context, boolean isFront, boolean isBeauty) {
        return new FaceRenderer(context);
    }

    public void openCamera(boolean isFrontCamera, TXCloudVideoView view) {
        cameraView = view;
        view.setTag(isFrontCamera ? "camera:front" : "camera:back");
    }

    public void closeCamera() {
        if (cameraView != null) {
            cameraView.setTag(null);
            cameraView = null;
        }
    }

    public boolean isCameraOpen() {
        return cameraView != null;
    }
}
