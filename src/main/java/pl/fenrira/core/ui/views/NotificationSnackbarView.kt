/*
 * Shows a notification card built from a snackbar layout that it inflates into itself. A Model
 * holding a title, a description and optional drawables is pushed into that layout through data
 * binding. Callers can add up to three action buttons. Each button is wrapped in its own ripple
 * container and styled by its position in the row.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.cardview.widget.CardView
import app.databinding.SnackbarNotificationBinding
import pl.fenrira.core.ui.TransientView
import pl.fenrira.core.ui.interfaces.DrawableProvider
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.resources.StyleRes

class NotificationSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), TransientView.ContentAnimator {

    /**
     * Binds to child 0, the root inflated in init. It must first be read after that inflate, which
     * the init block's own access to actionContainer satisfies.
     */
    private val binding by lazy { SnackbarNotificationBinding.bind(getChildAt(0)) }

    var model: Model? = null
        set(value) {
            // Every assignment, including null, is handed straight to the binding, so the layout
            // always reflects the latest model.
            field = value
            binding.setViewModel(value)
        }

    init {
        inflate(context, LayoutIds.snackbar_notification, this)
        // A transparent drawable replaces the card's own background, so only the inflated layout's
        // visuals show.
        background = ColorDrawable(Color.TRANSPARENT)
        clipToPadding = false
        // The action row stays hidden until the first action is added.
        binding.actionContainer.visibility = GONE
    }

    fun addAction(name: String, method: OnClickListener) =
        this.addActionButton(SnackbarAction(name, method))

    private fun addActionButton(action: SnackbarAction) {
        // Throws a RuntimeException if no view has this id or the view is not a ViewGroup.
        val container = this.findViewById<View>(ResourceIds.snackbar_action) as? ViewGroup
            ?: throw RuntimeException("Can't find action container")
        // The count is read before the new button is added. For example, the first call sees 0 and
        // gets the filled style, the third sees 2 and gets the outline style, and a fourth sees 3
        // and throws before the container is touched.
        val actionsCount = container.childCount
        if(container.childCount >= 3) throw IllegalArgumentException("Notification can't have more than 3 actions")
        // Shows the row on the first successful add, undoing the GONE set in init.
        container.visibility = VISIBLE
        // Each button sits inside its own RippleView, themed with a transparent ripple style.
        container.addView(RippleView(ContextThemeWrapper(container.context, StyleRes.ButtonRipple_Transparent)).apply {
            addView(Button(
                ContextThemeWrapper(context, StyleRes.ButtonActiveStyle_Notification_Active.let { style ->
                    // The first action gets the filled style, the following ones the outlined style
                    if(actionsCount == 0) {
                        style
                    } else {
                        return@let StyleRes.ButtonActiveStyle_Notification_Outline
                    }
                }),
                null,
                0
            ).apply {
                text = action.actionName
                // Passes the clicked button view on to the caller's listener.
                setOnClickListener { v -> action.actionMethod.onClick(v) }
            })
        })
    }

    override fun animateContentIn(delay: Int, duration: Int) {

    }

    override fun animateContentOut(delay: Int, duration: Int) {

    }

    private class SnackbarAction(
        val actionName: String,
        val actionMethod: OnClickListener
    )

    data class Model(
        val title: CharSequence,
        val description: CharSequence,
        val ico: DrawableProvider?,
        val avatar: DrawableProvider?,
        val image: DrawableProvider?
    )
}
