/*
 * Shows the chosen upload files as square, center-cropped thumbnails decoded from their files. A
 * tap gives the listener the file and its current adapter position. setData only replaces the
 * list, so the caller must notify the adapter.
 */
package com.bellenix.xunai.function.friendprofit.adapter

import android.graphics.BitmapFactory
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import upload.UploadFile

/** The chosen pictures as square thumbnails; a tap hands the picture and its index on. */
class PicItemAdapter(private var data: List<UploadFile>) : RecyclerView.Adapter<PicItemAdapter.Holder>() {

    interface PicClickListener {
        fun onPicClick(uploadFile: UploadFile, index: Int)
    }

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private var listener: PicClickListener? = null

    fun setPicClickListener(listener: PicClickListener) {
        this.listener = listener
    }

    fun setData(data: List<UploadFile>) {
        this.data = data
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val image = ImageView(parent.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        // Each side is a third of the parent's width; for example, a 1080 px wide parent gives 360
        // × 360 thumbnails.
        image.layoutParams = RecyclerView.LayoutParams(parent.width / 3, parent.width / 3)
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        // If decoding fails, BitmapFactory returns null and the view shows no picture.
        holder.image.setImageBitmap(BitmapFactory.decodeFile(item.file.absolutePath))
        // The file is the one captured at bind, while the index is read when the tap happens.
        holder.image.setOnClickListener { listener?.onPicClick(item, holder.bindingAdapterPosition) }
    }
}
