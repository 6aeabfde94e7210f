package com.valmelor.ad_base.net

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Runs a request off the main thread and answers on it, bound to a screen's life when one is given. */
object RxRequest {
    fun <T> get(observable: Observable<BaseResponse<T>>): Observable<BaseResponse<T>> =
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun <T> get(observable: Observable<BaseResponse<T>>, activity: RxAppCompatActivity): Observable<BaseResponse<T>>? =
        get(observable)?.compose(activity.bindToLifecycle())

    fun <T> get(observable: Observable<BaseResponse<T>>, fragment: RxFragment): Observable<BaseResponse<T>>? =
        get(observable)?.compose(fragment.bindToLifecycle())
}
