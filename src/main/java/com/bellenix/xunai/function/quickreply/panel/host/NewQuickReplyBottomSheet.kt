/*
 * Two-step bottom sheet that gathers quick replies from an audio tab and a text tab, each backed
 * by a panel fragment implementing QuickReplyItems. Pressing Next collects the current panel's
 * item, appends it to replies, advances stepIndex and flips to the other tab. After two steps, or
 * when Skip is tapped after the first, a name dialog asks for a title. The collected replies are
 * then saved through an activity-scoped view model, and the save result goes to resultCallback.
 * replyType, read from the arguments, selects both the view model's type and the name dialog's
 * title.
 */
package com.bellenix.xunai.function.quickreply.panel.host

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.chaodong.hongyan.android.view.leakdialog.LeakBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.njct.tcthl.R
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.databinding.LayoutNewQuickReplyBinding
import com.bellenix.xunai.function.quickreply.panel.audio.NewAudioReplyFragment
import com.bellenix.xunai.function.quickreply.panel.name.NameQuickReplyBottomSheet
import com.bellenix.xunai.function.quickreply.panel.text.NewTextReplyFragment
import loading.LoadingDialogHelper
import replypanel.QuickReplyItems
import replypanel.QuickReplyItems.QuickReplyItem
import toast.ToastUtils

// 快捷弹窗处理
class NewQuickReplyBottomSheet : LeakBottomSheetDialogFragment() {

    // 0是自动回复，1是聊天打招呼
    private var replyType: Int = 0

    // 结果回调弹窗事件
    private var resultCallback: ((NewQuickReplyBottomSheet, Boolean) -> Unit)? = null

    /**
     * Called with this sheet and whether the save succeeded; the sheet does not dismiss itself
     * after submitting.
     */
    fun setResultCallback(callback: ((NewQuickReplyBottomSheet, Boolean) -> Unit)?) {
        resultCallback = callback
    }

    /**
     * Inflated in onCreateDialog, so any access before the dialog is created throws.
     */
    private lateinit var binding: LayoutNewQuickReplyBinding


    private val selectedTextColor = Color.parseColor("#FF333333")
    private val unselectedTextColor = Color.parseColor("#FF999999")


    private val fragmentTag = "fragment_tag"

    /**
     * Collected items in step order, so index 0 holds the first step's reply and index 1 the
     * second.
     */
    private var replies = arrayListOf<QuickReplyItem>()
    /**
     * The factory captures replyType, so replyType must be read from the arguments before the
     * first access, which happens in setupViews.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity(), NewQuickReplyViewModel.ViewModelFactory(replyType)).get(NewQuickReplyViewModel::class.java)
    }

    /**
     * Number of completed steps, from 0 to 2; reaching 2 opens the name dialog instead of
     * collecting again.
     */
    private var stepIndex = 0

    /**
     * Set whenever a tab's panel is shown; while null, Next collects nothing.
     */
    private var currentPanel: QuickReplyItems? = null

    // 收集当前面板的内容后进入下一步
    private fun goToNextStep() {
        currentPanel?.let { panel ->
            showLoading(show = true)
            if (panel.hasOutput().not()) {
                showLoading(show = false)
                ToastUtils.show(getString(R.string.fill_content_to_go_on))
                return
            }
            // A null item ends the step without advancing. Otherwise the flow continues, for
            // example: stepIndex goes 0→1, replies becomes [item], and the tab switches so the
            // other panel fills step two.
            panel.collectOutput {
                showLoading(show = false)
                it ?: return@collectOutput
                stepIndex++
                replies.add(it)
                refreshNavigation(doNext = false)
            }
        }
    }

    // 配置BottomSheet
    private fun configureBottomSheet() {
        (binding.root.parent as ViewGroup).run {
            setBackgroundColor(Color.TRANSPARENT)

            // Making the sheet non-hideable and giving it a peek height equal to its fixed height
            // keeps it pinned at 398dp.
            val bottomSheet = BottomSheetBehavior.from(this)
            bottomSheet.isHideable = false
            // Converts 398dp to pixels for the screen density; at density 3 that is 1194px.
            val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 398f, this@NewQuickReplyBottomSheet.resources.displayMetrics).toInt()
            bottomSheet.peekHeight = height

            val params = layoutParams
            params.height = height
            layoutParams = params
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // 自动回复，打招呼
        replyType = arguments?.getInt("key_type", 0) ?: 0

        return super.onCreateDialog(savedInstanceState).apply {

            binding = LayoutNewQuickReplyBinding.inflate(this@NewQuickReplyBottomSheet.layoutInflater, null, false)
            setContentView(binding.root)

            configureBottomSheet()

            setupViews()

            // Back presses and outside taps no longer dismiss the sheet; only the close icon does.
            this@NewQuickReplyBottomSheet.setCancelable(false)
        }
    }

    // 下一步
    private fun onNextClick(view: View) {
        // Uses the default doNext = true: this collects the current panel, or opens the name
        // dialog once two steps are done.
        refreshNavigation()
    }

    // 忽略
    private fun onNameClick(view: View) {
        showNameDialog()
    }

