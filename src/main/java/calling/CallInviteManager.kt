/*
 * Starts an outgoing call invite, to a given uid or as an immediate call when the uid is empty.
 * First it checks room state, speed matching, a re-entry flag and camera/microphone permission.
 * checkAndInvite installs pendingListener, which the request task reports to. On success it tags
 * the data with source and scene, forwards it and hands a CallModel to AvCallManager. On failure
 * it maps server codes to top-up, pricing, VIP or real-name prompts. The requesting flag blocks
 * overlapping invites and is cleared on failure, on permission denial, or 500 ms after success.
 */
package calling

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import app.dialog.CommonDialog
import com.njct.tcthl.R
import com.tencent.liteav.trtccalling.model.TRTCCalling
import com.tencent.liteav.trtccalling.model.TUICalling
import com.tencent.liteav.trtccalling.model.impl.base.CallModel
import com.bellenix.module_base.utils.permission.PermissionUtils
import com.bellenix.module_base.view.ActivityStackManager
import com.bellenix.xunai.application.MyApplication
import com.bellenix.xunai.function.account.dialog.RealNameTipsDialog
import com.bellenix.xunai.function.avcall.AvCallManager
import com.bellenix.xunai.function.avcall.request.CallInviteRequest
import com.bellenix.xunai.function.avcall.request.CallNowRequest
import com.bellenix.xunai.function.charge.ChargeGoldDialogActivity
import com.bellenix.xunai.function.mine.activity.setting.PriceSettingActivity
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import util.ColorHelper
import toast.ToastUtils
import account.AppUiHelper
import match.MatchManager

object CallInviteManager {

    /**
     * Re-entry guard shared by both invite paths; it is set once the checks pass and cleared when
     * the request resolves.
     */
    private var requesting: Boolean = false;
    /**
     * Bound to the looper of the thread that first touches this object; initialisation throws on a
     * thread without one.
     */
    private val mainHandler = Handler(Looper.myLooper()!!);
    /**
     * Replaced on each accepted invite and read by both request builders; it holds the wrapper
     * built in checkAndInvite, not the caller's listener.
     */
    private var pendingListener: ResultListener<CallModel.DataInfo>?=null;

    //source 默认为普通通话
    fun invite(targetUid:String, callType:Int, source: Int? = TUICalling.Source.NORMAL.ordinal,scene:Int,listener:ResultListener<CallModel.DataInfo>?=null){
        // An empty uid runs inviteNow with a null source, so during speed matching it is always
        // rejected by the check below.
        if(!TextUtils.isEmpty(targetUid)){
            checkAndInvite(listener,scene,callType,source){doInvite(targetUid,callType,source,scene)}
        }else{
            checkAndInvite(listener,scene,callType,null) {inviteNow(callType,scene)}
        }
    }

    fun inviteNow(callType:Int,scene: Int) {
        val listener = pendingListener
        // With no pending listener the task is given null instead of a request.
        Task.create(this).with( if(listener!=null) CallNowRequest(callType,scene,listener) else null).execute();
    }

    private fun doInvite(
        uid: String,
        callType: Int,
        source: Int?,
        scene: Int
    ) {
        Task.create(this).with(if(pendingListener!=null) CallInviteRequest(uid, callType,  source,scene,pendingListener!!) else null)
            .execute();
    }

