/*
 * Lets the signed-in user edit their profile and pushes each edit to the server. It keeps a
 * MySpace snapshot from UserAccountManager and shows it through the data-bound layout. Each row
 * opens a picker dialog, a date picker or another screen. Picker confirmations build a parameter
 * map and go through sendRequest, then onSaveResult, which sets the changed flag and rebinds the
 * user. Child screens report back through onActivityResult, which patches mySpace in place. When
 * anything changed, the caller gets RESULT_OK and onStop writes mySpace back to the account cache.
 */
package com.bellenix.xunai.function.mine.activity.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import account.AccountManager
import account.UserAccountManager
import cache.MomentCache
import com.bellenix.xunai.common.bean.VoiceSign
import com.bellenix.xunai.databinding.MineEditInfoActivityBinding
import com.bellenix.xunai.function.mine.bean.MySpace
import com.bellenix.xunai.function.mine.bean.TaskReward
import com.bellenix.xunai.function.mine.request.UserUpdateRequest
import com.bellenix.xunai.function.module.photowall.PhotoWallEditActivity
import com.bellenix.xunai.function.module.photowall.bean.PhotoWallBean
import com.bellenix.xunai.function.voicecard.VoiceRecordActivity
import com.bellenix.xunai.function.mine.activity.edit.JobSelectActivity
import photowall.PhotoWallCache
import util.DensityUtil
import image.ImageLoader
import log.Logger
import toast.ToastUtils
import com.bellenix.xunai.view.DatePickerDialogFragment
import com.bellenix.xunai.view.ImagePickerDialog
import com.bellenix.xunai.view.LoadingDialogHelper
import com.bellenix.xunai.view.PickerDialog
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.HttpCallBack
import com.whodm.devkit.schedule.Task
import player.HomeVideoPlayer
import app.manager.FileUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class MineEditInfoActivity : SystemBarTintActivity() {

	companion object Launcher {

		/**
		 * Starts this screen for a result with request code 201, so the caller can tell from
		 * RESULT_OK whether any edit was saved.
		 */
		fun start(context: Activity) {
			val intent = Intent(context, MineEditInfoActivity::class.java)
			context.startActivityForResult(intent, 201)
		}
	}

	private lateinit var binding : MineEditInfoActivityBinding
	private var heightDialog : PickerDialog? = null
	private var weightDialog : PickerDialog? = null
	private var cityDialog : PickerDialog? = null
	private var incomeDialog : PickerDialog? = null
	private var emoExpDialog : PickerDialog? = null
	private var eduDialog : PickerDialog? = null
	private var avatarPicker : ImagePickerDialog? = null
	/**
	 * Sticky: markChanged can set this to true but never back to false, so one successful edit
	 * keeps RESULT_OK and the onStop save for the rest of the activity's life.
	 */
	private var changed : Boolean = false
	private var voicePlayer : HomeVideoPlayer? = null
	/**
	 * Snapshot taken at construction. Successful saves and child-screen results mutate it in
	 * place, and onSpaceLoaded replaces it whole.
	 */
	private var mySpace : MySpace = UserAccountManager.getMySpace()
	private var taskReward : TaskReward? = UserAccountManager.getTaskReward()
	/**
	 * Side of one square photo tile in pixels, using integer division. For example, a 1080 px
	 * screen with dp2px(64) = 192 gives (1080 - 192) / 4 = 222.
	 */
	private val itemSize = (DensityUtil.screenWidth - DensityUtil.dp2px(64f)) / 4
	/**
	 * Holds one in-flight update per tag: 0 avatar, 10 location, 101 income, 102 emotional status,
	 * 103 education, 200 height, 201 weight. An entry stays until the next request with the same
	 * tag replaces it.
	 */
	private val pendingRequests : HashMap<Int, UserUpdateRequest> = HashMap<Int, UserUpdateRequest>()
	private var birthdayPicker : DatePickerDialogFragment? = null
	/**
	 * Last date chosen in the birthday picker, kept in the same year-month-day text form that is
	 * sent to the server.
	 */
	private var pendingBirthday : String = ""

	private fun onAvatarClick(view: View){
		showAvatarPicker()
	}

	private fun onNicknameClick(view: View){
		openNicknameEditor()
	}

	private fun onVoiceRecordClick(view: View){
		openVoiceRecord()
	}

	private fun onVoicePlayClick(view: View){
		toggleVoicePlayback()
	}

	private fun onLocationClick(view: View){
		showLocationDialog()
	}

	private fun onEduClick(view: View){
		showEduDialog()
	}

	private fun onHeightClick(view: View){
		showHeightDialog()
	}

	private fun onWeightClick(view: View){
		showWeightDialog()
	}

	private fun onIncomeClick(view: View){
		showIncomeDialog()
	}

	private fun onJobClick(view: View){
		openJobSelect()
	}

	private fun onEmoExpClick(view: View){
		showEmoExpDialog()
	}

	private fun onSignatureClick(view: View){
		openSignatureEditor()
	}

	/**
	 * Opens the date picker at the bound user's birthday, or with an empty string when there is
	 * none. Relies on initBirthdayPicker having run in onCreate.
	 */
	private fun onBirthdayClick(binding : MineEditInfoActivityBinding, view: View){
		val birthday = binding.user?.birthday
		birthdayPicker!!.showPicker(supportFragmentManager, "birthday", if(!TextUtils.isEmpty(birthday)) birthday?:"" else "")
	}

	private fun bindClickListeners(){
		binding.apply {
			ivAvatar.setOnClickListener(this@MineEditInfoActivity::onAvatarClick)
			itemVoiceRecord.setOnClickListener(this@MineEditInfoActivity::onVoiceRecordClick)
			voiceSignView.setOnClickListener(this@MineEditInfoActivity::onVoicePlayClick)
			itemNickname.setOnClickListener(this@MineEditInfoActivity::onNicknameClick)
			itemLocation.setOnClickListener(this@MineEditInfoActivity::onLocationClick)
			itemEdu.setOnClickListener(this@MineEditInfoActivity::onEduClick)
			itemHeight.setOnClickListener(this@MineEditInfoActivity::onHeightClick)
			itemWeight.setOnClickListener(this@MineEditInfoActivity::onWeightClick)
			itemIncome.setOnClickListener(this@MineEditInfoActivity::onIncomeClick)
			itemJob.setOnClickListener(this@MineEditInfoActivity::onJobClick)
			itemEmoExp.setOnClickListener(this@MineEditInfoActivity::onEmoExpClick)
			itemSignature.setOnClickListener(this@MineEditInfoActivity::onSignatureClick)
			itemBirthday.setOnClickListener{onBirthdayClick(this, it)}
		}
	}

	private fun bindCallbacks(){
		// Routes space and reward results from the account manager into this activity's handlers.
		UserAccountManager.setSpaceListener {
				success, space, errorCode -> onSpaceLoaded(success, space, errorCode)
		}
		UserAccountManager.setRewardListener {
				success, reward, errorCode -> onRewardLoaded(success, reward, errorCode)
		}
	}

	/**
	 * On failure, only the error message is shown and the current snapshot stays. On success, the
	 * new space must be non-null; it replaces mySpace and everything is rebound through
	 * refreshAvatar.
	 */
	private fun onSpaceLoaded(success : Boolean, space : MySpace?, errorCode : ResultCode?){
		if(!success){
			ToastUtils.showToast(errorCode?.msg)
		} else {
			mySpace = space!!
			refreshAvatar()
		}
	}

	/**
	 * Failed reward loads are ignored, so the hints shown earlier remain.
	 */
	private fun onRewardLoaded(success : Boolean, reward : TaskReward?, errorCode : ResultCode?){
		if(success){
			taskReward = reward
			updateTaskHints()
		}
	}

	/**
	 * Creates the date picker once and reuses it for every birthday click.
	 */
	private fun initBirthdayPicker(){
		if(birthdayPicker == null){
			birthdayPicker = DatePickerDialogFragment.newInstance(-60, -18).also {
				it.setListener(object : DatePickerDialogFragment.OnDateChangedListener{
					override fun onCancel() {

					}

					override fun onScroll(year: Int, month: Int, day: Int) {
						Logger.debug("MineEditInfoActivity", "onScroll year:$year month:$month day:$day")
					}

					// The month and day are not zero-padded, so 1995, 3, 7 becomes "1995-3-7". It
					// is compared to the stored birthday by plain string equality, and only a
					// different string triggers a save.
					override fun onDateSelected(year: Int, month: Int, day: Int) {
						pendingBirthday = "${year}-${month}-${day}"
						if(pendingBirthday != mySpace.birthday){
							saveBirthday(pendingBirthday)
						}
					}

				})
			}
		}
	}

	private fun initPhotoWallButton(){
		// Opens the photo wall editor. On return, onResume runs loadUserPhotos again, so the tiles
		// refresh.
		binding.itemAddPhoto.setOnClickListener {
			PhotoWallEditActivity.start(this)
		}
		binding.itemAddPhoto.layoutParams = ViewGroup.MarginLayoutParams(itemSize, itemSize)
	}

	/**
	 * Runs only while resumed. A null uid is looked up as an empty string. A non-null result is
	 * rendered and also copied into a new list for PhotoWallCache.
	 */
	private fun loadUserPhotos(){
		lifecycleScope.launchWhenResumed {

			val userUid = mySpace.uid ?: ""
			val result = MomentCache.getPhotoWall(userUid)
			withContext(Dispatchers.Main) {
				val photos = result.data
				photos?.let {
					renderPhotoWall(it)
					PhotoWallCache.getInstance().setPhotos(ArrayList<PhotoWallBean>(it))
				}
			}
		}
	}

	/**
	 * A null or empty list returns early and leaves the current tiles in place. Otherwise every
	 * child after the first is cleared, and at most three photos are shown. For example, 5 photos
	 * give 3 tiles after the first child.
	 */
	private fun renderPhotoWall(photos: List<PhotoWallBean>?){
		if(photos.isNullOrEmpty()){
			return
		}
		val vg = binding.layoutPhotos?: return
		// Keeps child 0 and removes the rest. With 4 children this removes 3, starting at index 1.
		vg.removeViews(1, vg.childCount - 1)
		// One params object is shared by every tile, so all tiles get the same size and the same 8
		// dp left margin.
		val params = ViewGroup.MarginLayoutParams(itemSize, itemSize)
		params.leftMargin = DensityUtil.dp2px(8f)

		for (photo in photos.take(3)) {
			val child = LayoutInflater.from(this).inflate(R.layout.user_space_photo_item, vg, false)
			child.layoutParams = params
			ImageLoader.display(
				photo.photo_url,
				child.findViewById<ImageView>(R.id.space_iv_photo)!!
			)
			child.findViewById<TextView>(R.id.space_tv_status)!!
			.visibility = if(photo.isVerified) View.GONE else View.VISIBLE
			vg.addView(child)
		}
	}

	/**
	 * A newer request with the same tag cancels the older one, so quick repeated confirms on one
	 * field leave only the last request live. The task is created with this activity.
	 */
	private fun sendRequest(
		requestTag : Int
		, params : HashMap<String, String?>
		, callback : HttpCallBack<Void>)
	{
		val prevReq = pendingRequests[requestTag]
		prevReq?.let {
			it.cancel()
			pendingRequests.remove(requestTag)
		}
		val newReq = UserUpdateRequest(params, callback)
		pendingRequests[requestTag] = newReq
		Task.create(this).after(newReq).execute()
	}

	/**
	 * A null or empty value drops the key, so that field is left out of the update. The same map
	 * is returned so calls can be chained.
	 */
	private fun putOrRemove(map : HashMap<String, String?>
		, key : String
		, value : String?) : HashMap<String, String?>
	{
		if(value.isNullOrEmpty()){
			map.remove(key)
		} else {
			map[key] = value
		}
		return map
	}

	/**
	 * Once changed is true, a false argument does nothing. For example, a success followed by a
	 * failure keeps changed true, and setResult(RESULT_OK) is called again.
	 */
	private fun markChanged(fresh : Boolean){
		if(!changed){
			changed = fresh
		}
		if(changed){
			setResult(Activity.RESULT_OK)
		}
	}

	/**
	 * Sent directly rather than through sendRequest, so it is not tracked in pendingRequests and a
	 * later pick does not cancel it. On success, no success toast is shown, unlike onSaveResult.
	 */
	private fun saveBirthday(birthday : String) {
		val params = hashMapOf(
			UserUpdateRequest.ARG_BIRTHDAY to birthday
		)
		val request = UserUpdateRequest(params){ success, _, errorCode ->
				if (success) {
					mySpace.birthday = birthday
					// Marks the change so that onStop writes the new birthday to the account cache
					// and the caller gets RESULT_OK.
					markChanged(true)
					binding.user = mySpace
				} else {
					ToastUtils.showToast(errorCode.msg)
				}
			}
		val task = Task.create(this)
		task.with(request).execute()
	}

	/**
	 * Shared completion for picker and avatar saves. The callers set the new field on mySpace
	 * before calling this, so the rebind here shows the saved value.
	 */
	private fun onSaveResult(success : Boolean, errorCode : ResultCode){
		Logger.info("Result: $success, $errorCode")
		markChanged(success)
		if(success){
			ToastUtils.showToast(R.string.str_setting_success)
			binding.user = mySpace
		} else {
			ToastUtils.showToast(errorCode.msg)
		}
	}

	private fun updateTaskHints(){
		// A null reward leaves the layout's task hint variables unchanged.
		taskReward?.let{
			binding.setUploadAvatar(it.uploadAvatar)
			binding.setCompleteInfo(it.completeInfo)
		}
	}

	/**
	 * Also refreshes the voice section and rebinds the whole user. Used at creation and after a
	 * fresh space loads.
	 */
	private fun refreshAvatar(){
		ImageLoader.displayAvatar(mySpace.avatarSrc, binding.ivAvatar)
		refreshVoiceSign()
		binding.user = mySpace
	}

	private fun refreshVoiceSign(){
		val hasVoice = mySpace.hasVoice()
		val reviewing = mySpace.isVoiceChecking()
		// No voice is checked first, so the reviewing state only matters when a voice exists.
		// Otherwise the row offers a renewal.
		val voiceHint = when{
			!hasVoice -> R.string.mine_none_voice_sign
			reviewing -> R.string.checking
			else -> R.string.comm_renew
		}
		val txtColor = when{
			!hasVoice -> 0xFF8B76FF.toInt()
			reviewing -> 0xFFF14328.toInt()
			else -> 0xFF999A9C.toInt()
		}
		binding.tvVoiceStatus.setText(voiceHint)
		binding.tvVoiceStatus.setTextColor(txtColor)
		binding.voiceSignView.setVoiceSign(mySpace.voiceSignature)
	}

	/**
	 * The binding must be set before any of the setup calls, because each of them touches it.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = DataBindingUtil.setContentView<MineEditInfoActivityBinding>(this, R.layout.mine_edit_info_activity)
		bindClickListeners()
		refreshAvatar()
		updateTaskHints()
		bindCallbacks()
		initBirthdayPicker()
		initPhotoWallButton()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)
		// Runs for every returned result, whatever the request code, so any child screen that
		// returns RESULT_OK marks the profile as changed.
		markChanged(resultCode == Activity.RESULT_OK)
		when(requestCode){
			103,
				104,
				105 -> {
				// The avatar picker's own request codes are passed straight back to it.
				avatarPicker?.onActivityResult(requestCode, resultCode, intent)
			}
			202 -> {
				if(resultCode == Activity.RESULT_OK){
					// On RESULT_OK the voice screen must return its data. The ID, URL and DURATION
					// extras fill an existing VoiceSign, or a new one, and reviewStatus is set to
					// 0.
					val voiceId = intent!!.getStringExtra("ID")
					val voiceSrc = intent.getStringExtra("URL")
					val duration = intent.getLongExtra("DURATION", 0L)
					val sign = mySpace.voiceSignature ?: VoiceSign()
					sign.voiceId = voiceId
					sign.voiceSrc = voiceSrc
					sign.reviewStatus	= 0
					sign.voiceDuration = duration
					mySpace.voiceSignature = sign
					binding.user = this.mySpace
					refreshVoiceSign()
				}
			}
			203 -> {
				if(resultCode == Activity.RESULT_OK){
					val uName = intent!!.getStringExtra("NICKNAME")
					this.mySpace.nickName = uName
					binding.user = this.mySpace
					// Only the nickname is also pushed to AccountManager. Signature and job
					// changes live only in mySpace until onStop saves it.
					AccountManager.updateNickName(uName)
				}
			}
			204 -> {
				if(resultCode == Activity.RESULT_OK){
					val uSign = intent!!.getStringExtra("SIGN")
					this.mySpace.signature = uSign
					binding.user = this.mySpace
				}
			}
			205 -> {
				if(resultCode == Activity.RESULT_OK){
					val job = intent!!.getStringExtra("JOB")
					this.mySpace.job = job
					binding.user = this.mySpace
				}
			}
		}
	}

	//选择图片
	private fun showAvatarPicker() {
		// No dialog is shown once the activity is finishing. The picker is created once and
		// reused. Deleting does nothing here, and a picked file starts an upload.
		if(isFinishing) return
		if(this.avatarPicker == null){
			this.avatarPicker = ImagePickerDialog(this)
		}
		this.avatarPicker!!.show(binding.root, object : ImagePickerDialog.ImagePickerCallback{
			override fun onDelete() {

			}

			override fun onPicked(imgUrl: String, imgFile: File) {
				uploadAvatar(imgFile)
			}
		}, true, false)
	}

	//上传头像
	private fun uploadAvatar(file : File?){
		// A null file is ignored. The loading dialog is dismissed on upload error and on success.
		// On success it is dismissed right after the update is sent, without waiting for the
		// server's reply.
		file?: return
		LoadingDialogHelper.getInstance().showLoadingCancelable(this, false)
		FileUploader.getInstance().upload(file, object : FileUploader.Callback{
			override fun onProgress(upData: Double) {}

			override fun onError(upKey: String?, code: Int) {
				LoadingDialogHelper.getInstance().dismissLoading()
				ToastUtils.showToast(upKey)
			}

			override fun onSuccess(uuid: String, url: String) {
				// The profile update is sent only when the upload returns a non-empty uuid. The
				// URL and uuid are added through putOrRemove, so empty values are omitted.
				if(!TextUtils.isEmpty(uuid)){
					var reqParams = hashMapOf<String, String?>()
					reqParams = putOrRemove(reqParams, UserUpdateRequest.ARG_AVATAR_SRC, url)
					reqParams = putOrRemove(reqParams, UserUpdateRequest.ARG_AVATAR_UUID, uuid)
					// Tag 0, so a newer avatar upload cancels an older update that has not
					// finished.
					sendRequest(
						0,
						reqParams
					) { success, _, errorCode ->
						if (success) {
							ImageLoader.displayAvatar(url, binding.ivAvatar)
						}
						onSaveResult(success, errorCode)
					}
				}
				LoadingDialogHelper.getInstance().dismissLoading()
			}

		})
	}

	/**
	 * Builds a picker from a tag and its initial members, and forwards the picker's confirmed
	 * values unchanged to the given ValueCallback.
	 */
	private fun createPickerDialog(tag : Int, mem : MutableList<Any>, callback : ValueCallback) : PickerDialog{
		val result = PickerDialog(this)
		result.setup(tag, mem)
		result.setOnConfirmListener(object : PickerDialog.OnConfirmListener{
			override fun onConfirm(vararg args: String) {
				callback.onConfirm(*args)
			}

		})
		return result
	}

	//学历
	private fun showEduDialog(){
		// The current value is added only when it is not blank, to serve as the initial selection.
		// The dialog is built once, and later calls only replace its items. Income and emotional
		// status follow the same pattern.
		val members = mutableListOf<Any>()
		mySpace.edu?.let{
			if(it.isNotBlank())
				members.add(mySpace.edu!!)
		}
		if(eduDialog == null){
			eduDialog = createPickerDialog(103, members, object :
				ValueCallback {
				override fun onConfirm(vararg args: String) {
					val eduName = args[0]
					val reqParams = putOrRemove(hashMapOf(), UserUpdateRequest.ARG_EDU, eduName)
					sendRequest(103, reqParams) { success, _, errorCode ->
						if(success) mySpace.edu = eduName
						onSaveResult(success, errorCode)
					}
				}
			})
		} else {
			eduDialog?.setItems(members)
		}
		eduDialog?.show()
	}

	//身高数据
	private fun showHeightDialog(){
		val members = mutableListOf<Any>()
		// defaultHeight always supplies a value, so the height picker always has a starting item.
		val height = mySpace.defaultHeight()
		members.add(height)
		if(heightDialog == null){
			heightDialog = createPickerDialog(200, members, object : ValueCallback {
				override fun onConfirm(vararg args: String) {
					val height = args[0]
					val reqParams = putOrRemove(hashMapOf(), UserUpdateRequest.ARG_HEIGHT, height)
					sendRequest(200, reqParams) { success, _, errorCode ->
						if(success) mySpace.height = height.toInt()
						onSaveResult(success, errorCode)
					}
				}

			})
		} else {
			heightDialog?.setItems(members)
		}
		heightDialog?.show()
	}

	//收入
	private fun showIncomeDialog(){
		val members = mutableListOf<Any>()
		mySpace.income?.let{
			if(it.isNotBlank())
			members.add(mySpace.income!!)
		}
		if(incomeDialog == null){
			incomeDialog = createPickerDialog(101, members, object : ValueCallback {
				override fun onConfirm(vararg args: String) {
					val income = args[0]
					val reqParams = putOrRemove(hashMapOf(), UserUpdateRequest.ARG_INCOME, income)
					sendRequest(101, reqParams) { success, _, errorCode ->
						if(success) mySpace.income = income
						onSaveResult(success, errorCode)
					}
				}
			})
		} else {
			incomeDialog?.setItems(members)
		}
		incomeDialog?.show()
	}

	private fun openJobSelect(){
		JobSelectActivity.start(this, mySpace.job)
	}

	//展示地区
	private fun showLocationDialog(){
		val members = mutableListOf<Any>()
		members.add(mySpace.province.takeUnless { it?.isEmpty() == true }?: "广东")
		members.add(mySpace.city.takeUnless { it?.isEmpty() == true }?: "广州")
		val dialog = createPickerDialog(10, members, object : ValueCallback {
			override fun onConfirm(vararg args: String) {
				this@MineEditInfoActivity.cityDialog = null
				val province = args[0]
				val city = args[1]
				val reqParams = hashMapOf<String, String?>()
				// Province and city go straight into the map without putOrRemove, so empty values
				// are still sent.
				reqParams[UserUpdateRequest.ARG_PROVINCE] = province
				reqParams[UserUpdateRequest.ARG_CITY] = city
				sendRequest(10, reqParams) { success, _, errorCode ->
					if(success){
						mySpace.province = province
						mySpace.city = city
					}
					onSaveResult(success, errorCode)
				}
			}
		})
		this.cityDialog = dialog
		cityDialog?.show()
	}

	//情感状况
	private fun showEmoExpDialog(){
		val members = mutableListOf<Any>()
		mySpace.emoExp?.let {
			if(it.isNotBlank())
				members.add(mySpace.emoExp!!)
		}
		if (emoExpDialog == null){
			emoExpDialog = createPickerDialog(102, members, object : ValueCallback
			{
				override fun onConfirm(vararg args: String) {
					val marry = args[0]
					// Emotional status is sent under ARG_MARRY.
					val reqParams = putOrRemove(hashMapOf(), UserUpdateRequest.ARG_MARRY, marry)
					sendRequest(102, reqParams) { success, _, errorCode ->
						if(success) mySpace.emoExp = marry
						onSaveResult(success, errorCode)
					}
				}
			})
		} else {
			emoExpDialog?.setItems(members)
		}
		emoExpDialog?.show()
	}

	private fun openNicknameEditor(){
		ModifyNickNameActivity.start(this, mySpace.nickName)
	}

	private fun openSignatureEditor(){
		SignatureActivity.start(this, mySpace.signature)
	}

	private fun openVoiceRecord(){
		if(mySpace.hasReviewVoice()){
			//审核中的语音不能更改
			return
		}
		VoiceRecordActivity.start(this)
	}

	//体重
	private fun showWeightDialog(){
		val members = mutableListOf<Any>()
		val weight = mySpace.defaultWeight()
		members.add(weight)
		if(weightDialog == null){
			weightDialog = createPickerDialog(201, members, object : ValueCallback {
				override fun onConfirm(vararg args: String) {
					val weight = args[0]
					val reqParams = putOrRemove(hashMapOf(), UserUpdateRequest.ARG_WEIGHT, weight)
					sendRequest(201, reqParams) { success, _, errorCode ->
						if(success) mySpace.weight = weight.toInt()
						onSaveResult(success, errorCode)
					}
				}
			})
		} else {
			weightDialog?.setItems(members)
		}
		weightDialog?.show()
	}

	//播放Voice
	private fun toggleVoicePlayback(){
		// Does nothing without a voice. The player is created and attached on first use after each
		// pause, since onPause releases it.
		if(!mySpace.hasVoice()){
			return
		}
		binding.voiceSignView.setVoiceSign(mySpace.voiceSignature)
		if(voicePlayer == null){
			voicePlayer = HomeVideoPlayer(this)
			voicePlayer!!.attach(binding.voiceSignView)
		}
		voicePlayer?.play()
	}

	override fun onDestroy() {
		super.onDestroy()
		// The avatar picker is dismissed and cleared only if it is still showing.
		if(avatarPicker != null){
			if(avatarPicker!!.isShowing) {
				avatarPicker!!.dismiss()
				avatarPicker = null
			}
		}
		cityDialog = null
		emoExpDialog = null
		eduDialog = null
		heightDialog = null
		weightDialog = null
		incomeDialog = null
		// Stops playback before releasing the player. The loading dialog is dismissed too, because
		// an upload may still be pending.
		voicePlayer?.seekComplete()
		voicePlayer?.onDestroy()
		voicePlayer = null
		LoadingDialogHelper.getInstance().dismissLoading()
	}

	override fun onPause() {
		super.onPause()
		// Stops and releases the player when the screen leaves the foreground.
		voicePlayer?.autoCompletion()
		voicePlayer?.onDestroy()
		voicePlayer = null
	}

	override fun onResume() {
		super.onResume()
		loadUserPhotos()
	}

	override fun onStop() {
		super.onStop()
		// Writes mySpace to the account cache only after at least one successful change.
		if(changed){
			UserAccountManager.saveSpace(mySpace)
		}
	}

	/**
	 * Receives picker values in column order. The location picker reads two values and the others
	 * read one.
	 */
	interface ValueCallback{
		fun onConfirm(vararg args : String)
	}

}
