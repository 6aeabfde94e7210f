/*
 * Lists system messages in a RecyclerView and routes a tapped message to a web page, a route named
 * by the message, or the detail screen. onInit attaches the adapter before asking the presenter to
 * query. The contract's setData callback then fills the list and rebinds item clicks.
 * Receive-message events trigger a fresh query, so the list reloads when a message arrives.
 */
package com.valmelor.message.ui.messagelist

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.bean.EventBusMessage
import app.config.LayoutConfig
import com.valmelor.ad_base.database.SystemMessageInfo
import com.valmelor.message.ui.messagelist2.MessageListContract
import com.valmelor.message.ui.messagelist2.MessageListPresenter
import com.valmelor.qm_message.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/message/messageList")
class MessageListActivity : BaseActivity(), MessageListContract.View {

    /**
     * The presenter is built during construction with this activity as its view.
     */
    override var presenter: MessageListContract.Presenter = MessageListPresenter(this)

    private var mAdapter: MessageAdapter? = null

    override fun getLayoutConfig() = LayoutConfig(R.layout.activity_message_list)

    override fun onInit(savedInstanceState: Bundle?) {
        mAdapter = MessageAdapter()
        findViewById<RecyclerView>(R.id.recycler_view_msg).layoutManager = LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.recycler_view_msg).adapter = mAdapter
        // The adapter is set first, so the safe calls in setData reach a real adapter.
        presenter.queryData()

    }


    /**
     * MAIN delivery keeps the presenter call, and any adapter update that follows, on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(eventBusMessage: EventBusMessage) {
        if (eventBusMessage.messageType == EventBusMessage.MessageType.RECEIVE_MESSAGE.value) {
            presenter.queryData()
        }
    }

    override fun setData(data: List<SystemMessageInfo>) {
        mAdapter?.setNewInstance(data.toMutableList())
        // The listener is replaced on each setData call and captures that call's list. The
        // navigation extras read mAdapter.data, which holds the same items in the same order
        // unless the adapter is changed elsewhere.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val info = data[position]
            // Kind 0 sends the content as "body" to the web page. Any other kind tries the url
            // first, then a route, then the detail screen.
            if (info.kind == 0) {
                ARouter.getInstance().build("/base/web")
                    .withString("title", info.title)
                    .withSerializable("body", mAdapter!!.data[position].content)
                    .navigation()
            } else {
                if (!info.url.isNullOrEmpty()) {
                    ARouter.getInstance().build("/base/web")
                        .withString("title", info.title)
                        .withSerializable("url", mAdapter!!.data[position].url)
                        .navigation()
                } else if (!info.pagePath.isNullOrEmpty() && info.pagePath?.first().toString() == "/") {
                    ARouter.getInstance().build(info.pagePath!!).navigation()
                } else {
                    ARouter.getInstance().build("/message/messageDetail")
                        .withSerializable("data", mAdapter!!.data[position])
                        .navigation()
                }
            }
        }

    }
}
