/*
 * Shows a full-screen camera preview in which the user tunes face-beauty parameters through a
 * panel wired to a FaceRenderer from the shared TRTCCalling instance. The static start first
 * checks camera permission. If permission is missing, it shows a confirm dialog over the top
 * activity, requests the camera group and launches only when access is granted. onCreate binds the
 * layout, takes the shared TRTCCloud and TRTCCalling singletons, wires the clicks and then opens
 * the camera; finish closes it again. Save writes the parameters only when they changed, and the
 * close button always asks for confirmation before leaving.
 */
package com.bellenix.xunai.function.avcall.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import beauty.FaceRenderer;

import com.blankj.utilcode.util.PermissionUtils;
import com.njct.tcthl.R;
import com.tencent.liteav.trtccalling.model.TRTCCalling;
import com.tencent.trtc.TRTCCloud;
import com.bellenix.module_base.view.ActivityStackManager;
import com.bellenix.module_base.view.SystemBarTintActivity;
import com.bellenix.xunai.application.MyApplication;
import com.bellenix.xunai.databinding.ActivityBeautySettingBinding;

import app.dialog.CommonDialog;

import java.util.List;

import toast.ToastUtils;

import util.ColorHelper;

public class BeautySetting extends SystemBarTintActivity {

    private TRTCCloud trtcCloud;
    private TRTCCalling trtcCalling;
    private ActivityBeautySettingBinding binding;
    private FaceRenderer faceRenderer;
    private boolean frontCamera = true;

    /**
     * Both launch paths set FLAG_ACTIVITY_NEW_TASK because the caller may pass a non-activity
     * Context.
     */
    public static void start(Context context) {
        boolean camera = PermissionUtils.isGranted(Manifest.permission.CAMERA);
        if (!camera) {
            // The dialog's OK button triggers the permission request, so nothing launches until
            // the user accepts and the system grants access.
            showCameraPermissionDialog((v) -> requestCameraThenStart(context, v));
        } else {
            Intent intent = new Intent(context, BeautySetting.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void initCamera() {
        // The renderer is kept in faceRenderer, which onBackPressed and onSaveClick read, and it
        // also becomes the beauty panel's listener, so panel changes reach it directly.
        faceRenderer = trtcCalling.createCustomRenderer(this,true, true);
        trtcCalling.openCamera(true, binding.videoView);
        // Preview starts on the front camera (true), which matches frontCamera's initial value of
        // true.
        trtcCloud.startLocalPreview(true, binding.videoView);
        binding.beautyPanel.setOnFaceUnityControlListener(faceRenderer);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish on every exit path (save, confirmed exit, back with no changes),
        // so the camera is released however the screen closes.
        if (null != trtcCalling){
            trtcCalling.closeCamera();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fitsSystemWindows = false;
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_beauty_setting);
        trtcCloud = TRTCCloud.sharedInstance(MyApplication.getContext());
        trtcCalling = TRTCCalling.sharedInstance(MyApplication.getContext());
        // Listeners are wired before the camera opens, while binding is already set from the line
        // above.
        initListener();
        initCamera();
    }

    @Override
    public void onBackPressed() {
        // unsaved beauty changes: ask before leaving
        if (faceRenderer.isParamsChanged()){
            showExitDialog();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showBeautyPanel(View v) {
        binding.beautyPanel.setVisibility(View.VISIBLE);
    }

    private void onCloseClick(View v) {
        showExitDialog();
    }

    private void onSwitchCameraClick(View v) {
        // The selected state of ivSwitchCamera means the back camera. From the start it is
        // unselected, so the first tap selects it and sets frontCamera to false, and a second tap
        // restores true.
        binding.ivSwitchCamera.setSelected(!binding.ivSwitchCamera.isSelected());
        frontCamera = !binding.ivSwitchCamera.isSelected();
        trtcCloud.switchCamera();
    }

    private void onSaveClick(View v) {
        // With no changed parameters, save just finishes without a toast.
        if (faceRenderer != null ){
            if (faceRenderer.isParamsChanged()){
                faceRenderer.saveParams();
                ToastUtils.show(R.string.title_tips_save_success);
            }
        }
        finish();
    }

    private void hideBeautyPanel(View v) {
        binding.beautyPanel.setVisibility(View.GONE);
    }

    private static void requestCameraThenStart(Context context, View v) {
        // onDenied shows the same toast whether the denial is permanent or one-time, and the
        // screen is not opened.
        PermissionUtils.permission(Manifest.permission_group.CAMERA).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                Intent intent = new Intent(context, BeautySetting.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                ToastUtils.show(R.string.permission_denied_forever_camera);
            }
        }).request();
    }

    private static void showCameraPermissionDialog(View.OnClickListener listener) {
        String text = ColorHelper.getString(R.string.ask_camera_permission);
        // start is static and only has a plain Context, so the dialog is hosted by whatever
        // activity the stack manager reports as topmost.
        CommonDialog dialog = new CommonDialog(ActivityStackManager.getInstance().getTopActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentText(text);
        dialog.setOkActionRes(R.string.str_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's action runs before the dialog is dismissed.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        dialog.setCancelActionRes(R.string.str_dialog_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initListener() {
        binding.ivBeauty.setOnClickListener(this::showBeautyPanel);
        binding.ivBack.setOnClickListener(this::onCloseClick);
        binding.ivSwitchCamera.setOnClickListener(this::onSwitchCameraClick);
        binding.tvSave.setOnClickListener(this::onSaveClick);
        binding.viewPanelMask.setOnClickListener(this::hideBeautyPanel);
    }

    private void showExitDialog() {
        // OK finishes and drops any unsaved changes, while Cancel only dismisses. Back and outside
        // taps cannot close the dialog.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentRes(R.string.title_tips_beauty_setting);
        dialog.setOkActionRes(R.string.str_dialog_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.setCancelActionRes(R.string.str_dialog_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