    private fun checkAndInvite(
        listener: ResultListener<CallModel.DataInfo>?,
        scene: Int,
        callType: Int,
        source:Int?=null,
        inviteAction: () -> Unit
    ){
        // An active room rejects the invite before the guard or listener is touched.
        if (TRTCCalling.sharedInstance(MyApplication.getInstance()).isInRoom) {
            ToastUtils.showRes(R.string.tips_calling_no_handle)
            return
        }
        if(MatchManager.getInstance().isMatching){
            // While matching, only speed-match sources pass; for example a NORMAL source shows a
            // toast and stops.
            if(source==null || source != TUICalling.Source.SPEEDMATCH.ordinal){
                ToastUtils.showRes(R.string.tips_on_speed_matching)
                return
            }
        }
        // A second tap while an invite is in flight is dropped without feedback.
        if (requesting) {
            return
        }
        requesting = true
        pendingListener = object : ResultListener<CallModel.DataInfo> {

            override fun result(data: CallModel.DataInfo?) {
                if(source!=null){
                    data?.callSource=source
                }
                val model=CallModel()
                model.dataInfo = data
                data?.scene = scene
                listener?.result(data)
                AvCallManager.getInstance().call(model)
                // The guard stays set for 500 ms after success, so a repeat tap in that window is
                // ignored.
                mainHandler.postDelayed({
                    requesting = false
                }, 500L)
            }

            override fun fail(resultCode: ResultCode?) {
                // Codes 10019 and 10020 both open the pricing authorization dialog; any code not
                // listed falls back to the server's message.
                when (resultCode?.code) {
                    10011 -> {
                        ChargeGoldDialogActivity.startForResult(
                            ActivityStackManager.getInstance().currentActivity(),
                            scene, true
                        );
                    }

                    10020 -> {
                        showAuthDialog(callType)
                    }
                    10019->{
                        showAuthDialog(callType)
                    }
                    10025 -> {
                        AppUiHelper.showVipTips();
                    }
                    10015 ->{
                        RealNameTipsDialog.newInstance(2).showFromActivity();
                    }
                    else -> {
                        ToastUtils.show(resultCode?.msg)
                    }
                }
                // The caller's listener hears the failure after the prompt is shown, and the guard
                // clears at once, unlike the delayed reset on success.
                listener?.fail(resultCode)
                requesting = false
            }
        }
        // Both camera and microphone are needed before the request action runs.
        if (!PermissionUtils.hasPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
        ) {
            // While the dialog is open the guard is off, and cancelling the dialog leaves it off.
            requesting = false
            showPermissionDialog {
                requestPermissionsAndRun( inviteAction,it)
            }
        } else {
            inviteAction.invoke()
        }
    }
    //相机、麦克风权限检查
    private fun requestPermissionsAndRun(block: () -> Unit,view: View?) {
        PermissionUtils.requestPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
            .callback(object : PermissionUtils.PermissionCallback {
                override fun onDenied(
                    permissionsDeniedForever: List<String>,
                    permissionsDenied: List<String>
                ) {
                    ToastUtils.showRes(R.string.trtccalling_tips_start_camera_audio)
                    requesting=false
                }

                override fun onGranted(permissionsGranted: List<String>) {
                    // Both permissions must be granted; granting only one leaves the guard off and
                    // skips the invite.
                    if (permissionsGranted.size==2){
                        // The guard was cleared for the dialog; it holds again while this invite runs.
                        requesting=true
                        block.invoke()
                    }
                    else{
                        requesting=false
                    }
                }
            })
            .request()
    }
    /**
     * Builds a dialog that cannot be dismissed by back or an outside tap; it shows both permission
     * reasons, and OK passes the clicked view to the listener, which starts the system request.
     */
    private fun showPermissionDialog(listener: View.OnClickListener) {
        val tipsContent =
            "${ColorHelper.getString(R.string.ask_camera_permission)}\n\n${ColorHelper.getString(R.string.ask_microphone_permission)}"
        val dialog = CommonDialog(ActivityStackManager.getInstance().currentActivity())
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentText(tipsContent)
        dialog.setOkActionRes(R.string.str_dialog_ok){
            dispatchClick(listener, it)
        }
        dialog.setCancelActionRes(R.string.str_dialog_cancle){
            onPermissionCancel( it)
        }
        dialog.show()
    }
    private fun dispatchClick(positiveListener: View.OnClickListener, view: View?) {
        positiveListener.onClick(view)
    }

    private fun onPermissionCancel(view: View?){

    }
    private fun onAuthCancel(view: View?){

    }

    private fun showAuthDialog(callType: Int) {
        val baseActivity = ActivityStackManager.getInstance().currentActivity()
        val dialog = CommonDialog(baseActivity)
        // Audio type picks the audio strings; every other type, including video, uses the video
        // strings.
        val okBtnRes = if (callType == TUICalling.Type.AUDIO.ordinal) R.string.sm_match_open_audio_authorize else R.string.sm_match_open_video_authorize
        val tipsStr = baseActivity.getString(if (callType == TUICalling.Type.AUDIO.ordinal) R.string.sm_match_audio_authorize_tip else R.string.sm_match_video_authorize_tip)
        dialog.setContentText(tipsStr)
        dialog.setOkActionRes(okBtnRes){ openPriceSettings(baseActivity,it)}
        dialog.setCancelActionRes(R.string.auth_dialog_cancel) { v -> onAuthCancel(v) }
        dialog.show()
    }

    /**
     * Opens price settings from the activity that was on top when the dialog was built.
     */
    private fun openPriceSettings(baseActivity: Activity, it: View?) {
        baseActivity.startActivity(Intent(baseActivity, PriceSettingActivity::class.java))
    }
}
