/*
 * Transparent card that inflates the upload snackbar layout into itself and exposes a Model, whose
 * assignment is handed to the layout's data binding as its listener. It implements the content
 * animator hooks of TransientView with no animation of its own.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import app.databinding.UploadSnackbarBinding
import pl.fenrira.core.ui.TransientView
import resources.R

class UploadNotificationSnackbarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardView(context, attrs), TransientView.ContentAnimator {
    /**
     * Lazy so the binding is made from the first child only after init has inflated it.
     */
    private val binding by lazy { UploadSnackbarBinding.inflate(getChildAt(0)) }
    var model: Model? = null
        set(value) {
            field = value
            binding.setListener(value)
        }

    init {
        View.inflate(context, R.layout.snackbar_notification_upload, this)
        background = ColorDrawable(Color.TRANSPARENT)
        clipToPadding = false
    }

    override fun animateContentIn(delay: Int, duration: Int) {

    }

    override fun animateContentOut(delay: Int, duration: Int) {
    }

    data class Model(
        val title: String,
        val description: String,
        val photo1: String?,
        val photo2: String?,
        val photo3: String?,
        val failed: Boolean
    )
}
