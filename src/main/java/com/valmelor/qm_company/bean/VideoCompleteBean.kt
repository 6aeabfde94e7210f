package com.valmelor.qm_company.bean

/** After a reward video: the coupons the next one earns and the videos left today. */
data class VideoCompleteBean(val lastVideoCouponNum: Double?, val lastVideoNum: Int?)
