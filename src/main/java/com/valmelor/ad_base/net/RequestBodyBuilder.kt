/*
 * Chain create(), then add() for each field, then build(), which serialises the map with Gson as
 * one JSON object.
 */
package com.valmelor.ad_base.net

import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.RequestBody

/** A JSON request body, built field by field. */
class RequestBodyBuilder private constructor() {
    /**
     * Insertion order is kept, and adding a key again overwrites its value.
     */
    private val fields = LinkedHashMap<String, Any?>()

    fun add(key: String, value: Any?) = apply { fields[key] = value }

    fun build(): RequestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), Gson().toJson(fields))

    companion object {
        @JvmStatic
        fun create() = RequestBodyBuilder()
    }
}
