/*
 * Reads the INTENT_UNIT extra, defaulting to 0, titles the page for it and runs
 * IncomeExpensesRequest for that unit. Each returned record becomes one TextView appended to
 * llRecords, in the order the list arrives. A null or empty list shows tvIncomeEmpty instead. A
 * failure only shows the error message as a toast.
 */
package com.bellenix.xunai.function.mine.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.function.mine.request.IncomeExpensesRequest
import com.njct.tcthl.R
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import format.ScoreFormatter
import toast.ToastUtils

/**
 * 收支明细：the account's gold (INTENT_UNIT 0) or score (1) records, newest first.
 */
class IncomeExpensesDetailActivity : SystemBarTintActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income_expenses_detail)
        val unit = intent.getIntExtra("INTENT_UNIT", 0)
        // Any unit other than 0 gets the score title.
        findViewById<TextView>(R.id.tvIncomeTitle)!!.text = if (unit == 0) "金币收支明细" else "积分收支明细"
        val records = findViewById<LinearLayout>(R.id.llRecords)!!
        Task.create(this).with(IncomeExpensesRequest(unit, object : ResultListener<ArrayList<IncomeExpensesRequest.Record>> {
            override fun result(list: ArrayList<IncomeExpensesRequest.Record>?) {
                findViewById<TextView>(R.id.tvIncomeEmpty)!!.visibility =
                    if (list.isNullOrEmpty()) android.view.View.VISIBLE else android.view.View.GONE
                // Rows are only appended, never cleared; the request runs once per onCreate.
                list?.forEach { record ->
                    val row = TextView(this@IncomeExpensesDetailActivity)
                    // Only a positive amount gets an added plus. Example: 12 gives a plus before
                    // the formatted 12, while 0 or -3 get no prefix.
                    val sign = if (record.amount > 0) "+" else ""
                    row.text = "${record.time}  ${record.desc}  $sign${ScoreFormatter.format(record.amount)}"
                    // setPadding takes pixels, not dp.
                    row.setPadding(0, 16, 0, 16)
                    records.addView(row)
                }
            }

            override fun fail(code: ResultCode?) {
                ToastUtils.showText(code?.msg)
            }
        })).execute()
    }
}
