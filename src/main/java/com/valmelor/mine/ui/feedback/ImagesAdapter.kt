/*
 * Thumbnail adapter for image URLs or local paths. Each item is loaded with Glide into a rounded
 * image view, and the delete icon follows the showDel flag given at construction.
 */
package com.valmelor.mine.ui.feedback

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmelor.qm_mine.R
import java.io.File

/**
 * showDel defaults to true; read-only lists such as the feedback detail pass false.
 */
class ImagesAdapter(
    val showDel: Boolean = true) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_select_image) {

    override fun convert(holder: BaseViewHolder, item: String) {
        val img_del = holder.getView<ImageView>(R.id.img_del)
        // Corners are rounded by 4 pixels, and the disk cache keeps the transformed image so
        // reloads skip the rounding.
        val options = RequestOptions().transform(RoundedCorners(4)).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // Any string containing "http" is loaded as a remote URL; anything else, e.g.
        // "/sdcard/a.jpg", is loaded as a local file.
        if (item.contains("http")){
            Glide.with(context)
                .load(item)
                .apply(options)
                .into(holder.getView<ImageView>(R.id.img_select))
        }else{
            Glide.with(context)
                .load(File(item))
                .apply(options)
                .into(holder.getView<ImageView>(R.id.img_select))
        }
        // Both branches set visibility because recycled item views may still carry the other
        // state.
        if (showDel){
            img_del.visibility = View.VISIBLE
        }else{
            img_del.visibility = View.GONE
        }
    }
}
