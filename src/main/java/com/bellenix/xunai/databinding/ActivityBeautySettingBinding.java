/*
 * Base of the beauty-settings data binding. It holds the seven views the screen uses: a
 * FaceUnityView panel, the back, beauty and camera-switch icons, the save text, a TXCloudVideoView
 * preview and a mask view. The binding logic lives in ActivityBeautySettingBindingImpl. The
 * protected constructor receives each view ready-made, in the parameter order the subclass reads
 * from its bindings array.
 */
package com.bellenix.xunai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.faceunity.nama.ui.FaceUnityView;
import com.njct.tcthl.R;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 美颜设置 activity_beauty_setting
 */
public abstract class ActivityBeautySettingBinding extends ViewDataBinding {
    @NonNull
    public final FaceUnityView beautyPanel;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivBeauty;

    @NonNull
    public final ImageView ivSwitchCamera;

    @NonNull
    public final TextView tvSave;

    @NonNull
    public final TXCloudVideoView videoView;

    @NonNull
    public final View viewPanelMask;

    /**
     * localFieldCount is the number of observable fields the binding tracks; the subclass passes
     * 0.
     */
    protected ActivityBeautySettingBinding(Object bindingComponent, View root, int localFieldCount, FaceUnityView beautyPanel, ImageView ivBack, ImageView ivBeauty, ImageView ivSwitchCamera, TextView tvSave, TXCloudVideoView videoView, View viewPanelMask) {
        super(bindingComponent, root, localFieldCount);
        this.beautyPanel = beautyPanel;
        this.ivBack = ivBack;
        this.ivBeauty = ivBeauty;
        this.ivSwitchCamera = ivSwitchCamera;
        this.tvSave = tvSave;
        this.videoView = videoView;
        this.viewPanelMask = viewPanelMask;
    }

    @NonNull
    public static ActivityBeautySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Goes through ViewDataBinding.inflateInternal with the default DataBindingComponent, so
        // the data binding library picks the concrete binding for
        // R.layout.activity_beauty_setting.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_beauty_setting, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
