package pl.fenrira.core.extensions

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.text.inSpans
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.withCreated
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.menu2.ItemSpacing
import app.menu2.ChatTarget
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.utils.interfaces.DialogResultAwaiter
import pl.fenrira.core.utils.interfaces.Disposable2
import app.profile.menu.AddPhotosMenuBuilder
import app.profile.menu.ItemSelectedListener
import app.profile.menu.attachProfileMenuWithSelection
import app.resources.Colors
import app.resources.DrawableRes
import app.resources.StringRes
import app.resources.StyleRes
import kotlin.math.roundToInt

fun createChoice(
    dialog: AlertDialog,
    buttonNaming: Map<Int, String>,
    defaultCallback: Int
): DialogResultAwaiter = DialogChoice(dialog, buttonNaming, defaultCallback)

private fun createDialogBoundTo(
    context: Context,
    owner: LifecycleOwner,
    show: Boolean,
    block: AlertDialog.Builder.() -> Unit
): AlertDialog? {
    // Assigned inside the disposable handle block, so the caller receives null if that block does
    // not run before returning.
    var dialog: AlertDialog? = null
    owner.disposableHandle {
        val builder = AlertDialog.Builder(context, StyleRes.AlertDialog)
        block(builder)
        val shownDialog = builder.create()
        val dialogBgRes = DrawableRes.dialog_full_rounded_background
        val background = ContextCompat.getDrawable(shownDialog.context, dialogBgRes)
        // Twelve density-independent pixels converted to pixels, e.g. density 2.75 gives 33 px of
        // inset around the rounded background.
        val frameSpacing = (shownDialog.context.resources.displayMetrics.density * 12).roundToInt()
        // The window styling runs in the owner's coroutine scope; the job is kept so disposal can
        // cancel it if the dialog never reaches that state.
        var job: Job? = coroutineScope.launch {
            shownDialog.withCreated {
                shownDialog.window?.setBackgroundDrawable(InsetDrawable(background, frameSpacing))
                shownDialog.window?.decorView?.let {
                    // The left and right padding are twice the inset, e.g. 66 px at density 2.75,
                    // while top and bottom keep their current padding.
                    val horizontalPadding = frameSpacing * 2
                    it.setPadding(horizontalPadding, it.paddingTop, horizontalPadding, it.paddingBottom)
                }
            }
        }
        dialog = shownDialog
        if (show) {
            shownDialog.show()
        }
        // Ties the dialog to the owner: disposing cancels pending styling and dismisses the
        // dialog.
        object : Disposable2 {
            override fun onDispose() {
                // Stop waiting for the state change event if disposed.
                job?.cancel()
                job = null
                val current = dialog
                if (current != null && current.isShowing) {
                    current.dismiss()
                    dialog = null
                } else {
                    dialog = null
                }
            }
        }
    }
    return dialog
}

fun Fragment.createFragmentDialog(
    show: Boolean,
    block: AlertDialog.Builder.() -> Unit
): AlertDialog? {
    // Uses the view lifecycle, so the dialog goes away with the fragment's view rather than the
    // fragment itself.
    return createDialogBoundTo(requireContext(), viewLifecycleOwner, show, block)
}

fun FragmentActivity.createActivityDialog(
    show: Boolean,
    block: AlertDialog.Builder.() -> Unit
): AlertDialog? {
    return createDialogBoundTo(this, this, show, block)
}

/**
 * Runs the given [runnable], animating the bottom sheet changes with the given [transition]
 * if the bottom sheet is found.
 * Returns `true` if the bottom sheet was found and the animation started, `false` otherwise.
 */
fun BottomSheetDialog.runWithBottomSheetTransition(
    runnable: Runnable,
    transition: Transition? = null
): Boolean {
    // The runnable always runs; only the animation depends on finding the Material bottom sheet
    // container.
    val bottomSheet = findViewById<ViewGroup>(R.id.design_bottom_sheet)
    return if (bottomSheet != null) {
        TransitionManager.beginDelayedTransition(bottomSheet, transition)
        runnable.run()
        true
    } else {
        runnable.run()
        false
    }
}

