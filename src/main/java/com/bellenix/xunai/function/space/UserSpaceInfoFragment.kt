/*
 * Shows one user's profile info tab: labelled base-info rows, a wrap of tag chips and, for the
 * account's own profile, a photo-wall preview plus taps that open edit and verification screens.
 * The host pushes data in through resetUser and showPhotoWall, and binding is held back with
 * launchWhenResumed until the fragment is resumed. isSelf starts as a guess from the "user"
 * argument and is recomputed from the loaded uid, and every open* handler checks it, so taps on
 * another user's profile do nothing. isLoaded lets a recreated view rebind the kept userSpace
 * once.
 */
package com.bellenix.xunai.function.space

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.njct.tcthl.R
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.databinding.UserSpaceInfoFragmentBinding
import com.bellenix.xunai.function.account.activity.RealNameAuthenticationActivity
import com.bellenix.xunai.function.account.activity.RealPersonAuthenticationActivity
import com.bellenix.xunai.function.mine.activity.MineAuthActivity
import com.bellenix.xunai.function.mine.activity.edit.MineEditInfoActivity
import com.bellenix.xunai.function.mine.activity.edit.SignatureActivity
import com.bellenix.xunai.function.module.photowall.PhotoWallEditActivity
import com.bellenix.xunai.function.module.photowall.bean.PhotoWallBean
import com.bellenix.xunai.function.space.model.UserSpace
import util.ColorHelper
import image.ImageLoader
import util.DensityUtil
import account.AccountManager
import account.UserAccountManager

class UserSpaceInfoFragment : BaseFragment() {

    private var userSpace: UserSpace? = null
    private var isSelf = false
    private var binding: UserSpaceInfoFragmentBinding? = null
    /**
     * Four square tiles share the screen width minus 64dp, e.g. 1080px width with dp2px(64f)
     * giving 192 yields (1080 - 192) / 4 = 222px per side.
     */
    private val photoSize = (DensityUtil.screenWidth - DensityUtil.dp2px(64f)) / 4
    /**
     * Set true only at the end of a bindUserInfo run that had a user and a context.
     */
    private var isLoaded = false

    companion object {
        fun newInstance(user: String?): UserSpaceInfoFragment {
            val fragment = UserSpaceInfoFragment()
            val args = Bundle()
            args.putSerializable("user", user)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Provisional value; with no arguments it stays false until bindUserInfo compares the
            // real uid.
            isSelf = args.getString("user") == AccountManager.getUid()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.user_space_info_fragment,
            container, false
        )
        // The add-photo tile gets the same square size as the preview tiles built in
        // showPhotoWall.
        val folderParams = ViewGroup.MarginLayoutParams(photoSize, photoSize)
        binding?.ivAddPhoto?.layoutParams = folderParams
        bindClickListeners()
        // A new view has nothing bound yet, also when the fragment kept its user from an earlier view.
        isLoaded = false
        // Suspends until resumed; if resetUser's own launch has already bound by then, the check
        // skips a second bind.
        lifecycleScope.launchWhenResumed {
            if (!isLoaded) {
                bindUserInfo()
            }
        }
        return binding?.root
    }

    private fun openMineAuth() {
        if (isSelf) {
            startActivity(Intent(context, MineAuthActivity::class.java))
        }
    }

    private fun openEditInfo() {
        if (isSelf) {
            activity?.run { MineEditInfoActivity.start(this) }
        }
    }

    private fun openPhotoWallEdit() {
        if (isSelf) {
            PhotoWallEditActivity.start(activity)
        }
    }

    private fun openSignatureEdit() {
        if (isSelf) {
            SignatureActivity.start(activity, userSpace?.signature)
        }
    }

    private fun openRealNameAuth() {
        if (isSelf) {
            // Opens only while the name check is not done yet; before resetUser supplies a user,
            // the tap does nothing.
            if (userSpace != null && !userSpace!!.isNameAuth()) {
                context?.run { RealNameAuthenticationActivity.start(this) }
            }
        }
    }

    private fun openRealPersonAuth() {
        if (isSelf) {
            if (userSpace != null && !userSpace!!.isPersonAuth()) {
                context?.run { RealPersonAuthenticationActivity.start(this) }
            }
        }
    }

    private fun bindClickListeners() {
        binding?.apply {
            authLayout.setOnClickListener { openMineAuth() }
            realPersonAuthLayout.setOnClickListener { openRealPersonAuth() }
            realNameAuthLayout.setOnClickListener { openRealNameAuth() }
            rlBaseInfo.setOnClickListener { openEditInfo() }
            signatureLayout.setOnClickListener { openSignatureEdit() }
            photoWallLayout.setOnClickListener { openPhotoWallEdit() }
        }
    }