    private fun showNameDialog() {
        val nameDialog = NameQuickReplyBottomSheet()
        // 0 是回复话术，1是打招呼
        val titleRes = if (replyType == 0) {
            R.string.name_for_quick_reply
        } else {
            R.string.name_for_accost
        }
        nameDialog.arguments = Bundle().apply {
            putInt("key_title", titleRes)
        }
        // A blank name resets progress to the second step and drops its reply, for example [a, b]
        // becomes [a] with stepIndex 1. The name dialog stays open.
        nameDialog.setOnConfirm { sheet, name ->
            if (name.isBlank().not()) {
                sheet.dismissAllowingStateLoss()
                submitQuickReply(name)
            } else {
                // 恢复进度到上一步，重新填写
                stepIndex = 1
                if (stepIndex >= 0 && replies.size > stepIndex) {
                    replies.removeAt(stepIndex)
                }
            }
        }
        nameDialog.show(childFragmentManager, "name")
    }

    // 下一页
    private fun refreshNavigation(doNext: Boolean = true) {
        // 设置底部文本是下一步和显示步骤
        binding.btnNext.text = "下一步(${(stepIndex + 1).coerceAtMost(2)}/2)"

        if (stepIndex >= 2) {
            showNameDialog()
        } else if (doNext) {
            goToNextStep()
        } else {
            // 切换到另一个标签
            binding.tabLayout.run {
                // Toggles between the two tabs, so after step one the other kind of reply is
                // offered.
                val targetPosition = if (selectedTabPosition == 1) 0 else 1
                selectTab(getTabAt(targetPosition))
            }
        }
        // Skip appears after the first completed step and is never hidden again.
        if (stepIndex > 0){
            binding.tvSkip.visibility = View.VISIBLE
        }
    }

    // 加载框
    private fun showLoading(show: Boolean) {
        LoadingDialogHelper.setVisible(childFragmentManager, show, "")
    }

    // 提交智能回复内容
    private fun submitQuickReply(name: String) {
        // The Boolean emitted by the returned LiveData is passed straight to the result callback.
        viewModel.saveQuickReply(requireActivity(), name, replies).observe(this) {
            onSubmitResult(isSuccess = it)
        }
    }

    // 智能回复回调结果的弹窗，执行回调
    private fun onSubmitResult(isSuccess: Boolean) {
        resultCallback?.invoke(this, isSuccess)
    }

    private fun setupViews() {
        setupTabs()
        bindClick()
        // The view model's loading state drives the same loading dialog as the local collect flow.
        viewModel.loadingState().observe(this) {
            showLoading(it)
        }
    }

    // 绑定点击事件
    private fun bindClick() {
        binding.btnNext.setOnClickListener { onNextClick(it) }
        binding.tvSkip.setOnClickListener { onNameClick(it) }
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }


    // 设置音频和文本
    private fun setupTabs() {
        binding.tabLayout.run {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    showSelectedTab(tab ?: return)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    resetTabStyle(tab ?: return)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
            // The listener is registered first, so adding the audio tab as selected already shows
            // its panel; the later selectTab(1) then makes the text panel the starting one.
            addTab(newTab().also {
                it.customView = createTabView(getString(R.string.tab_audio))
            }, true)
            addTab(newTab().also {
                it.customView = createTabView(getString(R.string.tab_text))
            })

            // 选择标签
            selectTab(getTabAt(1))
        }
    }

    private fun resetTabStyle(tab: TabLayout.Tab) {
        // Only TextView custom views are restyled; any other view is left as it is.
        val view = tab.customView as TextView? ?: return
        view.setTextSize(14f)
    }

    private fun showSelectedTab(tab: TabLayout.Tab) {
        val view = tab.customView as TextView? ?: return
        view.setTextSize(16f)

        val tabIndex = binding.tabLayout.selectedTabPosition

        // Each selection builds a fresh panel fragment, so input typed earlier on that tab is not
        // kept.
        var panel: BaseFragment
        var panelInterface: QuickReplyItems

        when (tabIndex) {
            0 -> {
                NewAudioReplyFragment().also {
                    panel = it
                    panelInterface = it
                }
            }
            1 -> {
                NewTextReplyFragment().also {
                    panel = it
                    panelInterface = it
                }
            }
            else -> return
        }

        val currentFragment = childFragmentManager.findFragmentByTag(fragmentTag)
        if (currentFragment == panel) {
            return
        } else {
            currentPanel = panelInterface
            // Switching panels discards any reply already stored at the current step index, so
            // that step is refilled from the new panel.
            if (stepIndex >= 0 && replies.size > stepIndex) {
                replies.removeAt(stepIndex)
            }
        }

        childFragmentManager.beginTransaction().apply {
            replace(binding.fragmentContainer.id, panel)
            // commitAllowingStateLoss lets the swap go through even after state is saved, at the
            // cost of the change possibly not being restored.
            commitAllowingStateLoss()
        }
    }

    private fun createTabView(text: String): View {
        val selectedAttribute = android.R.attr.state_selected
        val selectedState = intArrayOf(selectedAttribute)
        val defaultState = intArrayOf()
        // The colors pair with the states in order; the selected state is listed first because the
        // empty state matches every view.
        val colors = intArrayOf(selectedTextColor, unselectedTextColor)
        val colorList = ColorStateList(arrayOf(selectedState, defaultState), colors)

        return TextView(requireContext()).also {
            it.text = text
            it.setTextColor(colorList)
            // 14sp is the unselected size; onTabSelected enlarges the text to 16 and
            // onTabUnselected restores 14.
            it.setTextSize(14f)
        }
    }
}
