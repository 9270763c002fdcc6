/*
 * Declares a reaction in layout XML. At construction the view reads the id, an optional label and
 * the drawable from its styled attributes. It keeps them as read-only properties and draws
 * nothing.
 */
package pl.fenrira.core.feature.profile.presentation

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import app.resources.ReactionStyleIds

internal class ReactionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val reactionId: String
    val reactionLabel: String?
    val reactionDrawable: Drawable

    init {
        // Only carries reaction attributes; nothing is drawn.
        setWillNotDraw(true)

        val array = context.obtainStyledAttributes(attrs, ReactionStyleIds.ReactionView, defStyleAttr, 0)
        try {
            // A missing id or drawable makes construction throw IllegalArgumentException. Only the
            // label may be absent.
            reactionId = requireNotNull(array.getString(ReactionStyleIds.ReactionView_reactionId))
            reactionLabel = array.getString(ReactionStyleIds.ReactionView_reactionLabel)
            reactionDrawable = requireNotNull(array.getDrawable(ReactionStyleIds.ReactionView_reactionDrawable))
        } finally {
            // This runs in finally, so the typed array is released even when a required attribute
            // throws.
            array.recycle()
        }
    }
}
