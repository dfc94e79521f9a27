/*
 * Shows a friend-profit ranking as tabs on a ViewPager and, for type 1 on either of the two export
 * tabs the adapter names, exports the current tab's ranking to an .xls file and opens it. The
 * launch extras set intentType and the first tab. Page changes update selectedTab, which decides
 * whether the title bar's right button shows and supplies the id and name the export uses. An
 * export runs in order: loading dialog, FriendProfitListRequest, workbook write on the IO
 * dispatcher, media scan, then a view intent on the main thread. The empty-list, failed-request,
 * missing-directory, write-error and success paths each hide the dialog.
 */
package com.bellenix.xunai.function.friendprofit

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import jxl.write.Label
import jxl.write.WritableWorkbook
import com.njct.tcthl.R
import com.bellenix.module_base.BaseApplication
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.databinding.ActivityFriendProfitListBinding
import com.bellenix.xunai.function.friendprofit.adapter.FriendProfitListAdapter
import com.bellenix.xunai.function.friendprofit.bean.FriendProfitList
import com.bellenix.xunai.function.friendprofit.bean.ProfitRankItem
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import toast.ToastUtils
import request.FriendProfitListRequest
import jxl.Workbook
import log.Logger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FriendProfitListActivity : SystemBarTintActivity() {
    private lateinit var binding: ActivityFriendProfitListBinding

    /**
     * Type 1 is the default. Type 0 retitles the screen, hides the export tip and keeps the right
     * button hidden.
     */
    private var intentType: Int = 1
    /**
     * Holds a tab id and a tab name. The id is sent as the request's tab argument, with 1 used
     * when this is null, and the name becomes part of the export file name.
     */
    private var selectedTab: Pair<Int, String>? = null
    /**
     * This is the app's Downloads directory on external storage, or null when that storage is
     * unavailable. When it is null, the export tip does nothing and an export ends with an error
     * toast.
     */
    private var exportDir: String? = null

    companion object Launcher {
        /**
         * onCreate reads both extras back under these same keys.
         */
        fun start(context: Context, type: Int, tab: Pair<Int, String>) {
            val intent = Intent(context, FriendProfitListActivity::class.java)
            intent.putExtra("INTENT_TYPE", type)
            intent.putExtra("INTENT_TAB", tab)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fitsSystemWindows = true

        binding = DataBindingUtil.setContentView(this, R.layout.activity_friend_profit_list)
        intentType = intent.getIntExtra("INTENT_TYPE", 1)
        // start() always stores a Kotlin Pair, which is Serializable; opening this screen without
        // that extra fails this non-null cast.
        selectedTab = intent.getSerializableExtra("INTENT_TAB") as Pair<Int, String>
        init()
    }

    private fun init() {
        exportDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath
        if (intentType == 0) {
            binding.titleBar.setTitleText("好友充值分成")
            binding.exportTip.visibility = View.GONE
        }
        refreshRightButton()
        val adapter = FriendProfitListAdapter(this, intentType)
        adapter.bindLifecycle(lifecycle)
        binding.viewPager.adapter = adapter
        binding.tabStrip.setViewPager(binding.viewPager)
        // The pager starts on the page the adapter maps the launch tab to. This is set before the
        // listener is added, so onPageSelected does not run for it; refreshRightButton above has
        // already used the launch tab.
        binding.viewPager.currentItem = adapter.getTabPosition(selectedTab)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // selectedTab must stay current because the export later reads it for both the
                // request and the file name.
                selectedTab = adapter.getTab(position)
                refreshRightButton()
            }
        })
        binding.exportTip.setOnClickListener(::onExportDirClick)
    }

    /**
     * 提示导出文件所在目录
     */
    private fun onExportDirClick(view: View) {
        if (!exportDir.isNullOrEmpty()) {
            ToastUtils.showTip("请浏览${exportDir} 目录！")
        }
    }

    /**
     * 刷新右侧导出按钮：仅类型为1且为可导出的标签时显示
     */
    private fun refreshRightButton() {
        if (intentType == 1) {
            val tab = selectedTab
            // Pair equality is used here, so both the id and the name must match one of the two
            // export tabs.
            if (tab == FriendProfitListAdapter.firstExportTab() || tab == FriendProfitListAdapter.secondExportTab()) {
                binding.titleBar.setRightBtnVisible(true)
                binding.titleBar.setOnRightBtnListener {
                    onRightButtonClick(it)
                }
            } else {
                binding.titleBar.setRightBtnVisible(false)
            }
        } else {
            binding.titleBar.setRightBtnVisible(false)
        }
    }

    /**
     * 点击导出，进行具体导出逻辑
     */
    private fun onRightButtonClick(view: View) {
        loadFriendProfitList()
    }

    private fun loadFriendProfitList() {
        showLoadingDialog()
        val task = Task.create(this)
        // The request receives the screen type, the current tab id (1 when there is no tab) and
        // two fixed arguments of 1.
        task.with(
            FriendProfitListRequest(
                object : ResultListener<FriendProfitList> {
                    override fun result(result: FriendProfitList) {
                        // A null or empty list ends the export here with a toast. Only a non-empty
                        // list reaches the file write, and the dialog stays up until that write
                        // finishes.
                        if (!result.list.isNullOrEmpty()) {
                            exportRankList(result.list)
                        } else {
                            hideLoadingDialog()
                            ToastUtils.show("列表数据为空")
                        }
                    }

                    override fun fail(code: ResultCode?) {
                        hideLoadingDialog()
                        ToastUtils.show(code?.msg)
                    }
                },
                intentType,
                selectedTab?.first ?: 1,
                1,
                1
            )
        ).execute()
    }

    private fun exportRankList(list: List<ProfitRankItem>?) {
        // The coroutine belongs to lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launchWhenCreated {
            launch {
                withContext(Dispatchers.IO) {
                    val date = SimpleDateFormat("yyyy-MM-dd").format(Date())
                    // The name looks like "<yyyy-MM-dd>-<tab name>.xls". A null tab puts "null" in
                    // the name, and a second export of the same tab on the same day targets the
                    // same file.
                    val fileName = "$date-${selectedTab?.second}.xls"
                    writeExcelFile(list, fileName)
                }
            }
        }
    }

    private suspend fun writeExcelFile(
        list: List<ProfitRankItem>?,
        fileName: String
    ) {
        // With no external storage there is nowhere to export to.
        val dir = exportDir ?: return withContext(Dispatchers.Main) {
            hideLoadingDialog()
            ToastUtils.show("数据导出异常")
        }
        val fileDir = File(dir)
        if (!fileDir.exists()) {
            // Creates any missing parent folders so the file can be created inside them.
            fileDir.mkdirs()
        }
        val excel = File(fileDir, fileName)
        var workbook: WritableWorkbook? = null
        var written = false
        try {
            if (!excel.exists()) {
                excel.createNewFile()
            }

            workbook = Workbook.createWorkbook(excel)

            // The sheet is named after the file without ".xls", for example "<date>-<tab name>".
            // lastIndexOf always finds a dot because exportRankList appends ".xls".
            val sheet = workbook.createSheet(fileName.substring(0, fileName.lastIndexOf(".")), 0)

            //第一行
            val row1 =
                listOf(
                    Label(0, 0, excel.absolutePath),
                )
            // Row 0 holds only the file's absolute path, in column 0.
            row1.forEach {
                sheet.addCell(it)
            }

            val titles = listOf("排名", "用户ID", "昵称", "好友收益")

            // Label takes column, row and text, so the four titles fill columns 0 to 3 of row 1.
            val titleArray = titles.mapIndexed { index, s -> Label(index, 1, s) }
            titleArray.forEach {
                sheet.addCell(it)
            }

            // Ranks start at 1, so list index 0 becomes "1". The row argument is index + 2, past
            // the path in row 0 and the titles in row 1.
            list?.forEachIndexed { index, item ->
                val row = listOf((index + 1).toString(), item.uid.toString(), item.nickName, item.profitScore)
                // For example, the third item (index 2) becomes rank "3" in row 4, filling columns
                // 0 to 3.
                val items = row.mapIndexed { columnIndex, column -> Label(columnIndex, index + 2, column) }
                items.forEach {
                    sheet.addCell(it)
                }
            }
            // Nothing reaches disk until write(). written becomes true only after write() returns,
            // so a failure anywhere above means the file is not opened.
            workbook.write()
            written = true
        } catch (e: Exception) {
            // The error is logged and shown as a toast, and the function then returns normally.
            Logger.error(e.message)
            withContext(Dispatchers.Main) {
                hideLoadingDialog()
                ToastUtils.show("数据导出异常")
            }
        } finally {
            // 无论导出是否成功，都关闭工作簿；写成功后才打开文件
            workbook?.close()
            if (written) {
                // openExcel is called from inside the IO context, which is why it switches to Main
                // itself before touching the UI.
                openExcel(excel)
            }
        }
    }

    private suspend fun openExcel(excel: File) {
        val fileNames = arrayOf(excel.absolutePath)
        // Asks the media scanner to index the new file, with no MIME types and no completion
        // callback.
        MediaScannerConnection.scanFile(this, fileNames, null, null)
        withContext(Dispatchers.Main) {
            hideLoadingDialog()
            // writeExcelFile only gets here when exportDir was non-null, so this block runs on
            // that path.
            exportDir?.also {
                // The authority is the package name plus ".FileProvider". getUriForFile accepts
                // the file only if the app declares a provider with that authority covering this
                // directory.
                val uri = FileProvider.getUriForFile(
                    this@FriendProfitListActivity,
                    BaseApplication.getInstance().packageName + ".FileProvider",
                    excel
                )
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(uri, "application/vnd.ms-excel")
                // The viewer app gets read access to this content URI only, instead of a raw file
                // path.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // If no app handles the ms-excel type, a toast is shown instead of starting the
                // intent, since startActivity would otherwise throw.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this@FriendProfitListActivity, "没有文件管理器可以处理该路径", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
