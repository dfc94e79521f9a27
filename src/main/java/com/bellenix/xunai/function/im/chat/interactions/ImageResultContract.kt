/*
 * Opens the picture selection screen with no input and turns its result into a list of paths. On
 * RESULT_OK the "image_path" extra is split on commas through StringSplitter; any other result
 * code yields null.
 */
package com.bellenix.xunai.function.im.chat.interactions

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.bellenix.xunai.function.publish.SelectPictureActivity
import utils.StringSplitter

class ImageResultContract : ActivityResultContract<Unit, List<String>?>() {
    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(context, SelectPictureActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<String>? {
        val value = intent?.getStringExtra("image_path")
        return if (resultCode == Activity.RESULT_OK) {
            StringSplitter.split(value, ",")
        } else {
            null
        }
    }
}
