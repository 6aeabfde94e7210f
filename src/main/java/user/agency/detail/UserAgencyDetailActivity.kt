/*
 * Shows one team member's agency details in a View/Presenter split. onInit wires the buttons and
 * asks the presenter to load the userId extra, and the presenter answers through setData and
 * setHeaderSource. The last loaded AgencyInfo is kept, so the appoint button and the phone and SMS
 * rows act on it. Until it arrives, the appoint tap does nothing and the contact taps pass a null
 * phone. After an appointment or a resignation succeeds, the same user is loaded again.
 */
package user.agency.detail

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.config.LayoutConfig
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.ad_base.image.ImageLoader
import com.valmelor.mine.entity.AgencyInfo
import com.valmelor.qm_mine.R

/** The agency of someone in the user's team (extra userId): the header by grade, the counts, the mission; appoint or resign, call. */
@Route(path = "/mine/userAgencyDetail")
class UserAgencyDetailActivity : BaseActivity(), UserAgencyDetailContract.View {
    /**
     * The presenter is created with this activity as its view when the activity object is
     * constructed.
     */
    override var presenter: UserAgencyDetailContract.Presenter = UserAgencyDetailPresenter(this)
    override val context: Context get() = this
    private var data: AgencyInfo? = null
    /**
     * Read from the intent on each use. A missing extra gives 0.
     */
    private val detailUserId get() = intent.getIntExtra("userId", 0)

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig(R.layout.activity_user_agency_detail)

    override fun onInit(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.text_appoint).setOnClickListener {
            data?.run {
                // appoint 1 means the user can resign and 2 means the user can be appointed. Any
                // other value ignores the tap. userId!! throws if the loaded data has no userId.
                if (appoint == 1) presenter.resigning(userId!!) else if (appoint == 2) presenter.appointment(userId!!)
            }
        }
        // The phone may be null here, and the presenter receives it as it is.
        findViewById<View>(R.id.layout_phone).setOnClickListener { presenter.callUser(data?.phone) }
        findViewById<View>(R.id.layout_sms).setOnClickListener { presenter.sendSms(data?.phone) }
        presenter.initData(detailUserId)
    }

    override fun setData(data: AgencyInfo) {
        this.data = data
        // A missing grade is treated as 5, both for the level text and wherever grade is used.
        val grade = data.agentGrade ?: 5
        ImageLoader.load(findViewById(R.id.img_avatar), data.portrait, 12)
        findViewById<TextView>(R.id.text_nickName).text = data.userName
        findViewById<TextView>(R.id.text_acting_address).text =
            listOfNotNull(presenter.getCurrentLevelText(grade)?.ifEmpty { null }, data.agentRegion).joinToString("-")
        findViewById<TextView>(R.id.text_team_user_count).text = data.userTeamNum.toString()
        findViewById<TextView>(R.id.text_invite_user_count).text = data.inviteNum.toString()
        findViewById<TextView>(R.id.text_mission).apply {
            // Shown only while taskRunning is 1, though the text is filled either way.
            visibility = if (data.taskRunning == 1) View.VISIBLE else View.GONE
            // Missing counts default to 0 and a missing condition grade to 5. The presenter's
            // texts fill a fixed template.
            text = "还差${presenter.getNeedCountText(data.agentConfigNum ?: 0, data.agentNum ?: 0)}名${presenter.getConditionLevelText(data.conditionGrade ?: 5)}"
        }
        findViewById<TextView>(R.id.text_appoint).apply {
            // The button is visible for appoint 1 or 2 only. It reads as resign for 1 and as
            // appoint otherwise.
            visibility = if (data.appoint == 1 || data.appoint == 2) View.VISIBLE else View.GONE
            text = getString(if (data.appoint == 1) R.string.resigning_agent else R.string.appointment_acting)
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on text it cannot parse. headerIcon names
     * an asset folder holding images/ and data.json; an empty name skips the animation. A null
     * indicator leaves the current image.
     */
    override fun setHeaderSource(color: String, background: Drawable, headerIcon: String, levelIndicator: Int?) {
        findViewById<ConstraintLayout>(R.id.layout_header).background = background
        findViewById<TextView>(R.id.text_acting_address).setTextColor(Color.parseColor(color))
        if (headerIcon.isNotEmpty()) {
            findViewById<LottieAnimationView>(R.id.img_acting_level).apply {
                imageAssetsFolder = "$headerIcon/images"
                setAnimation("$headerIcon/data.json")
                playAnimation()
            }
        }
        levelIndicator?.let { findViewById<ImageView>(R.id.img_acting_level_indicator).setImageResource(it) }
    }

    /**
     * Reloads the page so the new appoint state and label show.
     */
    override fun appointmentSuccess() = presenter.initData(detailUserId)

    override fun resigningSuccess() = presenter.initData(detailUserId)
}
