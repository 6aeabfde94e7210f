package app.config

/**
 * How BaseActivity builds a screen: the content layout (0 = none), whether the title bar shows, and
 * its style (1 = dark).
 */
class LayoutConfig @JvmOverloads constructor(
    private val contentLayoutId: Int,
    private val showAppbar: Boolean = true,
    private val appbarStyle: Int = 0
) {
    fun showAppbar() = showAppbar
    fun appbarStyle() = appbarStyle
    fun contentLayoutRes() = contentLayoutId
}
