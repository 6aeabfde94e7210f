/*
 * A base fragment that inflates a subclass's layout and runs its setup hooks, with RxFragment
 * supplying lifecycle binding for Rx streams.
 */
package com.valmelor.ad_base.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.trello.rxlifecycle2.components.support.RxFragment

/** Subclasses give the layout; once its views exist: parseIntent, initView, then getData. */
abstract class BaseFragment : RxFragment() {
    /**
     * Set in onAttach; because it is lateinit, reading it before attach throws.
     */
    lateinit var mContext: Context

    abstract fun parseIntent()
    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun getData()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parseIntent()
        initView()
        getData()
    }
}
