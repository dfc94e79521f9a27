/*
 * Hosts two MineLevelFragment pages in a ViewPager2 with a tab strip, opened on the page given by
 * the "tag" extra. The page titles drive both the page count and the tab labels. TabLayoutMediator
 * builds one TextView per tab. A page-change callback then restyles every tab, so the selected tab
 * is larger and darker than the rest.
 */
package com.bellenix.xunai.function.mine.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.njct.tcthl.R
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.base.BaseFragment
import com.bellenix.xunai.common.AbstractFragmentAdapter
import com.bellenix.xunai.databinding.MineLevelActivityBinding
import com.bellenix.xunai.function.mine.fragment.MineLevelFragment

import util.ColorHelper

import widget.ViewPagerHelper

class MineLevelActivity : SystemBarTintActivity() {
    private lateinit var binding: MineLevelActivityBinding
    /**
     * Read from the "tag" extra in onCreate, defaulting to 0 when the extra is absent.
     */
    private var initialTab: Int = 0
    /**
     * Its size sets the page count, so adding a title adds a page; createFragment would then
     * return MineLevelFragment(1) for every page after the first.
     */
    private val titles = listOf(ColorHelper.getString(R.string.mine_charm_level),ColorHelper.getString(R.string.mine_wealth_level))

    companion object{
        fun start(context: Context?,tag:Int){
            val intent = Intent(context,MineLevelActivity::class.java)
            intent.putExtra("tag",tag)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialTab = intent.getIntExtra("tag", 0)
        binding = DataBindingUtil.setContentView<MineLevelActivityBinding>(this,R.layout.mine_level_activity)
        initView()
        // Set after initView so the adapter is attached. ViewPager2 clamps the index to the
        // adapter's range, so a tag of 5 opens page 1 and a negative tag opens page 0.
        binding.vpLevel.currentItem = initialTab
    }

    private fun initView(){
        binding.apply {
            var adapter = object : AbstractFragmentAdapter(this@MineLevelActivity,4200){
                override fun createFragment(position: Int): BaseFragment {
                    // Position 0 maps to fragment type 0; every other position maps to type 1.
                    return if (position == 0){
                        MineLevelFragment(0)
                    }else{
                        MineLevelFragment(1)
                    }
                }
                override fun getItemCount(): Int {
                    return titles.size
                }
            }
            vpLevel.adapter = adapter
            // Every tab starts at 14sp bold; onPageSelected, which also fires for the first page
            // shown, then gives unselected tabs the normal typeface.
            TabLayoutMediator(tlLevel,vpLevel){ tab,position ->
                val customView = TextView(this@MineLevelActivity).apply {
                    textSize = 14f
                    gravity = Gravity.CENTER
                    typeface = Typeface.DEFAULT_BOLD
                    text = titles[position]
                }
                tab.customView = customView
            }.attach()
            vpLevel.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    val tabCount = binding.tlLevel.tabCount
                    for (i in 0 until tabCount) {
                        // A missing tab ends the whole restyle pass, not just this iteration.
                        val currentTab = binding.tlLevel.getTabAt(i) ?: return
                        // Tabs whose custom view is not a TextView are skipped without restyling.
                        val customView = currentTab.customView as TextView? ?: continue
                        if (currentTab.position == position) {
                            // Selected tab: dark grey, 18sp, bold; the other tabs go back to
                            // lighter grey, 14sp, normal.
                            customView.setTextColor(0xFF333333.toInt())
                            customView.textSize = 18f
                            customView.typeface = Typeface.DEFAULT_BOLD
                        } else {
                            customView.setTextColor(0xFF838C93.toInt())
                            customView.textSize = 14f
                            customView.typeface = Typeface.DEFAULT
                        }
                    }
                }
            })
            ViewPagerHelper.setup(vpLevel)
        }
    }
}
