/*
 * Shows photo-wall entries one image per row: convert queues a Coil request that loads each
 * entry's photo_url straight into the row's img_photo view. A missing holder or view skips loading
 * for that row.
 */
package com.bellenix.xunai.function.space.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.njct.tcthl.R
import com.bellenix.xunai.function.module.photowall.bean.PhotoWallBean
import coil.Coil
import coil.request.ImageRequest

class PhotoIndicateAdapter(private var photos: List<PhotoWallBean>?) :
    BaseQuickAdapter<PhotoWallBean, BaseViewHolder>(R.layout.item_photo_indicate, photos) {

    override fun convert(holder: BaseViewHolder?, item: PhotoWallBean?) {
        holder?.getView<ImageView>(R.id.img_photo)?.let { view ->
            Coil.imageLoader(view.context).enqueue(ImageRequest.Builder(view.context).data(item?.photo_url).target(view).build())
        }
    }
}
