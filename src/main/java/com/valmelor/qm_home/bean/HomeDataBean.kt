package com.valmelor.qm_home.bean

/** The home screen's content: its banner media. */
class HomeDataBean(val mediaList: List<MediaListDTO?>?) {
    /** mediaType 0 image, 1 video; an image opens jumpLink, or agency sign-up when its name says so. */
    class MediaListDTO(val mediaType: Int, val mediaUrl: String?, val mediaName: String?, val jumpLink: String?)
}
