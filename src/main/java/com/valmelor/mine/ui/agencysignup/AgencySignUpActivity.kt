/*
 * Runs the agency sign-up screen, where a user drills down through areas, picks one at the chosen
 * agency level and submits it. The presenter feeds area lists into onAreaData and drives the
 * switch between showApplyView, showSuccessView and showHintDialog. Tapping an area whose grade
 * differs from currentLevel appends it to mSelectedList as a breadcrumb and loads its children.
 * Tapping one at the level selects it, replacing a same-grade last entry. Breadcrumb taps trim the
 * list back, and cleanArea resets everything to the list fetched with id 0.
 */
package com.valmelor.mine.ui.agencysignup

import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.dialog.ConfirmHintDialog
import com.valmelor.ad_base.utils.DensityUtil
import com.valmelor.mine.adapter.AreaAdapter
import com.valmelor.mine.entity.AgencySignUpInfo
import com.valmelor.mine.entity.AreaBean
import com.valmelor.mine.entity.SelectedAreaInfo
import com.valmelor.mine.ui.agencyreceivedetail.SelectedAreaAdapter
import com.valmelor.mine.widget.SelectedAreaEmptyView
import com.valmelor.qm_mine.R
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.RectangleIndicator

/**
 * Registered as an ARouter destination, so it is opened by this path rather than by class.
 */
@Route(path = "/mine/agencySignUp")
class AgencySignUpActivity : BaseActivity(), AgencySignUpContractView, View.OnClickListener {
    /**
     * Created on the first non-null area list and afterwards refilled with setNewInstance.
     */
    private var mAreaAdapter: AreaAdapter? = null
    private var mSelectedAreaAdapter: SelectedAreaAdapter? = null

    /**
     * Both managers are built once and swapped on rvChooseArea: the horizontal linear one while
     * the list is empty, the wrapping flexbox one once an area is picked.
     */
    private var flexboxLayoutManager: FlexboxLayoutManager? = null
    private var emptyLayoutManager: LinearLayoutManager? = null

    private var emptyView: SelectedAreaEmptyView? = null
    /**
     * Current page of areas in rvArea; item clicks index into it by position, so it must stay in
     * step with the adapter's data.
     */
    private var mAreaData: MutableList<AreaBean>? = null
    /**
     * Breadcrumb of chosen areas in order; only its last entry is submitted.
     */
    private var mSelectedList:MutableList<SelectedAreaInfo>? = null
    /**
     * Agency level being signed up for, compared with AreaBean.grade; the province tab sets 0 and
     * the city tab sets 1.
     */
    private var currentLevel = 0
    private var hintDialog: ConfirmHintDialog? = null
    override var presenter: AgencySignUpContractPresenter = AgencySignUpPresenter(this)

