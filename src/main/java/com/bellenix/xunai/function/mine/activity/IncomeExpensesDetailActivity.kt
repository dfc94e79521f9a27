package com.bellenix.xunai.function.mine.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.bellenix.module_base.view.SystemBarTintActivity
import com.njct.tcthl.R

/**
 * 收支明细: the income and expense record of one unit ("INTENT_UNIT": 1 points).
 */
class IncomeExpensesDetailActivity : SystemBarTintActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            setText(if (intent.getIntExtra("INTENT_UNIT", 1) == 1) R.string.mine_income_detail_score else R.string.mine_income_detail)
        })
    }
}
