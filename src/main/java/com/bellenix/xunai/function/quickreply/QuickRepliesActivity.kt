/*
 * Lists the user's quick-reply groups from QuickRepliesViewModel and manages adding, deleting and
 * leaving. The groups LiveData feeds the adapter, the empty view and a one-time success dialog,
 * and the loading LiveData shows or hides a loading dialog. The adapter's delete and click
 * callbacks are wired at construction: deletion goes through a confirmation dialog and clicks go
 * to the view model. Adding first asks the view model whether it is allowed, then opens
 * AccostMsgEditV2Activity, whose result callback triggers a delayed reload. Back and the title-bar
 * back may be stopped by an exit dialog when high-quality and ordinary groups are not both
 * present.
 */
package com.bellenix.xunai.function.quickreply

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.CommonDialog
import app.manager.AppPreferences
import util.DensityUtil
import toast.ToastUtils
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityQuickRepliesBinding
import com.bellenix.xunai.function.module.accost.AccostMsgEditV2Activity
import com.bellenix.xunai.function.quickreply.adapter.QuickReplyGroupAdapter
import com.bellenix.xunai.function.quickreply.model.QuickReplyGroupModel
import com.bellenix.xunai.view.CommonDividerItemDecoration

class QuickRepliesActivity : SystemBarTintActivity() {

    private lateinit var mBinding: ActivityQuickRepliesBinding
    private val viewModel: QuickRepliesViewModel by lazy {
        ViewModelProvider(this, QuickRepliesViewModel.ViewModelFactory(0))
            .get(QuickRepliesViewModel::class.java)
    }

    private val adapter = QuickReplyGroupAdapter()
    private var helpDialog: CommonDialog? = null
    private var exitDialog: CommonDialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Limits the success dialog to one check per activity instance, made on the first non-null
     * list.
     */
    private var hasShownSuccess = false
    private val firstTimeKey = "qr_page_first_time"

    /**
     * The lambdas read viewModel only when a callback fires, so the lazy delegate is not resolved
     * during construction.
     */
    init {
        adapter.setOnMenuDeleteListener(::confirmDelete)
        adapter.setOnGroupClickListener { model -> viewModel.onGroupClick(this, model) }
    }