    override fun configTitleLayout(binding: BaseLayoutTitleBinding?) {
        binding?.appbarLayout?.setBackgroundDrawable(baseContext.resources.getDrawable(R.drawable.bg_agency_gradient))
    }

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_agency_sign_up)
    }

    /**
     * Views and listeners are set up before presenter.start(), so callbacks it triggers find the
     * adapters in place.
     */
    override fun onInit(savedInstanceState: Bundle?) {
        initView()
        initBanner()
        presenter.start()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Shows two bundled images with 8dp rounded corners, loaded as bitmaps through Glide, plus a
     * right-aligned bar indicator.
     */
    private fun initBanner() {
        val mBanner = findViewById<Banner<Int, BannerImageAdapter<Int>>>(R.id.bannerLayout)
        val option = RequestOptions()
            .transform(RoundedCorners(DensityUtil.dip2px(baseContext,8f)))
        val bannerData = arrayListOf<Int>(R.mipmap.sign_up_banner1, R.mipmap.sign_up_banner2)
        mBanner.setAdapter(object :
            BannerImageAdapter<Int>(bannerData) {
            override fun onBindView(holder: BannerImageHolder?, data: Int?, position: Int, size: Int)
            { holder?.imageView?.scaleType= ImageView.ScaleType.FIT_XY
                Glide.with(this@AgencySignUpActivity.mContext)
                    .asBitmap()
                    .load(data)
                    .apply(option)
                    .into(holder!!.imageView)
            }
        })
        mBanner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
        mBanner.setIndicator(RectangleIndicator(mContext))
        mBanner.indicatorConfig.selectedColor =resources.getColor(R.color.main_blue)
        // Equal normal and selected widths mean the selected bar, 10dp by 2dp, differs only by
        // colour.
        mBanner.indicatorConfig.normalWidth = ConvertUtils.dp2px(10f)
        mBanner.indicatorConfig.selectedWidth = ConvertUtils.dp2px(10f)
        mBanner.indicatorConfig.height = ConvertUtils.dp2px(2f)
        mBanner.start()
    }
    private fun initView() {
        findViewById<TextView>(R.id.tvClear).setOnClickListener(this)
        findViewById<TextView>(R.id.text_acting_province).setOnClickListener(this)
        findViewById<TextView>(R.id.text_acting_city).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_commit).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rvArea)
            .apply {
                // Four areas per row.
                this.layoutManager = GridLayoutManager(mContext,4)
            }

        mSelectedList = ArrayList()
        mSelectedAreaAdapter = SelectedAreaAdapter()
        emptyLayoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
        flexboxLayoutManager = FlexboxLayoutManager(baseContext,FlexDirection.ROW)
        findViewById<RecyclerView>(R.id.rvChooseArea)
            .apply {
                this.layoutManager = emptyLayoutManager
                this.adapter = mSelectedAreaAdapter
            }
        emptyView = SelectedAreaEmptyView(baseContext)
        // The list is emptied right after being handed to the adapter so the screen starts on the
        // empty view.
        mSelectedAreaAdapter?.setNewInstance(mSelectedList)
        mSelectedAreaAdapter?.data?.clear()
        mSelectedAreaAdapter?.setEmptyView(emptyView!!)
        mSelectedAreaAdapter?.notifyDataSetChanged()

        // Tapping an earlier breadcrumb reloads that area's children and drops every entry after
        // it; with [A, B, C] and position 0, the loop requests A's children, then removes twice,
        // leaving [A].
        mSelectedAreaAdapter?.setOnItemClickListener { adapter, view, position ->
            //如果为最后一个，则不响应点击事件
            if (position==mSelectedList!!.size-1) return@setOnItemClickListener
            // The range is fixed before looping, so removeLast runs size - 1 - position times.
            for (i in 0 .. mSelectedList!!.size-1){
                if (i==position){
                    presenter.getAreaData(mSelectedList!![i].id)
                }
                if (i>position){
                    mSelectedList?.removeLast()
                }
            }
            mSelectedAreaAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * One dialog instance is kept and reconfigured on each call; its confirm button routes through
     * ShowHintConfirmListener.
     */
    override fun showHintDialog(hint:String) {
        if (hintDialog == null) {
            hintDialog = ConfirmHintDialog()
        }
        hintDialog?.setHideCancelMenu(false)
        hintDialog?.setShowHeadBg(true)
        hintDialog?.setConfirmText(
            baseContext.resources.getString(
                R.string.go_to_invite
            )
        )
        hintDialog?.setTitle(baseContext.resources.getString(R.string.hint_title))
        hintDialog?.setHintString(hint)
        hintDialog?.show(supportFragmentManager, "hint")
        hintDialog?.setOnConfirmClickListener(ShowHintConfirmListener())
    }

    /**
     * Shows the form and commit bar and hides the success panel; showSuccessView does the reverse.
     */
    override fun showApplyView() {
        findViewById<LinearLayout>(R.id.layout_sign_apply).visibility=View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_commit).visibility=View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_sign_success).visibility=View.GONE
    }

    override fun showSuccessView(data: AgencySignUpInfo) {
        findViewById<LinearLayout>(R.id.layout_sign_apply).visibility=View.GONE
        findViewById<LinearLayout>(R.id.layout_commit).visibility=View.GONE
        findViewById<LinearLayout>(R.id.layout_sign_success).visibility=View.VISIBLE
        // Grade 0 shows the province label and first logo, grade 1 the city label and second logo;
        // any other grade leaves both views unchanged.
        when(data.grade){
            0->{
                findViewById<TextView>(R.id.text_acting_level).text= baseContext.resources.getString(R.string.acting_level_province_abbreviation)
                findViewById<ImageView>(R.id.img_acting_level).setImageResource(R.mipmap.img_agency_logo0)

            }
            1->{
                findViewById<TextView>(R.id.text_acting_level).text= baseContext.resources.getString(R.string.acting_level_city_abbreviation)
                findViewById<ImageView>(R.id.img_acting_level).setImageResource(R.mipmap.img_agency_logo1)

            }
        }
        findViewById<TextView>(R.id.text_acting_area).text=data.area
    }

    /**
     * A null list keeps the previous page and adapter.
     */
    override fun onAreaData(data: MutableList<AreaBean>?) {
        if (data!=null){
            this.mAreaData= data
            if (mAreaAdapter==null){
                mAreaAdapter= AreaAdapter(mAreaData!!)
                findViewById<RecyclerView>(R.id.rvArea).adapter=mAreaAdapter
            }else{
                mAreaAdapter?.setNewInstance(data)
            }
        }
        // The listener reads mAreaData at tap time, so it indexes whichever page was loaded last.
        mAreaAdapter?.setOnItemClickListener { adapter, view, position ->
            val mArea=mAreaData!![position]
            // Areas matching currentLevel are selectable; any other grade is treated as a parent
            // to drill into.
            if (mArea.grade==currentLevel){
                // whetherReceive of 1 marks an area already taken, which is refused with a toast.
                if (mArea.whetherReceive==1){
                    showToast("该区域已被领取，请重新选择！")
                }else{
                    mAreaAdapter?.setSelect(position)
                    findViewById<TextView>(R.id.tvClear).isEnabled=true
                    // The first pick moves the breadcrumb off the empty-state manager.
                    if (findViewById<RecyclerView>(R.id.rvChooseArea).layoutManager is LinearLayoutManager){
                        findViewById<RecyclerView>(R.id.rvChooseArea).layoutManager=flexboxLayoutManager
                    }
                    if (mSelectedList.isNullOrEmpty()){
                        mSelectedList?.add(SelectedAreaInfo(mArea.id,mArea.name,mArea.grade))
                    }else{
                        val mCurrentLevelArea=mSelectedList?.last()
                        // Picking another area at the same level replaces the last entry rather
                        // than adding one: with [P, X] at level 1, tapping Y gives [P, Y].
                        if (mCurrentLevelArea!=null&&mCurrentLevelArea.grade==currentLevel){
                            mSelectedList!![mSelectedList!!.size-1]=SelectedAreaInfo(mArea.id,mArea.name,mArea.grade)
                        }else{
                            mSelectedList?.add(SelectedAreaInfo(mArea.id,mArea.name,mArea.grade))
                        }
                    }

                    mSelectedAreaAdapter?.notifyDataSetChanged()
                }
            }else{
                // Drilling down appends the parent to the breadcrumb before requesting its
                // children, which come back through onAreaData.
                findViewById<TextView>(R.id.tvClear).isEnabled=true
                if (findViewById<RecyclerView>(R.id.rvChooseArea).layoutManager is LinearLayoutManager){
                    findViewById<RecyclerView>(R.id.rvChooseArea).layoutManager=flexboxLayoutManager
                }
                mSelectedList?.add(SelectedAreaInfo(mArea.id,mArea.name,mArea.grade))
                mSelectedAreaAdapter?.notifyDataSetChanged()
                presenter.getAreaData(mArea.id)
            }
        }
    }


    override fun onClick(v: View?) {
        // Views are matched by identity against fresh findViewById lookups.
        if(v==findViewById<TextView>(R.id.tvClear)){
            cleanArea()
        }else if(v==findViewById<TextView>(R.id.text_acting_city)){
            // Switching level disables the tapped tab, enables the other and clears the selection,
            // since a last entry of the other grade would be rejected on commit.
            currentLevel=1
            findViewById<TextView>(R.id.text_acting_city)?.isEnabled=false
            findViewById<TextView>(R.id.text_acting_province)?.isEnabled=true
            cleanArea()
        }else if(v==findViewById<TextView>(R.id.text_acting_province)){
            currentLevel=0
            findViewById<TextView>(R.id.text_acting_city)?.isEnabled=true
            findViewById<TextView>(R.id.text_acting_province)?.isEnabled=false
            cleanArea()
        }else if(v== findViewById<AppCompatButton>(R.id.btn_commit)){
            // An empty breadcrumb, or one ending in an area of another grade, shows the same
            // prompt and stops.
            if (mSelectedList.isNullOrEmpty()){
                ToastUtils.showShort("请选择代理区域")
                return
            }
            val mCurrentLevelArea=mSelectedList?.last()
            if (mCurrentLevelArea!=null){
                if (currentLevel!=mCurrentLevelArea.grade){
                    ToastUtils.showShort("请选择代理区域")
                    return
                }else{
                    // Only the last entry's name, id and grade are sent, not the earlier
                    // breadcrumb entries.
                    presenter.signUp(mCurrentLevelArea.name,mCurrentLevelArea.id,mCurrentLevelArea.grade)
                }
            }
        }
    }


    /**
     * Clears the selection, reloads areas with id 0 and resets the tab states to match
     * currentLevel, which is why the tab clicks reuse it.
     */
    private fun cleanArea() {
        mSelectedList?.clear()
        // Restores the horizontal manager so the empty view shows in its initial layout.
        if (findViewById<RecyclerView>(R.id.rvChooseArea).layoutManager is FlexboxLayoutManager) {
            findViewById<RecyclerView>(R.id.rvChooseArea)
                .layoutManager = emptyLayoutManager
        }
        mSelectedAreaAdapter?.data?.clear()
        mSelectedAreaAdapter?.setEmptyView(emptyView!!)
        mSelectedAreaAdapter?.notifyDataSetChanged()
        presenter.getAreaData(0)
        findViewById<TextView>(R.id.tvClear).isEnabled=false
        when (currentLevel) {
            0 -> {
                findViewById<TextView>(R.id.text_acting_city)?.isEnabled=true
                findViewById<TextView>(R.id.text_acting_province)?.isEnabled=false
            }
            1 -> {
                findViewById<TextView>(R.id.text_acting_city)?.isEnabled=false
                findViewById<TextView>(R.id.text_acting_province)?.isEnabled=true
            }
        }
    }

    /**
     * Clips a view's outline to a rounded rectangle over its full bounds, with the radius in
     * pixels.
     */
    class VideoViewOutlineProvider(private val radius: Int) :
        ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(
                Rect(0, 0, view.width, view.height),
                radius.toFloat()
            )
        }
    }
}
