/*
 * Runs a feedback form where the user picks a problem type, writes text and attaches up to four
 * images, each uploaded through the presenter as soon as it is chosen. Two lists track images:
 * selectImgList holds local paths, added before each upload starts, and ossFileList holds the
 * values passed to uploadSuccess and is the list the images adapter shows. The presenter loads the
 * problem types into setTypeData and submits by reading getInput, getProblemType and
 * getOssFileList, then calls submitSuccess. onInit must run before anything else, because it
 * creates the lists that later methods dereference with !!.
 */
package com.valmelor.mine.ui.feedback

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.donkingliang.imageselector.utils.ImageSelector
import com.hitomi.glideloader.GlideImageLoader
import com.hitomi.tilibrary.transfer.TransferConfig
import com.hitomi.tilibrary.transfer.Transferee
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.utils.AdUtils
import com.valmelor.ad_base.utils.LogUtil
import com.valmelor.ad_base.utils.RouteUtil
import com.valmelor.mine.entity.ProblemTypeInfo
import com.valmelor.qm_mine.R

/**
 * Registered under this ARouter path so other modules can open the screen by route string.
 */
@Route(path = "/mine/feedback")
class FeedbackActivity : BaseActivity(), FeedbackContract.View, View.OnClickListener {
    // 选图请求码
    private val REQUEST_CODE_IMG = 1

    // 最多选择图片数
    private val MAX_COUNT = 4

    // 问题内容最大字符
    private val MAX_CONTENT_LENGTH = 500
    override var presenter: FeedbackContract.Presenter = FeedbackPresenter(this)
    /**
     * An empty string means no type is chosen; setTypeData resets it to empty and a tap on a type
     * sets it to that item's value.
     */
    private var problemType: String? = ""
    /**
     * Local paths, including images whose upload is still running, so the add-button limit and the
     * duplicate check also cover pending uploads.
     */
    private var selectImgList: ArrayList<String>? = null
    /**
     * The same instance is handed to imagesAdapter in onInit, so every change to it must be
     * followed by notifyDataSetChanged.
     */
    private var ossFileList: ArrayList<String>? = null
    private var transfer: Transferee? = null
    private var imagesAdapter: ImagesAdapter? = null
    private var typeAdapter: TypeAdapter? = null
    private var typeList: ArrayList<ProblemTypeInfo>? = null


