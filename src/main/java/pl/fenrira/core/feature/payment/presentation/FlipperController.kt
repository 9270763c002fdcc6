/*
 * Reports which child a ViewAnimator shows and steps through its children without wrapping around.
 * A global layout listener, added at construction, compares the displayed index with the last one
 * seen. Only a change is passed to the listeners registered through setCallback.
 */
package pl.fenrira.core.feature.payment.presentation

import android.view.View
import android.widget.ViewAnimator
import pl.fenrira.core.utils.interfaces.ObserverList
import pl.fenrira.core.utils.interfaces.lazyValue

class FlipperController(
    private val viewAnimator: ViewAnimator
) {
    private val mCallback: ObserverList<ChildChangeListener> by lazyValue<ChildChangeListener> {
        object : ChildChangeListener {
            override fun onChildChanged(view: View, index: Int) {
                // Invoked on each callback registered in the dispatcher
                forEachObserver {
                    onChildChanged(view, index)
                }
            }
        }
    }

    /**
     * Starts at -1 so the first layout always reports, even for child 0: -1 differs from 0, so
     * listeners get index 0.
     */
    private var displayedChild: Int = -1

    init {
        viewAnimator.viewTreeObserver.addOnGlobalLayoutListener {
            onGlobalLayout()
        }
    }

    private fun onGlobalLayout() {
        if (displayedChild != viewAnimator.displayedChild) {
            displayedChild = viewAnimator.displayedChild
            mCallback.createDefault().onChildChanged(
                view = viewAnimator.currentView,
                index = displayedChild
            )
        }
    }

    fun setCallback(callback: ChildChangeListener) {
        mCallback.addObserver(callback)
    }

    fun showNext(): Boolean {
        // This stops at the last child, because ViewAnimator.showNext would otherwise wrap to the
        // first; with 3 children at index 2, 3 >= 3 returns false.
        if (viewAnimator.displayedChild + 1 >= viewAnimator.childCount) {
            return false
        }

        viewAnimator.showNext()
        return true
    }

    fun showPrevious(): Boolean {
        if (viewAnimator.displayedChild == 0) {
            return false
        }

        viewAnimator.showPrevious()
        return true
    }

    interface ChildChangeListener {
        fun onChildChanged(view: View, index: Int)
    }
}
