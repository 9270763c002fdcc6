/*
 * Shows a notification snackbar as a card that inflates its own layout, binds to that inflated
 * child and passes the assigned Model to the binding. The content animation hooks are empty, so
 * setting model is the only thing that changes its content.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import app.databinding.MutualNotificationSnackbarBinding
import app.resources.LayoutIds
import pl.fenrira.core.ui.TransientView
import pl.fenrira.core.ui.interfaces.DrawableProvider

class MutuallyNotificationSnackbarView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null
) : CardView(context, attrs), TransientView.ContentAnimator {

	/**
	 * Lazy, so that getChildAt(0) runs only after init has inflated the layout into this card;
	 * before that there is no child to bind.
	 */
	private val binding: MutualNotificationSnackbarBinding by lazy {
		MutualNotificationSnackbarBinding.bind(getChildAt(0), androidx.databinding.DataBindingUtil.getDefaultComponent())
	}

	init {
		inflate(context, LayoutIds.snackbar_notification_mutually, this)
		// The transparent background and unclipped padding leave the card's look to the inflated
		// layout.
		background = ColorDrawable(Color.TRANSPARENT)
		clipToPadding = false
	}

	override fun animateContentIn(delay: Int, duration: Int) {
	}

	override fun animateContentOut(delay: Int, duration: Int) {
	}

	var model: Model? = null
		set(value) {
			field = value
			binding.setListener(value)
		}

	data class Model(
		val message: String,
		val decision1: DrawableProvider,
		val decision2: DrawableProvider,
		val avatar1: DrawableProvider?,
		val avatar2: DrawableProvider?,
		val backgroundColor: Int
	)
}
