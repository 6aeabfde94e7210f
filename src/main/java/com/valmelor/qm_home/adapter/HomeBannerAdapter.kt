/*
 * Feeds a home-screen banner carousel with image and video slides, choosing the layout from each
 * item's mediaType (0 for image, 1 for video). onBindView loads media with Glide and wires click
 * handling. Through the Banner it was given, it also controls looping: image slide 0 starts a
 * 3-second auto-loop, while a video at position 0 or 1 stops looping, plays at once and advances
 * the banner when it ends. Each bound holder is kept in vHMap under its position.
 */
package com.valmelor.qm_home.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valmelor.ad_base.ui.web.WebActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.qm_home.R
import com.valmelor.qm_home.bean.HomeDataBean.MediaListDTO
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class HomeBannerAdapter(private val mContext: Context?, list: List<MediaListDTO?>?, private val mBanner: Banner<*, *>) : BannerAdapter<MediaListDTO?, RecyclerView.ViewHolder?>(list) {
    /**
     * Written on every bind. SparseArray.append falls back to put when the key is not above the
     * largest one, so a rebound position replaces its entry.
     */
    var vHMap: SparseArray<RecyclerView.ViewHolder> = SparseArray()

    /**
     * Inflates without attaching, then forces both dimensions to MATCH_PARENT so every slide fills
     * the banner. The params are reassigned only when one of them differs.
     */
    private fun getView(group: ViewGroup, @LayoutRes layoutRes: Int): View {
        val view = LayoutInflater.from(group.context).inflate(layoutRes, group, false)
        val layoutParams = view.layoutParams
        if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            view.layoutParams = layoutParams
        }
        return view
    }

    /**
     * getRealData resolves the adapter position to its data item, and that item's mediaType
     * becomes the view type.
     */
    override fun getItemViewType(position: Int): Int {
        return getRealData(position)!!.mediaType
    }

    /**
     * Any mediaType other than 0 or 1 yields no holder.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        when (viewType) {
            0 -> {
                return HomeBannerImageHolder(getView(parent, R.layout.layou_banner_image))
            }
            1 -> {
                return HomeBannerVideoHolder(getView(parent, R.layout.layou_banner_video))
            }
        }
        return null
    }

    override fun onBindView(
        holder: RecyclerView.ViewHolder?,
        data: MediaListDTO?,
        position: Int,
        size: Int
    ) {

        when (holder?.itemViewType) {
            0 -> {
                val imgHolder = holder as HomeBannerImageHolder
                vHMap.append(position, imgHolder)
                // Loads as a bitmap, center-crops it, then rounds all corners by 5dp with no
                // margin.
                Glide.with(mContext!!).asBitmap().load(data?.mediaUrl)
                        .transform(CenterCrop(), RoundedCornersTransformation(ConvertUtils.dp2px(5F),0, RoundedCornersTransformation.CornerType.ALL)).into(imgHolder.iv)
                // A mediaName containing the fixed marker routes to the agency sign-up page.
                // Otherwise a non-empty jumpLink opens WebActivity with a fixed title, and an
                // empty link does nothing.
                imgHolder.iv.setOnClickListener {
                    if(!(data?.mediaName).isNullOrEmpty()&&data?.mediaName!!.contains("代理报名")){
                        RouteUtil.navigate("/mine/agencySignUp")
                    }else{
                        if (!TextUtils.isEmpty(data?.jumpLink)){
                            val intent = Intent(mContext, WebActivity::class.java)
                            // Only the app's own pages get the session in their query.
                            intent.putExtra("url", if (ApiManager.isOwnHost(data?.jumpLink)) Uri.parse(data?.jumpLink).buildUpon()
                                .appendQueryParameter("token", DataManager.getToken()).appendQueryParameter("userId", DataManager.getUserId()).toString() else data?.jumpLink)
                            intent.putExtra("title", "详情")
                            mContext?.startActivity(intent)
                        }
                    }
                }

                // Only position 0 starts the loop, every 3000 ms, and each rebind of that position
                // calls these again.
                if (position == 0) {
                    mBanner.isAutoLoop(true)
                    mBanner.setLoopTime(3000L)
                    mBanner.start()
                }
            }
            1 -> {

                val videoViewHolder = holder as HomeBannerVideoHolder
                vHMap.append(position, videoViewHolder)
                // The same URL feeds the video and the Glide cover. frameOf takes microseconds, so
                // 3000000 grabs the frame at 3 seconds.
                val proxyUrl = data?.mediaUrl
                videoViewHolder.videoView.setVideoURI(Uri.parse(proxyUrl))
                Glide.with(mContext!!).applyDefaultRequestOptions(RequestOptions.frameOf(3000000L)).load(proxyUrl).into(videoViewHolder.ivCover)

                // Returning true marks the error handled, so VideoView shows no error dialog and
                // does not call the completion listener; playback is only stopped.
                videoViewHolder.videoView.setOnErrorListener { _, _, _ ->
                    videoViewHolder.videoView.stopPlayback()
                    return@setOnErrorListener true
                }
                // Example: with realCount 2, finishing the video at position 0 moves to slide 1,
                // while at position 1 it is the last slide and nothing happens.
                if (position == 0 || position == 1) {
                    mBanner.isAutoLoop(false)
                    videoViewHolder.videoView.start()
                    videoViewHolder.ivCover.visibility=View.GONE
                    videoViewHolder.ivPlay.visibility=View.GONE
                    videoViewHolder.videoView.setOnCompletionListener {
                        if (position != mBanner.realCount - 1){
                            mBanner.setCurrentItem(position + 1)
                        }
                    }
                }
                // Clips the video surface to a 5dp rounded outline, matching the image corner
                // radius.
                videoViewHolder.videoView.outlineProvider = VideoViewOutlineProvider(ConvertUtils.dp2px(5F))
                videoViewHolder.videoView.clipToOutline = true
                // Tapping toggles playback: pausing shows the play icon and resuming hides it, and
                // the cover stays hidden either way.
                videoViewHolder.root.setOnClickListener {
                    if(videoViewHolder.videoView.isPlaying){
                        //播放暂停
                        videoViewHolder.videoView.pause()
                        videoViewHolder.ivPlay.visibility=View.VISIBLE
                        videoViewHolder.ivCover.visibility=View.GONE
                    }else{
                        videoViewHolder.ivPlay.visibility=View.GONE
                        videoViewHolder.ivCover.visibility=View.GONE
                        videoViewHolder.videoView.start()
                    }
                }
            }
        }

    }



    /**
     * The radius is in pixels. The rectangle is rebuilt from the view's current width and height
     * each time the outline is requested.
     */
    class VideoViewOutlineProvider  constructor(private val mRadius: Int) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val selfRect = Rect(0, 0, view.width, view.height)
            outline.setRoundRect(selfRect, mRadius.toFloat())
        }
    }
}
