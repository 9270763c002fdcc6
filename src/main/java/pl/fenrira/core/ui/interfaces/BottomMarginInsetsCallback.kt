/*
 * Keeps a view's bottom margin equal to how far the keyboard rises above the system bars, both
 * when insets are applied and on each frame of a keyboard animation. It must be registered on the
 * same view as both the insets listener and the animation callback, because onApplyWindowInsets
 * stores the view that onProgress later resizes; until insets are applied once, onProgress does
 * nothing. onPrepare and onStart set hasAnimation when a keyboard animation begins, which makes
 * onApplyWindowInsets skip its update, and onEnd clears the flag when a keyboard animation
 * finishes. Setting active to false stops both paths without unregistering.
 */
package pl.fenrira.core.ui.interfaces

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.max

class BottomMarginInsetsCallback(var active : Boolean = true) :
WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP), OnApplyWindowInsetsListener {
    private var view : View? = null
    private var hasAnimation: Boolean = false

    override fun onProgress(insets: WindowInsetsCompat, runningAnimations: MutableList<WindowInsetsAnimationCompat>): WindowInsetsCompat {
        if (!active)
            return insets

        // The view is only known after onApplyWindowInsets has run at least once.
        val view = view ?: return insets

        // Only a running keyboard animation moves the margin; other inset animations leave it as
        // it is.
        runningAnimations.firstOrNull {
            it.typeMask and WindowInsetsCompat.Type.ime() != 0
        } ?: return insets

        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        val keyboardSize = insets.getInsets(WindowInsetsCompat.Type.ime())
        val barsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Example: a keyboard bottom inset of 900 with a 48 navigation bar gives a margin of 852;
        // with the keyboard hidden, 0 - 48 is clamped to 0.
        layoutParams.bottomMargin = max(0, keyboardSize.bottom - barsInsets.bottom)
        // Assigning the params back makes the view lay out again with the new margin.
        view.layoutParams = layoutParams
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        val isIme = animation.typeMask and WindowInsetsCompat.Type.ime() != 0
        hasAnimation = hasAnimation && !isIme
        super.onEnd(animation)
    }

    override fun onPrepare(animation: WindowInsetsAnimationCompat) {
        hasAnimation = hasAnimation or (animation.typeMask and WindowInsetsCompat.Type.ime() != 0)
        super.onPrepare(animation)
    }

    override fun onStart(animation : WindowInsetsAnimationCompat, bounds : WindowInsetsAnimationCompat.BoundsCompat) : WindowInsetsAnimationCompat.BoundsCompat {
        val isIme = animation.typeMask and WindowInsetsCompat.Type.ime() != 0
        hasAnimation = hasAnimation or isIme
        return super.onStart(animation, bounds)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // While a keyboard animation runs, onProgress drives the margin, so this path does not
        // overwrite it.
        if (active && !hasAnimation) {
            this.view = view
            // The cast throws if the parent's layout params carry no margins.
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            val keyboardSize = insets.getInsets(WindowInsetsCompat.Type.ime())
            val barsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            layoutParams.bottomMargin = max(0, keyboardSize.bottom - barsInsets.bottom)
            view.layoutParams = layoutParams
            return insets
        } else
            return insets
    }
}
