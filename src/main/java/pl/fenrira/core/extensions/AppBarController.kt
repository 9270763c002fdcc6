/*
 * Connects the "app_bar/controller" method channel to an app bar view, and answers "show_app_bar"
 * and "hide_app_bar" calls with a null success. While the controller is marked not visible,
 * requests are stored in pendingVisibility instead of being applied. setVisible(true) then applies
 * the latest stored request once.
 */
package pl.fenrira.core.extensions

import app.appbar.BaseViewController
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import pl.fenrira.core.utils.FlutterChannelPlugin

class AppBarController(
    private val appBar: BaseViewController,
    private var visible: Boolean = true
) : FlutterChannelPlugin("app_bar/controller") {

    // Requested app bar state kept until the controller becomes visible again
    private var pendingVisibility: Boolean? = null

    fun setVisible(visible: Boolean) {
        // Only a change from not visible to visible replays a stored request. Repeated
        // setVisible(true) calls do nothing here.
        if (this.visible != visible && visible) {
            pendingVisibility?.let {
                if (it) appBar.show() else appBar.hide()
                pendingVisibility = null
            }
        }
        this.visible = visible
    }

    fun setAppBarVisible(visible: Boolean) {
        when {
            // While not visible, each request overwrites the last. For example, show then hide
            // leaves false to be applied later.
            !this.visible -> pendingVisibility = visible
            visible -> if (!this.appBar.isShown) {
                this.appBar.show()
            }

            else -> this.appBar.hide()
        }
        if (this.visible) {
            pendingVisibility = null
        }
    }


    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            "show_app_bar" -> {
                setAppBarVisible(true)
                result.success(null)
            }

            "hide_app_bar" -> {
                setAppBarVisible(false)
                result.success(null)
            }

        }
    }
}