suspend fun AlertDialog.awaitDialogResult(
    buttonNaming: Map<Int, String> = context.cancelOkButtons(),
    defaultCallback: Int = 0
): Int = if (isShowing) {
    defaultCallback
} else {
    DialogChoice(this, buttonNaming, defaultCallback).awaitResult()
}

fun Context.cancelOkButtons(): Map<Int, String> {
    return mapOf(
        DialogInterface.BUTTON_NEGATIVE to getString(StringRes.cancel),
        DialogInterface.BUTTON_POSITIVE to getString(StringRes.ok)
    )
}

/**
 * Sets the dialog bottom sheet to full screen height and its peek height to that height
 * minus [peekOffset].
 */
fun BottomSheetDialog.setBottomSheetFullHeight(peekOffset: Int = 0): Boolean {
    val bottomSheet = findViewById<ViewGroup>(R.id.design_bottom_sheet)
    return if (bottomSheet != null) {
        // Make the sheet as tall as the screen.
        val layoutParams = bottomSheet.layoutParams
        val context = context
        // An activity context gives the real display height including system bars; other contexts
        // fall back to the resource metrics.
        val screenHeight = if (context is FragmentActivity) {
            DisplayMetrics().also {
                context.windowManager.defaultDisplay.getRealMetrics(it)
            }
        } else {
            context.resources.displayMetrics
        }.heightPixels
        layoutParams.height = screenHeight
        bottomSheet.layoutParams = layoutParams
        // A negative offset is treated as zero, so the peek height never exceeds the sheet height.
        BottomSheetBehavior.from(bottomSheet).peekHeight = layoutParams.height - peekOffset.coerceAtLeast(0)
        // Returns true when the sheet was found and resized.
        true
    } else {
        false
    }
}

// Shows the add-photos menu titled with the given message, or by default with a description
// and a link to the photo rules.
fun Fragment.showNewUserPhotosMessage(
    lazyMessage: () -> CharSequence? = { null },
    itemSelected: ItemSelectedListener
) {
    // The lazy message is evaluated once; only a null result builds the default text.
    val content = lazyMessage() ?: SpannedString(SpannableStringBuilder().also {
        it.append(getString(StringRes.menudialog_newuseraddphotos_description))
        it.append('\n')
        val activeBlueColor = ContextCompat.getColor(requireContext(), Colors.active_blue)
        val activeBlueSpan = ForegroundColorSpan(activeBlueColor)
        // Both start offsets are taken before the link text is appended, so underline and colour
        // cover exactly the appended link.
        val underlineStart = it.length
        val underlineSpan = UnderlineSpan()
        val linkStart = it.length
        it.clickable(
            {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("https://portal.example/regulamin/zasadydodawaniazdjec")
                        // The intent is started from a possibly non-activity context, which needs
                        // a new task flag.
                        flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
                    },
                    null
                )
            },
            { append("Zasady dodawania zdje\u0107") }
        )
        it.setSpan(underlineSpan, underlineStart, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        it.setSpan(activeBlueSpan, linkStart, it.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    })

    // The built text is frozen as a SpannedString before being passed on.
    val title = DecisionTextFactory.createText(content)
    attachProfileMenuWithSelection(
        AddPhotosMenuBuilder,
        ItemSpacing.FlexSpacing(2),
        itemSelected
    ).dispatch(ChatTarget.UploadTarget, title)
}

// Appends what builderAction writes as a link that runs onClick on the text view it is shown in.
inline fun SpannableStringBuilder.clickable(
    crossinline onClick: View.() -> Unit,
    builderAction: SpannableStringBuilder.() -> Unit
): SpannableStringBuilder = inSpans(object : ClickableSpan() {
    override fun onClick(widget: View) = widget.onClick()
}, builderAction = builderAction)

// Appends what builderAction writes in the medium weight of the sans-serif font.
inline fun SpannableStringBuilder.medium(builderAction: SpannableStringBuilder.() -> Unit): SpannableStringBuilder =
    inSpans(TypefaceSpan("sans-serif-medium"), builderAction = builderAction)

// Runs builderAction on this builder and returns it.
inline fun SpannableStringBuilder.buildInto(builderAction: SpannableStringBuilder.() -> Unit): SpannableStringBuilder =
    apply(builderAction)
