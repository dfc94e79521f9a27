/*
 * Shows two report lists as pages, one ReportListFragment with ReportScope.MyReport and one with
 * ReportScope.ReportMe, and opens on the second when started with ReportMe. onCreate runs
 * setupViews first, so binding exists before the starting page is chosen. The tabs list is the
 * single source for the page count, page fragments and tab titles. Page changes update the
 * selected state of each custom tab view.
 */
package com.bellenix.xunai.function.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.common.AbstractFragmentAdapter
import com.bellenix.xunai.databinding.ActivityReportCenterBinding
import com.bellenix.xunai.view.tab.CommSTab
import util.ColorHelper
import report.history.FragmentTab
import report.model.ReportScope

/**
 * 举报中心
 * 第一个tab页：本人举报列表
 * 第二个tab页：被举报列表
 */
class ReportCenterActivity : SystemBarTintActivity() {
    private lateinit var binding: ActivityReportCenterBinding

    /**
     * Order matters: index 0 is MyReport and index 1 is ReportMe, which is what the index 1 in
     * onCreate relies on. Each entry holds a builder lambda rather than a fragment, so every
     * createFragment call makes a new instance.
     */
    private val tabs: List<FragmentTab> = listOf(
        FragmentTab(ColorHelper.getString(R.string.my_report)) { ReportListFragment(ReportScope.MyReport) },
        FragmentTab(ColorHelper.getString(R.string.report_me)) { ReportListFragment(ReportScope.ReportMe) }
    )

    /**
     * 构建 Tab Pager 的适配器。
     */
    private fun createPagerAdapter(): FragmentStateAdapter {
        // Both overrides read tabs, so adding an entry there adds a page without changing the
        // adapter.
        return object : AbstractFragmentAdapter(this, 5100) {
            override fun createFragment(pos: Int): Fragment {
                return tabs[pos].fragmentBuilder()
            }

            override fun getItemCount(): Int {
                return tabs.size
            }
        }
    }

    /**
     * 点击返回按钮时关闭当前页面。
     */
    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * 为每个 Tab 设置自定义视图。
     */
    private fun configureTab(tab: TabLayout.Tab, idx: Int) {
        // The tab's title comes from the same tabs index that the adapter uses for the page, so
        // titles and pages stay aligned.
        val view = CommSTab(this)
        view.setTitle(tabs[idx].name)
        view.setGravity(Gravity.CENTER)
        tab.setCustomView(view)
        view.setBackgroundColor(0xFF0000)
    }

    /**
     * 初始化视图并装配 ViewPager + TabLayout。
     */
    fun setupViews() {
        // Must run before anything reads binding, because binding is lateinit and onCreate reads
        // it right after this call.
        binding = ActivityReportCenterBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.b.setOnClickListener { onBackClicked(it) }
        binding.e.setAdapter(createPagerAdapter())

        // attach() runs configureTab once for each page the adapter reports, which gives every tab
        // a CommSTab view for the page callback to cast.
        TabLayoutMediator(binding.d, binding.e) { tab, idx ->
            configureTab(tab, idx)
        }.attach()

        // Tab页切换时更新各Tab的选中状态
        binding.e.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                repeat(binding.d.tabCount) { idx ->
                    val tab = binding.d.getTabAt(idx) ?: return
                    val view = tab.customView as CommSTab? ?: return
                    view.setSelected(tab.position == position)
                }
            }
        })
    }

    companion object Launcher {
        /**
         * The scope is passed as its code under "SourceKey"; with no argument the activity opens
         * on the MyReport page.
         */
        fun start(context: Context, source: ReportScope = ReportScope.MyReport) {
            val intent = Intent(context, ReportCenterActivity::class.java)
            intent.putExtra("SourceKey", source.code)
            context.startActivity(intent)
        }
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setupViews()
        val intent: Intent? = this.intent

        // A missing extra reads as 0 and keeps the first page; only ReportMe's code moves to page
        // 1, with no scroll animation.
        if (intent != null && intent.getIntExtra("SourceKey", 0) == ReportScope.ReportMe.code) {
            binding.e.setCurrentItem(1, false)
        }
    }
}
