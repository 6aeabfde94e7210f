/*
 * View holders for the home banner's two kinds of page: an image page keeps its image view, and a
 * video page keeps its video view, cover image and play icon, each looked up once when the holder
 * is built.
 */
package com.valmelor.qm_home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.valmelor.qm_home.R

class HomeBannerImageHolder(view: View) : RecyclerView.ViewHolder(view) {
    val iv: ImageView = view.findViewById(R.id.iv_banner)
}

class HomeBannerVideoHolder(val root: View) : RecyclerView.ViewHolder(root) {
    val videoView: VideoView = root.findViewById(R.id.video_banner)
    val ivCover: ImageView = root.findViewById(R.id.iv_banner_cover)
    val ivPlay: ImageView = root.findViewById(R.id.iv_banner_play)
}
