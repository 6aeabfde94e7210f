/*
 * Shows two switches whose starting states come from DataManager.isAudioEnable and
 * DataManager.isMissionRewardShake. Each later toggle is written back through
 * DataManager.saveBoolean under a fixed string key. The switch state is stored as soon as it
 * changes, with no save button.
 */
package com.valmelor.mine.ui.notify

import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import app.config.LayoutConfig
import com.valmelor.ad_base.databinding.BaseLayoutTitleBinding
import com.valmelor.ad_base.utils.DataManager
import com.valmelor.qm_mine.R

@Route(path = "/mine/notifySetting")
class NotifySettingActivity : BaseActivity() {
    override fun configTitleLayout(baseLayoutTitleBinding: BaseLayoutTitleBinding?) {
        baseLayoutTitleBinding?.tvTitle?.text = baseContext.resources.getString(R.string.message_notify)
    }

    override fun getLayoutConfig(): LayoutConfig {
        return LayoutConfig(
            contentLayoutId = R.layout.activity_notify
        )
    }


    override fun onInit(savedInstanceState: Bundle?) {


        findViewById<SwitchCompat>(R.id.switch_shake_audio).apply {
            isChecked = DataManager.isAudioEnable()
        }
        findViewById<SwitchCompat>(R.id.switch_shake_shock).apply {
            isChecked = DataManager.isMissionRewardShake()
        }

        // Listeners are attached only after isChecked has been set above, so filling in the stored
        // values does not fire a save. Setting isChecked after this point would write the value
        // back again.
        findViewById<SwitchCompat>(R.id.switch_shake_audio).apply {
            setOnCheckedChangeListener { _, isChecked ->
                DataManager.saveBoolean("AUDIO_ENABLE", isChecked)
            }
        }

        findViewById<SwitchCompat>(R.id.switch_shake_shock).apply {
            setOnCheckedChangeListener { _, isChecked ->
                DataManager.saveBoolean("MISSION_REWARD_SHAKE", isChecked)
            }
        }
    }
}
