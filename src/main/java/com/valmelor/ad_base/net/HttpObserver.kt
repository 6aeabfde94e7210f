package com.valmelor.ad_base.net

import com.blankj.utilcode.util.ToastUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Hands a successful answer to onSuccess; a refused one or a failed request goes to onError, whose
 * default shows the message. showLoading is the caller's wish for a loading hint.
 */
abstract class HttpObserver<T>(val showLoading: Boolean = true) : Observer<BaseResponse<T>> {

    protected abstract fun onSuccess(response: BaseResponse<T>?)

    protected open fun onError(code: String, msg: String?) {
        if (!msg.isNullOrEmpty()) ToastUtils.showShort(msg)
    }

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: BaseResponse<T>) {
        if (response.success) onSuccess(response) else onError(response.code ?: "", response.msg)
    }

    override fun onError(e: Throwable) {
        onError("-1", e.message)
    }

    override fun onComplete() {}
}
