/*
 * Requests the task reward afresh on every refresh call and shows its moreReward text.
 */
package com.bellenix.xunai.function.mine.view

import account.UserAccountManager
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The mine tab's task strip: the reward for doing more tasks, loaded again on each refresh.
 */
class MineTaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun refresh() {
        UserAccountManager.requestTaskReward { success, reward, _ ->
            if (success) {
                text = reward?.moreReward
            }
        }
    }
}
