package app.appbar

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.view.View
import pl.fenrira.core.models.LiveTip
import pl.fenrira.core.ui.TransientView
import pl.fenrira.core.ui.views.BadgePreview
import pl.fenrira.core.ui.views.BadgeTipAnimation

/** Shows live tips as badges travelling over a [BadgePreview], one after another. */
class TipJar(private val preview: BadgePreview) {

    private val handler = Handler(Looper.getMainLooper())

    /** Queues the badge of [tip]; [onShown] gets the tip once its badge is on screen. */
    fun showTip(tip: LiveTip, onShown: (LiveTip) -> Unit) {
        val badge = BadgeTipAnimation.create(preview, tip.userAvatar, tip.value, DISPLAY_TIME)
        badge.addCallback(object : TransientView.TransientCallback {
            override fun onViewShown(transientView: Any?) = onShown(tip)
            override fun onViewHidden(transientView: Any?, event: Int) {}
        })
        BadgeTipAnimation.schedule(handler, badge, DISPLAY_TIME)
    }

    /** Starts the badge path at the centre of the view [anchorId] found in [root]. */
    fun attachToAnchor(root: View, anchorId: Int) {
        val anchor = root.findViewById<View>(anchorId) ?: return
        val at = IntArray(2).also(anchor::getLocationInWindow)
        val origin = IntArray(2).also(preview::getLocationInWindow)
        preview.setStartPoint(
            PointF((at[0] - origin[0] + anchor.width / 2).toFloat(), (at[1] - origin[1] + anchor.height / 2).toFloat())
        )
    }

    private companion object {
        const val DISPLAY_TIME = 3000L
    }
}
