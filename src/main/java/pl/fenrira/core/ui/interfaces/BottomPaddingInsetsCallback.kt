/*
 * Keeps a view's bottom padding equal to the keyboard's height above the system bars plus the
 * view's padding at construction, updated from keyboard animation frames. With keepPadding the
 * padding follows every frame; without it, each frame only records the value and onEnd applies the
 * last one when the keyboard animation finishes. onPrepare and onStart mark a keyboard animation
 * as running, and active turns off the frame updates.
 */
package pl.fenrira.core.ui.interfaces

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.max

class BottomPaddingInsetsCallback(private val view : View, private val keepPadding : Boolean = true, var active : Boolean = true) :
WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
    private var hasAnimation: Boolean = false
    /**
     * Captured once at construction, so padding set later by this class never feeds back into the
     * base.
     */
    private val basePadding : Insets
    private var savedPadding : Int? = null

    init {
        basePadding = Insets.of(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
    }

    override fun onProgress(insets: WindowInsetsCompat, runningAnimations: MutableList<WindowInsetsAnimationCompat>): WindowInsetsCompat {
        if (!active)
            return insets

        runningAnimations.firstOrNull {
            it.typeMask and WindowInsetsCompat.Type.ime() != 0
        } ?: return insets

        val keyboardSize = insets.getInsets(WindowInsetsCompat.Type.ime())
        val barsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // Example: keyboard 900, bars 48, base padding 16 gives 868; with the keyboard hidden, 0 -
        // 48 + 16 = -32 is clamped to 0.
        val bottomPadding = max(0, keyboardSize.bottom - barsInsets.bottom + basePadding.bottom)
        if (keepPadding) {
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottomPadding)
            // In this mode the insets are reported as consumed; the other mode returns them
            // unchanged.
            return WindowInsetsCompat.CONSUMED
        } else {
            savedPadding = bottomPadding
            return insets
        }
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        val isIme = animation.typeMask and WindowInsetsCompat.Type.ime() != 0
        hasAnimation = !hasAnimation || !isIme
        super.onEnd(animation)
        // Only the end of a keyboard animation applies the recorded padding, and clearing it stops
        // a later end with no frames from applying a stale value.
        if (!keepPadding && isIme) {
            savedPadding?.let {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, it)
            }
            savedPadding = null
        }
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
}
