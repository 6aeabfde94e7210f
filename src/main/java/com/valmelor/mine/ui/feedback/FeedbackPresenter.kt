/*
 * Runs the feedback form's server work: loading problem types, uploading each chosen picture on
 * its own call, and submitting type, text and addresses. Pictures have to be uploaded before
 * submit, since submit reads only the addresses the view already holds.
 */
package com.valmelor.mine.ui.feedback

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.valmelor.ad_base.net.ApiManager
import com.valmelor.ad_base.net.BaseResponse
import com.valmelor.ad_base.net.HttpObserver
import com.valmelor.ad_base.net.RxRequest
import com.valmelor.mine.api.FeedbackApi
import com.valmelor.mine.entity.ProblemTypeInfo
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

/** The view must be an RxAppCompatActivity: answers are bound to its life. */
class FeedbackPresenter(val view: FeedbackContract.View) : FeedbackContract.Presenter {
    private val api get() = ApiManager.create(FeedbackApi::class.java)
    private val owner get() = view as RxAppCompatActivity

    override fun loadProblemTypes() {
        RxRequest.get(api.queryProblemTypes(), owner)!!.subscribe(object : HttpObserver<ArrayList<ProblemTypeInfo>>() {
            override fun onSuccess(response: BaseResponse<ArrayList<ProblemTypeInfo>>?) {
                response?.resultObj?.let { view.setTypeData(it) }
            }
        })
    }

    /** Sends the picture at once; the view gets its address, or the path back when the upload fails. */
    override fun uploadImage(path: String) {
        val file = File(path)
        // Only a png extension, in any case, is sent as image/png; any other file, e.g. photo.webp
        // or one with no extension, goes as image/jpeg.
        val type = if (file.extension.equals("png", true)) "image/png" else "image/jpeg"
        RxRequest.get(api.uploadImage(RequestBody.create(MediaType.parse(type), file)), owner)!!.subscribe(object : HttpObserver<String>() {
            override fun onSuccess(response: BaseResponse<String>?) {
                // A success without an address counts as a failure, so the view gets the path back
                // either way.
                response?.resultObj?.let { view.uploadSuccess(it) } ?: view.uploadFail(path)
            }

            override fun onError(code: String, msg: String?) {
                // The view hears of the failure before the default error handling runs.
                view.uploadFail(path)
                super.onError(code, msg)
            }
        })
    }

    override fun submit() {
        val map = hashMapOf<String, Any>("problemType" to view.getProblemType(), "problemContent" to view.getInput(),
            "problemImages" to view.getOssFileList().joinToString(","))
        RxRequest.get(api.submit(map), owner)!!.subscribe(object : HttpObserver<Any>() {
            override fun onSuccess(response: BaseResponse<Any>?) {
                view.submitSuccess()
            }
        })
    }
}
