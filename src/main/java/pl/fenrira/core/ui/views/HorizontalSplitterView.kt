/*
 * A LinearLayout that inflates view_splitter_horizontal into itself and exposes its second child's
 * text as text, initialised from the text styleable attribute. Orientation is set to horizontal
 * once, and later setOrientation calls are ignored.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import pl.fenrira.core.R

class HorizontalSplitterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val textView: TextView

    var text: CharSequence
        get() = textView.text
        set(value) {
            textView.text = value
        }

    init {
        // Goes through super because this class's own override does nothing.
        super.setOrientation(HORIZONTAL)
        LayoutInflater.from(context)
            .inflate(R.layout.view_splitter_horizontal, this, true)

        // Relies on the layout placing a TextView at index 1; any other child type makes this cast
        // throw.
        textView = getChildAt(1) as TextView
        context.obtainStyledAttributes(attrs, R.styleable.HorizontalSplitterView).apply {
            try {
                // If the attribute is missing, the text becomes empty.
                text = getText(R.styleable.HorizontalSplitterView_text) ?: ""
            } finally {
                recycle()
            }
        }
    }

    // Orientation is fixed to horizontal.
    override fun setOrientation(orientation: Int) = Unit
}