    private fun confirmDelete(model: QuickReplyGroupModel) {
        CommonDialog(this).apply {
            showTitle("删除${model.groupName}", 14)
            setOkActionRes(R.string.confirm) { viewModel.deleteGroup(this@QuickRepliesActivity, model) }
            setCancelActionRes(R.string.cancel) { /* noop */ }
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_quick_replies)
        mBinding.apply {
            titleBar.setTitleText(getString(R.string.mine_quick_reply))
            recyclerView.layoutManager = LinearLayoutManager(
                this@QuickRepliesActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(
                CommonDividerItemDecoration(
                    1,
                    0,
                    DensityUtil.dip2px(9F)
                )
            )
            recyclerView.itemAnimator = null
            btnAdd.setOnClickListener { checkAddAllowed() }
            titleBar.setOnRightBtnListener { showHelpDialog() }
            titleBar.setOnBackListener {
                if (!showExitDialogIfNeeded()) {
                    finish()
                }
            }
            // Gives the layout's binding expressions the same view model instance the activity
            // observes.
            viewModel = this@QuickRepliesActivity.viewModel
            lifecycleOwner = this@QuickRepliesActivity

            this@QuickRepliesActivity.viewModel.groups.observe(
                this@QuickRepliesActivity,
                Observer { list ->
                    updateList(list)
                }
            )
            this@QuickRepliesActivity.viewModel.loading.observe(
                this@QuickRepliesActivity,
                Observer { show ->
                    if (show) {
                        this@QuickRepliesActivity.showLoadingDialog()
                    } else {
                        this@QuickRepliesActivity.hideLoadingDialog()
                    }
                }
            )
        }
        viewModel.load(this)

        val pref = AppPreferences.getInstance(this)
        // The default of true makes the help dialog appear on the first visit, after which the
        // flag is stored as false and committed.
        if (pref.getBoolean(firstTimeKey, true)) {
            showHelpDialog()
            pref.putBoolean(firstTimeKey, false)
            pref.commit()
        }
    }

    private fun updateList(list: List<QuickReplyGroupModel>?) {
        adapter.submitList(list)
        // A null list and an empty list both show the empty layout; the stub is inflated only
        // while viewStub is still set, and root stays null until then.
        val empty = list.isNullOrEmpty()
        if (empty) {
            mBinding.emptyLayout.viewStub?.inflate()
            mBinding.emptyLayout.root?.visibility = View.VISIBLE
        } else {
            mBinding.emptyLayout.root?.visibility = View.GONE
        }
        // A null list does not use up the one-time success check.
        if (list != null) {
            maybeShowSuccessDialog(list)
        }
    }

    private fun maybeShowSuccessDialog(list: List<QuickReplyGroupModel>) {
        if (hasShownSuccess) {
            return
        }
        // The flag is set before counting, so if the first list does not have exactly one group
        // with statusCode 1, the dialog is never offered later, even if a reload has one.
        hasShownSuccess = true
        val count = list.count { it.statusCode == 1 }
        if (count == 1) {
            CommonDialog(this).apply {
                showContentColored(getString(R.string.qr_single_suc_dialog_content), R.color.comm_gray3, 16)
                setContentGravity(Gravity.START)
                setOkActionRes(R.string.new_content) { openAddMessage() }
                setCancelActionRes(R.string.next_time, null)
            }.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the adapter and unbinds the layout once the activity is being destroyed.
        adapter.release()
        mBinding.unbind()
    }

    private fun showHelpDialog() {
        if (helpDialog?.isShowing == true) {
            return
        }
        // Builds the help dialog once and reuses it on later calls.
        val dialog = helpDialog
            ?: CommonDialog(this).apply {
                setTitle(R.string.rule_desc)
                setContentRes(R.string.quick_reply_help)
                setContentGravity(Gravity.START)
                setOkActionRes(R.string.str_iknown, null)
            }
        helpDialog = dialog
        dialog.show()
    }

    override fun onBackPressed() {
        if (!showExitDialogIfNeeded()) {
            super.onBackPressed()
        }
    }

    /**
     * Returns true when back must not finish the page. For example, one group with isHighQuality 1
     * plus one other sets both flags, so it returns false and the page closes. With only
     * high-quality groups, hasHi is set and the _qr text is shown. An empty list shows the _hi
     * text.
     */
    private fun showExitDialogIfNeeded(): Boolean {
        val list = viewModel.groups.value
        var hasHi = false
        var hasQr = false
        if (!list.isNullOrEmpty()) {
            for (model in list) {
                if (model.isHighQuality == 1) {
                    hasHi = true
                } else {
                    hasQr = true
                }
                if (hasQr && hasHi) {
                    break
                }
            }
        }
        val noContent = !(hasQr && hasHi)
        // When the exit dialog is already showing, nothing new is shown, but true is still
        // returned, so back stays on the page.
        if (noContent && exitDialog?.isShowing != true) {
            exitDialog = CommonDialog(this).apply {
                setOkActionRes(R.string.new_content) { openAddMessage() }
                setCancelActionRes(R.string.next_time) { finish() }
                showContentRes(
                    if (hasHi) {
                        R.string.qr_exit_dialog_content_qr
                    } else {
                        R.string.qr_exit_dialog_content_hi
                    },
                    R.color.comm_gray3
                )
                setContentGravity(Gravity.START)
            }
            exitDialog?.show()
        }
        return noContent
    }

    private fun checkAddAllowed() {
        viewModel.checkAddAllowed(this).observe(
            this,
            Observer { result ->
                if (result?.isRestricted == true) {
                    result.tips?.let {
                        ToastUtils.show(it)
                    }
                } else {
                    openAddMessage()
                }
            }
        )
    }

    private fun openAddMessage() {
        // The callback is registered before launch; when the editor reports a change, RESULT_OK is
        // set and the list reloads on the main thread after 500 ms.
        AccostMsgEditV2Activity.setResultCallback { _, change ->
            if (change) {
                setResult(Activity.RESULT_OK)
                mainHandler.postDelayed({ viewModel.load(this@QuickRepliesActivity) }, 500)
            }
        }
        AccostMsgEditV2Activity.launch(this, 0)
    }
}
