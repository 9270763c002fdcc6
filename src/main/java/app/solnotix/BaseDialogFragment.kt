/*
 * Gives bottom-sheet dialog fragments a shared setup. onCreateDialog passes the new
 * BottomSheetDialog to configureBottomSheet. onViewCreated then posts the adding of an optional
 * extra view next to the sheet's touch-outside view and, when isExpandOnShow is true, attaches a
 * keyboard (IME) inset animation callback that moves the window content. bottomSheetLayout and
 * touchOutsideView are looked up in the dialog on every read, so they only work while a
 * BottomSheetDialog exists. setInteractionBlocked switches the touch-outside view's focusable and
 * clickable flags.
 */
package app.solnotix

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.BaseInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pl.fenrira.core.extensions.lerp

abstract class BaseDialogFragment : BottomSheetDialogFragment() {

    /**
     * Only gates the keyboard animation in onViewCreated; subclasses override it with false to
     * leave content still while the keyboard moves.
     */
    open val isExpandOnShow: Boolean = true

    /**
     * Looked up on each access and throws IllegalStateException when the dialog is missing, is not
     * a BottomSheetDialog, or lacks the sheet view; the inset callback reads it in onPrepare and
     * onStart.
     */
    protected val bottomSheetLayout: ViewGroup
        get() = (dialog as? BottomSheetDialog)
            ?.findViewById<ViewGroup>(R.id.design_bottom_sheet)
            ?: throw IllegalStateException("No bottom sheet layout")

    protected val touchOutsideView: View?
        get() = (dialog as? BottomSheetDialog)?.findViewById(R.id.touch_outside)

    /**
     * The default returns null, so nothing is added. The container is the parent of the
     * touch-outside view, and inflateIntoParent adds the returned view itself, so an
     * implementation that already attached it to a parent would make addView throw.
     */
    protected open fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View? =
        null

    private fun inflateIntoParent(view: View) {
        // Returns without adding anything when there is no touch-outside view or its parent is not
        // a ViewGroup.
        val container: ViewGroup = touchOutsideView?.parent as? ViewGroup
            ?: return
        val inflater = LayoutInflater.from(view.context)
        createContentView(inflater, container)?.let(container::addView)
    }

    private fun attachInsetAnimation() {
        // Without the content view no callback is set, and the content never follows the keyboard.
        val view: View = (dialog?.findViewById<View>(android.R.id.content))
            ?: return

        // Moves the dialog content along with the keyboard (IME) animation
        ViewCompat.setWindowInsetsAnimationCallback(
            view,
            object : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {
                // Sheet bottom before the keyboard moves (set in onPrepare) and after layout (set
                // in onStart); their difference is the offset that onProgress animates.
                private var startTranslation = 0f
                private var endTranslation = 0f
                private var interpolator: BaseInterpolator? = null

                // A sheet bottom that moved up means the keyboard is opening, which gets an
                // accelerating curve; any other case decelerates.
                private fun createInterpolator(): BaseInterpolator =
                    when {
                        startTranslation > endTranslation -> AccelerateInterpolator(0.725F)
                        else -> DecelerateInterpolator(1.25F)
                    }

                private fun applyTranslation(translation: Float) =
                    run { view.translationY = translation }

                override fun onPrepare(animation: WindowInsetsAnimationCompat) {
                    // Taken before the insets change, plus 4 dp; at density 2.5 and a bottom of
                    // 1800 px this gives 1810 px.
                    startTranslation = bottomSheetLayout.bottom + 4 * resources.displayMetrics.density
                        super.onPrepare(animation)
                }

                // Uses the first running animation that includes the IME type; with none, or no
                // interpolator yet, it falls back to the raw fraction or returns the insets
                // untouched. Insets are always returned unconsumed.
                override fun onProgress(
                    insets: WindowInsetsCompat,
                    runningAnimations: MutableList<WindowInsetsAnimationCompat>
                ): WindowInsetsCompat =
                    runningAnimations.firstOrNull { it.typeMask and WindowInsetsCompat.Type.ime() != 0 }
                            ?.interpolatedFraction
                            ?.let {
                                interpolator?.getInterpolation(it)
                                        ?: it
                            }
                            ?.let { interpolatedFraction ->
                                lerp(interpolatedFraction, startTranslation - endTranslation, 0F)
                            }
                            ?.let(::applyTranslation)
                            ?.let { insets }
                            ?: insets

                override fun onStart(
                    animation: WindowInsetsAnimationCompat,
                    bounds: WindowInsetsAnimationCompat.BoundsCompat
                ): WindowInsetsAnimationCompat.BoundsCompat = run {
                    // Read after layout with the new insets, so it holds the sheet's final bottom.
                    endTranslation = bottomSheetLayout.bottom.toFloat()
                    interpolator = createInterpolator()
                    // Applies the full offset at once so the first frame starts from the old spot:
                    // with start 1810 and end 1100 the content is moved down 710 px.
                    applyTranslation(startTranslation - endTranslation)
                }.let { bounds }
            }
        )
    }

    fun setInteractionBlocked(value: Boolean): Unit =
        run {
            // Waits until the lifecycle is at least STARTED, then posts to the view's queue; if
            // the view is null by then, the flags are left unchanged.
            lifecycleScope.launchWhenStarted {
                view?.post {
                    touchOutsideView?.apply {
                        isFocusable = !value
                        isClickable = !value
                    }
                }
            }
        }

    /**
     * The default opens fully expanded with no peek height and no collapsed step, and allows
     * hiding; an override replaces all of this unless it calls super.
     */
    protected open fun configureBottomSheet(bottomSheetDialog: BottomSheetDialog): Unit =
        with(bottomSheetDialog.behavior) {
            isFitToContents = true
            skipCollapsed = true
            isHideable = true
            peekHeight = 0
            state = BottomSheetBehavior.STATE_EXPANDED
        }

    /**
     * Final, so subclasses adjust the sheet only through configureBottomSheet; the cast relies on
     * BottomSheetDialogFragment creating a BottomSheetDialog.
     */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).let { dialog ->
            configureBottomSheet(dialog as BottomSheetDialog)
            dialog
        }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ): Unit = super.onViewCreated(view, savedInstanceState).run {
        // Posted, so the extra view is added after onViewCreated returns, not during it.
        view.post {
            inflateIntoParent(view)
        }
        if (isExpandOnShow) {
            attachInsetAnimation()
        }
    }
}
