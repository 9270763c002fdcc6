/*
 * Helpers that animate layout changes inside a Material bottom sheet dialog. The fragment entry
 * points unwrap their dialog and delegate to runWithTransition. It starts a delayed transition on
 * the sheet's parent container and then runs the caller's block, so the changes made in the block
 * are animated.
 */
package pl.fenrira.core.extensions

import android.view.View
import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import logging.Logger2

fun BottomSheetDialogFragment.animateBottomSheet(
    transitionSet: Transition? = null,
    block: () -> Unit
) = (dialog as? BottomSheetDialog)?.runWithTransition(transitionSet, block)

/**
 * If the dialog has no design_bottom_sheet view, or its parent is not a ViewGroup, the block is
 * not run at all.
 */
fun BottomSheetDialog.runWithTransition(transitionSet: Transition?, block: () -> Unit) {
    findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.parent
        .let { it as? ViewGroup }
        ?.let { sheetContainer ->
            TransitionManager.beginDelayedTransition(sheetContainer, transitionSet)
            block.invoke()
        }
}

fun BottomSheetDialogFragment.scheduleTransitionAnimation(transitionSet: Transition?) =
    animateBottomSheet(transitionSet) {
        Logger2.d("BottomSheetDialog animation schedule with transition: $transitionSet")
    }