    /**
     * Counts local paths rather than uploaded results, so with 3 uploaded and 1 still uploading
     * the count is 4 and the add button is hidden.
     */
    private fun refreshAddMenu() {
        val selectedNum = selectImgList!!.size
        if (selectedNum >= MAX_COUNT) {
            findViewById<ImageView>(R.id.layout_add).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.layout_add).visibility = View.VISIBLE
        }
    }


    /**
     * 刷新提交按钮状态
     */
    private fun refreshSubmitMenuState() {
        LogUtil.log("!getInput().isNullOrEmpty():${!getInput().isNullOrEmpty()}")
        LogUtil.log("!problemType.isNullOrEmpty():${!problemType.isNullOrEmpty()}")
        // Runs after every type tap and text change, so the button is enabled only while both a
        // type and some text are present.
        findViewById<TextView>(R.id.text_submit).isEnabled =
            !problemType.isNullOrEmpty() && !getInput().isNullOrEmpty()
    }

    /**
     * 调用相机
     */
    private fun takePhoto() {
        val selectedNum = selectImgList!!.size
        if (selectedNum >= MAX_COUNT) {
            ToastUtils.showShort("最多可选" + MAX_COUNT + "张图片")
        } else {
            // Each launch lets the user pick or shoot one image, which is why onActivityResult
            // reads only the first path.
            ImageSelector.builder()
                .useCamera(true)
                .setSingle(false)
                .canPreview(true)
                .setMaxSelectCount(1)
                .start(this, REQUEST_CODE_IMG)
        }
    }

    override fun configTitleLayout(binding: BaseLayoutTitleBinding?) {
        binding?.tvTitle?.text = baseContext.resources.getString(R.string.feedback)
        binding?.tvAction?.visibility = View.VISIBLE
        binding?.tvAction?.text = baseContext.resources.getString(R.string.record)
        // The action button on the title bar opens the list of earlier feedback.
        binding?.tvAction?.setOnClickListener {
            startActivity(Intent(baseContext, FeedbackRecordActivity::class.java))
        }
    }

    override fun getInput(): String {
        return findViewById<EditText>(R.id.edit_content).text.toString()
    }

    override fun getLayoutConfig(): LayoutConfig {
        // Pan mode makes the keyboard shift the window over the text box instead of resizing the
        // layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return LayoutConfig(R.layout.activity_feedback)
    }

    override fun getOssFileList(): ArrayList<String> {
        // Throws if called before onInit has created the list.
        return ossFileList!!
    }

    override fun getProblemType(): String {
        return problemType!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 选择图片或直接拍照
        if (requestCode === REQUEST_CODE_IMG && data != null) {
            val list = data.getStringArrayListExtra("select_result")
            if (list != null) {
                try {
                    val filePath = list[0]
                    // A path already in selectImgList is rejected before any decoding work.
                    if (selectImgList!!.contains(filePath)) {
                        ToastUtils.showShort("已选择相同图片,已为您自动过滤")
                        return
                    }

                    // 通过图片路径创建Bitmap，无法解码时抛出异常
                    val bitmap = BitmapFactory.decodeFile(filePath, BitmapFactory.Options())
                    val width = bitmap.width
                    LogUtil.log("filePath:$filePath")
                    // Any path containing ".gif" is refused even when it decodes.
                    if (filePath.contains(".gif")) {
                        ToastUtils.showShort("文件不可用，请重新选择")
                    } else {
                        // The path is recorded before the upload so a second pick of it is
                        // filtered, and uploadFail removes it again if the upload fails.
                        selectImgList?.add(filePath)
                        presenter.uploadImage(filePath)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showShort("文件不可用，请重新选择")
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.layout_add)) {
            takePhoto()
        } else if (v == findViewById<TextView>(R.id.text_submit)) {
            // Repeats the submit-button checks with a toast, for clicks that arrive while the
            // button is still enabled.
            if (problemType.isNullOrEmpty()) {
                ToastUtils.showShort(baseContext.resources.getString(R.string.hint_select_problem_type))
                return
            }
            if (getInput().isNullOrEmpty()) {
                ToastUtils.showShort(baseContext.resources.getString(R.string.hint_input_problem_content_toast))
                return
            }
            presenter.submit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (transfer != null) {
            transfer!!.destroy()
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.text_picture_count).text =
            String.format(
                baseContext.resources.getString(R.string.select_picture_max_hint),
                MAX_COUNT
            )
        transfer = Transferee.getDefault(this)
        typeAdapter = TypeAdapter()
        findViewById<RecyclerView>(R.id.recycler_view_type).layoutManager =
            LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_view_type).adapter = typeAdapter
        // The lists are created only once and cleared after that, so the adapter keeps holding the
        // same ossFileList instance.
        if (selectImgList == null) {
            selectImgList = arrayListOf()
        }
        selectImgList?.clear()
        if (ossFileList == null) {
            ossFileList = arrayListOf()
        }
        ossFileList?.clear()
        imagesAdapter = ImagesAdapter()
        findViewById<RecyclerView>(R.id.recycler_view_img).adapter = imagesAdapter
        findViewById<RecyclerView>(R.id.recycler_view_img).layoutManager =
            LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
        imagesAdapter?.setNewInstance(ossFileList)
        // Opens the Transferee viewer over all uploaded images, starting at the tapped thumbnail.
        imagesAdapter?.setOnItemClickListener { adapter, view, position ->
            transfer?.apply(
                TransferConfig.build().setImageLoader(GlideImageLoader.with(this@FeedbackActivity))
                    .setSourceUrlList(ossFileList)
                    .setNowThumbnailIndex(position).create()
            )!!.show()
        }
        imagesAdapter?.addChildClickViewIds(R.id.img_del)
        imagesAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id==R.id.img_del){
                // Removes the same index from both lists, which keeps them matched only while
                // local paths and uploaded results are in the same order; position 1 drops the
                // second path and the second uploaded value.
                selectImgList?.removeAt(position)
                ossFileList?.removeAt(position)
                imagesAdapter?.notifyDataSetChanged()
                refreshAddMenu()
            }
        }
        // The types arrive later through setTypeData, which also attaches the text watcher.
        presenter.loadProblemTypes()
        findViewById<ImageView>(R.id.layout_add)?.setOnClickListener(this)
        findViewById<TextView>(R.id.text_submit)?.setOnClickListener(this)
    }

    override fun setTypeData(data: ArrayList<ProblemTypeInfo>) {
        // Every reload clears the chosen type, so after a submit the user has to pick a type
        // again.
        problemType = ""
        typeList = data
        typeAdapter?.setNewInstance(data)
        typeAdapter?.setOnItemClickListener { adapter, view, position ->
            for (i in 0..typeList!!.size - 1) {
                if (position == i) {
                    typeList!![i].selected = true
                    problemType = typeList!![i].value
                } else {
                    typeList!![i].selected = false
                }
            }
            typeAdapter?.notifyDataSetChanged()
            refreshSubmitMenuState()
        }
        // Registered here rather than in onInit, so a watcher is added on each call, including the
        // reload after a submit.
        findViewById<EditText>(R.id.edit_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Only displays the length against 500, e.g. "12/500"; this code does not truncate
                // the text.
                if (s.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.text_count).text = "0/${MAX_CONTENT_LENGTH}"
                } else {
                    findViewById<TextView>(R.id.text_count).text =
                        s.length.toString() + "/${MAX_CONTENT_LENGTH}"
                }
                refreshSubmitMenuState()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    override fun showAd() {
        // Loads a banner into adFrame and also routes to an interstitial ad screen.
        val layout = findViewById<FrameLayout>(R.id.adFrame)
        AdUtils.showBanner(
            this,
            layout, "BANNER_FEEDBACK"
        )
        RouteUtil.insertAd("/base/insert", "INSERT_FEEDBACK")
    }

    override fun submitSuccess() {
        // Clearing the text fires the watcher, which disables the submit button; the type reload
        // that follows resets problemType as well.
        ossFileList?.clear()
        selectImgList?.clear()
        findViewById<EditText>(R.id.edit_content).setText("")
        imagesAdapter?.notifyDataSetChanged()
        presenter.loadProblemTypes()
        startActivity(Intent(baseContext, FeedBackSuccessActivity::class.java))

    }

    override fun uploadFail(filePath: String) {
        // Scans backwards so removing an entry does not shift the indices still to be checked, and
        // removes every copy of the failed path.
        for (i in selectImgList!!.size - 1 downTo 0) {
            if (filePath == selectImgList!![i]) {
                selectImgList!!.removeAt(i)
            }
        }
        refreshAddMenu()
    }

    override fun uploadSuccess(data: String) {
        // Appended at the end, so the thumbnail order follows the order in which uploads finish.
        ossFileList?.add(data)
        imagesAdapter?.notifyDataSetChanged()
        refreshAddMenu()
    }
}
