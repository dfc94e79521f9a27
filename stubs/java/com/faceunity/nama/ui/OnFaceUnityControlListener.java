// Stands in for the FaceUnity beauty panel's control listener (FaceUnity Nama SDK): a beauty parameter was set.
package com.faceunity.nama.ui;

public interface OnFaceUnityControlListener {
    void onParamChanged(String name, float value);
}
