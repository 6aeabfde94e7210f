/*
 * Shows the result of a failed verification. It reads the chanceCount, totalAuthNum and msg extras
 * from the launching intent to fill in the reason, a colored hint line and a bottom button label.
 * onInit picks one of three cases: chances left, no chances left, or totalAuthNum of zero, where
 * the hint becomes a tap target leading to the appeal screen. The bottom button picks its action
 * by comparing its current text with string resources, so the label set in each branch also
 * decides what it does.
 */
package com.valmelor.auth.ui.certificationfail

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.widget.ColorFontTextView
import com.valmelor.qm_auth.R

@Route(path = "/auth/certificationFail")
class CertificationFailActivity: BaseActivity() {
    private var chanceCount = 0
    /**
     * Both counts default to 0 when the extra is missing, and a totalAuthNum of 0 sends onInit
     * into the appeal branch.
     */
    private var totalAuthNum = 0
    private var msg: String? =""
    private var hintLeft : String?= null
    private var hintRight : String?= null
    override fun configTitleLayout(binding: BaseLayoutTitleBinding?) {
        binding?.tvTitle?.text=baseContext.resources.getString(R.string.verified)
    }

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(R.layout.activity_certification_fail)
    }

    override fun onInit(savedInstanceState: Bundle?) {
        chanceCount = intent.getIntExtra("chanceCount", 0)
        totalAuthNum = intent.getIntExtra("totalAuthNum", 0)
        msg = intent.getStringExtra("msg")
        if(msg!=null){
            findViewById<TextView>(R.id.text_reason)?.text=msg.toString()
        }
        if(totalAuthNum>0){
            // Example: totalAuthNum 3 and chanceCount 1 puts 1 into both hint halves, passes the
            // left half with a red color, and labels the button recertify. Tapping that button
            // just finishes this screen.
            if (chanceCount > 0) {
                hintLeft=String.format(baseContext.resources.getString(R.string.hint_has_chance_left),chanceCount.toString())
                hintRight=String.format(baseContext.resources.getString(R.string.hint_has_chance_right),chanceCount.toString())
                findViewById<TextView>(R.id.text_bottom_menu).text = baseContext.resources.getString(R.string.recertify)
            } else {
                hintLeft = baseContext.resources.getString(R.string.hint_no_more_chance_left)
                hintRight = baseContext.resources.getString(R.string.hint_no_more_chance_right)
                findViewById<TextView>(R.id.text_bottom_menu).text = baseContext.resources.getString(R.string.back_to_home)
            }
            findViewById<ColorFontTextView>(R.id.text_chance_count).setTextStyle(hintLeft + hintRight, hintLeft, "#D92B2B")
        }else{
            hintLeft = baseContext.resources.getString(R.string.hint_sum_chance_is_used_left)
            hintRight = baseContext.resources.getString(R.string.appeal_immediately)
            findViewById<TextView>(R.id.text_bottom_menu).text = baseContext.resources.getString(R.string.back_to_home)
            // Only in this branch is the hint clickable. A tap routes to the appeal screen and
            // finishes this one, and the right half, the appeal text, is the part passed with the
            // blue color.
            findViewById<ColorFontTextView>(R.id.text_chance_count).setOnClickListener{
                ARouter.getInstance().build("/auth/certificationAppeal").navigation()
                finish()
            }
            findViewById<ColorFontTextView>(R.id.text_chance_count).setTextStyle(hintLeft + hintRight, hintRight, "#1272EC")
        }
        findViewById<TextView>(R.id.text_bottom_menu).setOnClickListener {
            // Recertify only closes this screen. Back-to-home first routes to the main screen and
            // then closes this one.
            if(findViewById<TextView>(R.id.text_bottom_menu).text.toString()==baseContext.resources.getString(R.string.recertify)){
                finish()
            }else if(findViewById<TextView>(R.id.text_bottom_menu).text.toString()==baseContext.resources.getString(R.string.back_to_home)){
                ARouter.getInstance().build("/app/app_main").navigation()
                finish()
            }
        }
    }
}
