/*
 * LinearLayout that routes check changes of its CompoundButton children to a list of listeners.
 * Each button gets the group as its single checked-change listener when added and again on attach,
 * replacing any listener it had, and loses it on detach.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.view.children

class ToggleButtonGroup @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs), CompoundButton.OnCheckedChangeListener {

  private val listeners = mutableListOf<CompoundButton.OnCheckedChangeListener?>()

  fun addListener(listener: CompoundButton.OnCheckedChangeListener) {
    listeners += listener
  }

  override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    // Iterates a copy so a listener may add listeners during a callback without a
    // ConcurrentModificationException.
    for (listener in ArrayList(listeners)) {
      listener?.onCheckedChanged(buttonView, isChecked)
    }
  }

  override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
    if (child is CompoundButton) {
      child.setOnCheckedChangeListener(this)
    }

    super.addView(child, index, params)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    children.forEach { if (it is CompoundButton) it.setOnCheckedChangeListener(this@ToggleButtonGroup) }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()

    children.forEach { if (it is CompoundButton) it.setOnCheckedChangeListener(null) }
  }
}
