/*
 * A LinearLayout where one optional OnTouchListener decides interception. When it is set, its
 * onTouch result alone decides whether events are taken from the children. When it is null,
 * LinearLayout's default applies.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

class InterceptLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var interceptTouchListener: View.OnTouchListener? = null

    var interceptTouchEvent: View.OnTouchListener?
        get() = interceptTouchListener
        set(value) {
            interceptTouchListener = value
        }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        // The listener sees each event before the children do, with this layout passed as the
        // view.
        return interceptTouchListener?.onTouch(this, event) ?: super.onInterceptTouchEvent(event)
    }
}
