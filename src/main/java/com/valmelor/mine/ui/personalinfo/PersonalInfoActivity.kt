/*
 * Shows the user's nickname and avatar from DataManager and lets the user change either one.
 * Tapping the avatar row opens an image selector. Its result comes back in onActivityResult, where
 * it is checked, GIF paths are rejected, and the image is compressed with Luban into the app's
 * internal cache. Only then is presenter.uploadAvatar called with the compressed file's path.
 * Tapping the nickname row opens ModifyNickActivity. Coming back to this screen runs onRestart,
 * which reloads both values through refreshUserData.
 */
package com.valmelor.mine.ui.personalinfo

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.donkingliang.imageselector.utils.ImageSelector
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.dialog.InputDialog
import com.valmelor.ad_base.image.ImageLoader
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.ad_base.utils.LogUtil
import com.valmelor.qm_mine.R
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

@Route(path = "/mine/personalInfo")
class PersonalInfoActivity : BaseActivity(), View.OnClickListener, PersonalInfoContract.View {

    /**
     * Passed to the selector's start call and matched in onActivityResult to recognise its result.
     */
    private val REQUEST_CODE_PHOTO: Int = 1

    override fun configTitleLayout(baseLayoutTitleBinding: BaseLayoutTitleBinding?) {
        baseLayoutTitleBinding?.tvTitle?.text = baseContext.resources.getString(R.string.personal_information)
    }

    /**
     * Built with this view when the activity is constructed, so it exists before onInit runs.
     */
    override var presenter: PersonalInfoContract.Presenter = PersonalInfoPresenter(this)


    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(
            contentLayoutId = R.layout.activity_personal_info
        )
    }


    private fun showInputDialog() {
        val dialog = InputDialog(InputDialog.InputType.NICK_NAME.value)
        dialog.show(supportFragmentManager, "input")
        dialog.setOnInputConfirmListener(object : InputDialog.OnInputConfirmListener {
            override fun onConfirm(value: String?) {
                // The !! means a null value from the dialog throws here instead of reaching the
                // presenter.
                presenter.modifyNick(value!!)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked. A cancelled pick usually brings null data, so selectList is
        // null and nothing happens.
        if (requestCode == REQUEST_CODE_PHOTO) {
//          图片选择结果回调
            val selectList = data?.getStringArrayListExtra(
                "select_result"
            )
            selectList?.let {
               try {
                   // An empty list throws IndexOutOfBoundsException here, which the catch below
                   // turns into the "file unusable" toast.
                   val filePath =selectList[0]
                   val options = BitmapFactory.Options()
                   // decodeFile returns null for a file it cannot decode, so reading .width throws
                   // and lands in the catch. This works as a check that the image is readable.
                   BitmapFactory.decodeFile(filePath, options).width
                   LogUtil.log("filePath:$filePath")

                   // This is a plain substring test on the path, so "a.gif" and any path with
                   // ".gif" elsewhere are rejected. The return leaves onActivityResult without
                   // compressing.
                   if (filePath.contains(".gif")) {
                       ToastUtils.showShort("文件不可用，请重新选择")
                       return
                   }

                   zipFile(filePath)
               }catch (e:Exception){

                   e.printStackTrace()
                   ToastUtils.showShort("文件不可用，请重新选择")
               }
            }

        }
    }


    private fun zipFile(filePath:String){
        // Compressed output goes to the internal cache directory. ignoreBy(1024) sets the size
        // threshold below which Luban leaves the file uncompressed.
        Luban.with(baseContext).load(filePath).ignoreBy(1024).setTargetDir(PathUtils.getInternalAppCachePath())
            .setCompressListener(object :OnCompressListener{
                override fun onSuccess(file: File) {
                    LogUtil.log("文件路径处理：${file.absolutePath}")
                    // The path sent is the compressed copy's path, not the path the user selected.
                    presenter.uploadAvatar(file.absolutePath)

                }

                override fun onStart() {
                    LogUtil.log("zip start")
                }

                override fun onError(e: Throwable) {
                    ToastUtils.showShort("文件不可用，请重新选择")
                    LogUtil.log("zip error :${e.message}")
                }

            }

            ).launch()
    }


    override fun onClick(v: View?) {
        when (v) {
            // when matches by equality against views looked up on each click, so only these two
            // rows are handled and other views are ignored.
            findViewById<ConstraintLayout>(R.id.layout_avatar) -> {

                // setMaxSelectCount(1) limits the pick to one image, which is why onActivityResult
                // reads only index 0.
                ImageSelector.builder()
                    .useCamera(true) // 设置是否使用拍照
                    .setSingle(false) //设置是否单选
                    .canPreview(true) //是否可以预览图片
                    .setMaxSelectCount(1) // 图片的最大选择数量
                    .start(this, REQUEST_CODE_PHOTO) // 打开相册
            }
            findViewById<ConstraintLayout>(R.id.layout_nick) -> {


                // When the user comes back from the nickname screen, onRestart reloads the
                // displayed nickname.
                startActivity(Intent(baseContext, ModifyNickActivity::class.java))
            }
        }
    }

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<ConstraintLayout>(R.id.layout_avatar).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layout_nick).setOnClickListener(this)

        // Fills the views once when the screen is first set up; onRestart repeats this on each
        // return.
        refreshUserData()
    }

    override fun onRestart() {
        super.onRestart()
        // This reloads from DataManager, so a change appears only if it has been stored there by
        // the time the user returns.
        refreshUserData()
    }


    override fun refreshUserData() {
        findViewById<TextView>(R.id.text_nick).apply {

            text = DataManager.getNickName()
        }

        findViewById<ImageView>(R.id.img_avatar).apply {
            ImageLoader.load(this, DataManager.getAvatarUrl(), 8)
        }
    }
}
