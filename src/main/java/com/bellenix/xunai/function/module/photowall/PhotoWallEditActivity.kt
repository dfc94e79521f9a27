/*
 * Shows the cached photos as rows, rebuilt from PhotoWallCache on every redraw. Tapping a row
 * sends PhotoDeleteRequest. On success, the cached list is changed in place, RESULT_OK is set, and
 * the rows are rebuilt from the cache, so the screen follows the cache rather than the server.
 */
package com.bellenix.xunai.function.module.photowall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.bellenix.module_base.view.SystemBarTintActivity
import com.bellenix.xunai.function.module.photowall.bean.PhotoWallBean
import com.njct.tcthl.R
import com.whodm.devkit.httplibrary.error.ResultCode
import com.whodm.devkit.httplibrary.request.JsonPostRequest
import com.whodm.devkit.httplibrary.util.ResultListener
import com.whodm.devkit.schedule.Task
import image.ImageLoader
import photowall.PhotoWallCache
import toast.ToastUtils
import java.lang.reflect.Type

/**
 * Edits one's own photo wall (PhotoWallCache's photos): a tap on a photo removes it from the
 * wall on the server; leaving after a change reports RESULT_OK (request code 206 to the opener).
 */
class PhotoWallEditActivity : SystemBarTintActivity() {
    companion object {
        /**
         * The opener matches this code in its result callback to learn that the wall changed.
         */
        const val REQUEST_CODE = 206

        @JvmStatic
        fun start(activity: Activity?) {
            // A null activity does nothing.
            activity?.startActivityForResult(Intent(activity, PhotoWallEditActivity::class.java), REQUEST_CODE)
        }
    }

    private lateinit var container: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_wall_edit)
        // container is lateinit and must be assigned before showPhotos runs.
        container = findViewById<LinearLayout>(R.id.ll_photos)!!
        findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener { finish() }
        showPhotos()
    }

    private fun showPhotos() {
        // Old rows are cleared first; otherwise every redraw after a delete would append another
        // full copy of the wall.
        container.removeAllViews()
        // A null photo list leaves the container empty.
        PhotoWallCache.getInstance().getPhotos()?.forEach { photo ->
            val item = LayoutInflater.from(this).inflate(R.layout.user_space_photo_item, container, false)
            ImageLoader.load(photo.photo_url, item.findViewById<ImageView>(R.id.space_iv_photo)!!)
            // The status label shows only on photos that are not yet verified.
            item.findViewById<android.view.View>(R.id.space_tv_status)!!.visibility =
                if (photo.isVerified) android.view.View.GONE else android.view.View.VISIBLE
            item.setOnClickListener { remove(photo) }
            container.addView(item)
        }
    }

    private fun remove(photo: PhotoWallBean) {
        // A photo with no url is sent with an empty url.
        Task.create(this).with(PhotoDeleteRequest(photo.photo_url ?: "", object : ResultListener<Unit> {
            override fun result(t: Unit) {
                // Removes the first entry equal by data-class equality (same url and same
                // verification) from the cache's own list, so other readers of the cache see the
                // change.
                PhotoWallCache.getInstance().getPhotos()?.remove(photo)
                // RESULT_OK stays set until the screen finishes, so a single successful delete is
                // enough for the opener to react.
                setResult(RESULT_OK)
                showPhotos()
            }

            override fun fail(resultCode: ResultCode) {
                // On failure the cache and the rows stay as they were.
                ToastUtils.show(resultCode.msg)
            }
        })).execute()
    }

    /** Removes a photo from one's own photo wall. */
    private class PhotoDeleteRequest(private val url: String, listener: ResultListener<Unit>) : JsonPostRequest<Unit>(listener) {
        override fun url(): String = "space/photo/delete"

        override fun getObjectType(): Type = Unit::class.java

        override fun makeForm(map: MutableMap<String, String>) {
            map["url"] = url
        }
    }
}