    private fun bindUserInfo() {
        // Without a user or a context nothing is bound and isLoaded stays false, so the launch in
        // a later onCreateView retries.
        if (userSpace != null && context != null) {
            binding?.setUserSpace(userSpace)
            val userId = userSpace?.uid
            val currentId = AccountManager.getUid()
            // Overrides the argument-based value from onCreate; on nullable strings a null uid
            // counts as equal only to a null current id.
            isSelf = userId.equals(currentId)
            binding?.setIsSelf(isSelf)
            // Each field falls back to 暂无 when null or empty; hometown and income show the raw
            // value without a label when present, and the label appears only in their fallback
            // text.
            binding?.tvEmoExp?.text = "感情状况：${userSpace?.baseInfoMap?.emoExp.let { if (it.isNullOrEmpty()) "暂无" else it }}"
            binding?.tvHeight?.text = "身高：${userSpace?.baseInfoMap?.height.let { if (it.isNullOrEmpty()) "暂无" else it }}"
            binding?.tvWeight?.text = "体重：${userSpace?.baseInfoMap?.weight.let { if (it.isNullOrEmpty()) "暂无" else it }}"
            binding?.tvHometown?.text = userSpace?.baseInfoMap?.hometown.let { if (it.isNullOrEmpty()) "家乡：暂无" else it }
            binding?.tvJob?.text = "职业：${userSpace?.baseInfoMap?.job.let { if (it.isNullOrEmpty()) "暂无" else it }}"
            binding?.tvConstellation?.text = "星座：${userSpace?.baseInfoMap?.constellation.let { if (it.isNullOrEmpty()) "暂无" else it }}"
            binding?.tvEdu?.text = "学历：${userSpace?.baseInfoMap?.edu.let { if (it.isNullOrEmpty()) "暂无" else it }}"
            binding?.tvIncome?.text = userSpace?.baseInfoMap?.income.let { if (it.isNullOrEmpty()) "年收入：暂无" else it }
            if (isSelf) {
                // Asked only for the own profile; on failure photoAlbum keeps whatever the binding
                // held before.
                UserAccountManager.requestTaskReward { success, taskReward, code ->
                    if (success) {
                        binding?.setPhotoAlbum(taskReward?.photoAlbum)
                    }
                }
            }
            bindBaseInfoTags()
            // Marked loaded before the reward callback may have returned, so a later view will not
            // request it again for this user.
            isLoaded = true
        }
    }

    private fun bindBaseInfoTags() {
        val baseInfoList = userSpace?.baseInfo
        // A null or empty tag list hides the whole base-info row, not just the chips.
        if (baseInfoList != null && baseInfoList.isNotEmpty()) {
            if (context == null) return
            // Clearing first keeps repeated binds from stacking duplicate chips.
            binding?.baseInfoContainer?.removeAllViews()
            binding?.rlBaseInfo?.visibility = View.VISIBLE
            val margin = DensityUtil.dp2px(12f)
            val height = DensityUtil.dp2px(24f)
            // One params object is shared by every chip, giving each a 24dp height and 12dp top
            // and right gaps.
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height)
            params.topMargin = margin
            params.rightMargin = margin
            for (info in baseInfoList) {
                val tv = TextView(context)
                tv.text = info
                tv.layoutParams = params
                tv.background = ColorHelper.getDrawable(R.drawable.space_bg_item_info)
                tv.setPadding(margin, 0, margin, 0)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                tv.setTextColor(-0xcccccd)
                tv.gravity = Gravity.CENTER
                binding?.baseInfoContainer?.addView(tv)
            }
        } else {
            binding?.rlBaseInfo?.visibility = View.GONE
        }
    }

    fun showPhotoWall(list: List<PhotoWallBean>?) {
        // Only the own profile gets a preview; a null or empty list leaves the current tiles as
        // they are.
        if (!isSelf) {
            return
        }
        if (context == null) return
        if (list.isNullOrEmpty()) return
        val group = binding?.photoContainer ?: return
        // The first child is kept; only previously added photos are removed
        group.removeViews(1, group.childCount - 1)
        // Every tile shares this params object, which sets an 8dp left gap and the same side
        // length as the add-photo tile.
        val params = ViewGroup.MarginLayoutParams(photoSize, photoSize)
        params.leftMargin = DensityUtil.dp2px(8f)
        // At most three previews are added, and each unverified photo shows its status label.
        list.take(3).forEach {
            val space = LayoutInflater.from(context).inflate(R.layout.user_space_photo_item, group, false)
            space.layoutParams = params
            ImageLoader.load(it.photo_url, space.findViewById(R.id.space_iv_photo))
            val tvStatus = space.findViewById<TextView>(R.id.space_tv_status)
            tvStatus.visibility = if (it.isVerified) View.GONE else View.VISIBLE
            group.addView(space)
        }
    }

    fun resetUser(user: UserSpace?) {
        // A null user is ignored and the previous one is kept; each call queues its own bind that
        // runs once the fragment is resumed.
        if (user == null) return
        userSpace = user
        lifecycleScope.launchWhenResumed {
            bindUserInfo()
        }
    }

}
