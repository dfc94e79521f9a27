/*
 * Keeps the chosen month and the paging state shared by the lists of invitee records. Subclasses
 * load a page and write nextPage, lastPage and loadedPage back through the setters. selectMonth
 * updates the title and then has the subclass reload from page 1. Observers get the title and the
 * number of each page that finished loading through the two LiveData.
 */
package com.bellenix.xunai.function.friendprofit.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Calendar

/**
 * The month and paging of a list of records about the user's invitees: the current month at
 * first; choosing another month reloads page 1. loadedPage emits the page each load brought.
 */
abstract class InviteesCommonViewModel : ViewModel() {
    private var year = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Calendar.MONTH counts from 0, so 1 is added; for example, March gives 2 + 1 = 3.
     */
    private var month = Calendar.getInstance().get(Calendar.MONTH) + 1
    /**
     * These values hold only until the first load, which replaces them with the server's paging.
     */
    private var nextPage = 2
    private var lastPage = true
    /**
     * loadResult and getLoadedPage return this same object. The first gives observers a read-only
     * view, and the second lets subclasses post to it.
     */
    private val loadedPage = MutableLiveData<Int>()
    private val title = MutableLiveData<String>()

    abstract fun getTitle(): String

    abstract fun loadFirstPage()

    abstract fun loadCurrentPage()

    fun getYear() = year

    fun getMonth() = month

    fun currentTitle(): String = getTitle()

    fun titleLiveData(): LiveData<String> = title

    fun loadResult(): LiveData<Int> = loadedPage

    fun getLoadedPage(): MutableLiveData<Int> = loadedPage

    fun getNextPage() = nextPage

    fun setNextPage(page: Int) {
        nextPage = page
    }

    fun isLastPage() = lastPage

    fun setLastPage(last: Boolean) {
        lastPage = last
    }

    /** The chosen month as "yyyy-M", for the picker. */
    fun selectedDate() = "$year-$month"

    /**
     * The title is updated before the load, so the header shows the new month while its records
     * are on the way.
     */
    fun selectMonth(year: Int, month: Int) {
        this.year = year
        this.month = month
        title.value = getTitle()
        loadFirstPage()
    }
}
