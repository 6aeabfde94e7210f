/*
 * Hosts two tab fragments in one container and switches between them by showing one and hiding the
 * other, so neither is recreated on a tab change.
 */
package app.main

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.config.LayoutConfig
import app.config.RouteConfig
import com.alibaba.android.arouter.facade.annotation.Route
import com.valmelor.ad_base.R
import com.valmelor.ad_base.base.BaseActivity
import com.valmelor.mine.ui.mine.MineFragment
import com.valmelor.qm_home.ui.home.HomeFragment

/** The main screen: the home tab and the mine tab; the hidden tab's fragment stays, and is told when it shows. */
@Route(path = RouteConfig.App.APP_MAIN)
class MainActivity : BaseActivity() {
    private val home = HomeFragment()
    private val mine = MineFragment()

    /**
     * false tells BaseActivity to show no title bar for this screen.
     */
    override fun getLayoutConfig() = LayoutConfig(R.layout.activity_main, false)

    override fun onInit(savedInstanceState: Bundle?) {
        // Both fragments are added once, at start, with mine hidden, so home shows first.
        supportFragmentManager.beginTransaction().add(R.id.fl_main, home).add(R.id.fl_main, mine).hide(mine).commit()
        findViewById<TextView>(R.id.tab_home).setOnClickListener { show(home, mine) }
        findViewById<TextView>(R.id.tab_mine).setOnClickListener { show(mine, home) }
    }

    private fun show(shown: Fragment, hidden: Fragment) {
        // Tapping the tab that is already shown repeats the current state and changes nothing.
        supportFragmentManager.beginTransaction().show(shown).hide(hidden).commit()
    }
}
