package com.valmelor.ad_base.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Times as the server writes them ("yyyy-MM-dd HH:mm:ss") and as the screens show dates. */
object DateUtils {
    /** The time written in pattern, in milliseconds; 0 for no time. */
    fun parseToMillis(pattern: String, time: String?): Long =
        if (time == null) 0 else SimpleDateFormat(pattern, Locale.getDefault()).parse(time)!!.time

    /** The day of a time in milliseconds, as "yyyy-MM-dd". */
    fun formatDate(millis: Long): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(millis))
}
