/*
 * Launches the picker once, copies each chosen item into a pictures folder under the cache
 * directory, and then finishes with the paths of those copies.
 */
package com.bellenix.xunai.function.publish

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/**
 * Picks pictures with the system picker and answers with their local copies: RESULT_OK and the
 * "image_path" extra, the file paths joined by ",". Nothing picked answers RESULT_CANCELED.
 */
class SelectPictureActivity : AppCompatActivity() {
    /**
     * Registered as a field so it exists before the activity starts, which the activity result API
     * requires.
     */
    private val picker = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { onPicked(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the pending result is delivered to the registered callback, so
        // launching again would open a second picker.
        if (savedInstanceState == null) picker.launch("image/*")
    }

    private fun onPicked(uris: List<Uri>) {
        val dir = File(cacheDir, "pictures").apply { mkdirs() }
        val paths = uris.mapIndexedNotNull { i, uri ->
            val file = File(dir, "${System.currentTimeMillis()}_$i.jpg")
            // An item whose stream cannot be opened is skipped, so fewer paths than picks can come
            // back.
            contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return@mapIndexedNotNull null
            file.absolutePath
        }
        if (paths.isEmpty()) {
            setResult(Activity.RESULT_CANCELED)
        } else {
            setResult(Activity.RESULT_OK, Intent().putExtra("image_path", paths.joinToString(",")))
        }
        finish()
    }
}
