/*
 * Shows live password-strength feedback and the outcome of a password change. The view model is
 * shared across the account navigation graph. While the view is at least STARTED, three of its
 * flows are collected: passwordErrorFlow goes through renderState, which tints the bar, fills the
 * bar and sets the strength label; errorEvents show a toast; a PasswordChanged success shows a
 * toast and leaves the screen. The coloring helpers all map a strength to an entry in the
 * companion lists.
 */
package pl.fenrira.core.feature.settings.presentation

import accountui.passwordValidationMessages
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.R
import app.databinding.SettingsBinding
import pl.fenrira.core.extensions.findNavController
import pl.fenrira.core.extensions.restoreSelectionOnDispose
import pl.fenrira.core.utils.viewBinding
import app.validation.Password

class ChangePasswordFragment : ChangePasswordFragmentBase(R.layout.fragment_change_password) {

    /**
     * Scoped to the account_graph back-stack entry, so other fragments in that graph see the same
     * instance and input state.
     */
    private val viewModel: SettingsViewModel2 by hiltNavGraphViewModels(R.id.account_graph)

    private val viewBinding: SettingsBinding by viewBinding()

    companion object {

        // Both lists are indexed by strength minus one, so strength 1 maps to the first entry and
        // strength 4 to the last; the two lists must stay the same length and order.
        private val colorResIds = listOf(
            R.color.password_color_very_bad,
            R.color.password_color_bad,
            R.color.password_color_good,
            R.color.password_color_very_good
        )
        private val qualityResIds = listOf(
            R.string.password_quality_very_bad,
            R.string.password_quality_bad,
            R.string.password_quality_good,
            R.string.password_quality_very_good
        )
    }

    // Returns 0 when the quality has no matching color.
    private fun colorForQuality(quality: Int): Int {
        if (quality == 0) return 0

        // With four colors, quality 3 reads colorResIds[2], the "good" color, while quality 5
        // fails the size check and yields 0.
        return if (colorResIds.size >= quality) {
            ContextCompat.getColor(requireContext(), colorResIds[quality - 1])
        } else {
            0
        }
    }

    private fun messageForQuality(quality: Int): String? {
        if (quality == 0) return null

        // Same lookup as colorForQuality, returning null instead of 0 when the strength has no
        // label, which clears the text.
        return if (qualityResIds.size >= quality) {
            getString(qualityResIds[quality - 1])
        } else {
            null
        }
    }

    /**
     * A Result holds either a value or an exception, so only one of the two blocks below runs per
     * emission.
     */
    private fun renderState(result: Result<Password>) {
        result.onSuccess { password ->
            val strength = password.strength
            val maxStrength = password.maxStrength

            updateStrengthBar(strength, maxStrength)
            updateStrengthText(strength, maxStrength)

            // Max is set before progress because ProgressBar clamps progress to the current max.
            viewBinding.progressBar.max = maxStrength
            viewBinding.progressBar.progress = strength
        }
        result.exceptionOrNull()?.let { error ->
            updateStrengthBar(0, 0)
            updateStrengthText(0, 0)
            viewBinding.progressBar.progress = 0

            // Written after updateStrengthText, which has just cleared the label, so the error
            // text is what remains on screen.
            viewBinding.valueThree.text = error.message ?: printMessage(error)
        }
    }

    private fun printMessage(item: Any): String {
        // A class with no entry in the map falls back to its simple class name rather than to an
        // empty label.
        val messageRes = passwordValidationMessages[item::class] ?: 0
        if (messageRes == 0) {
            return item::class.java.simpleName
        } else {
            return getString(messageRes)
        }
    }

    private fun updateStrengthBar(strength: Int, maxStrength: Int) {

        val colorBackground: Drawable = viewBinding.progressBar.progressDrawable
        // Only a layered drawable exposes the progress layer, so any other drawable is left
        // untinted.
        if (colorBackground is LayerDrawable) {
            val progressDrawable =
                colorBackground.findDrawableByLayerId(android.R.id.progress)
            DrawableCompat.setTint(progressDrawable, colorForQuality(strength))
        }
    }

    private fun updateStrengthText(strength: Int, maxStrength: Int) {
        val message = messageForQuality(strength)
        // For strength 0 the text color is taken from the first (very bad) color instead of the 0
        // that colorForQuality returns, while the message is null.
        if (strength == 0) {
            viewBinding.valueThree.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    colorResIds[strength]
                )
            )
        } else {
            viewBinding.valueThree.setTextColor(colorForQuality(strength))
        }
        viewBinding.valueThree.text = message
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the layout's binding expressions access to the shared view model.
        viewBinding.viewModel = viewModel

        val viewLifecycleOwner = viewLifecycleOwner

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {

                // Each launchIn starts a child of the repeatOnLifecycle block, so all three
                // collections stop when the view drops below STARTED and restart together.
                viewModel.passwordErrorFlow.onEach {
                    renderState(it)
                }
                    .launchIn(this)

                viewModel.errorEvents.onEach {
                    val toastContext = context ?: throw IllegalArgumentException("Context is required!")
                    val text = it.getText(requireContext())
                    if (text != null) {
                        Toast.makeText(
                            toastContext,
                            text,
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }
                    .launchIn(this)

                viewModel.successEvents.onEach {
                    when (it) {
                        is SettingsEvent2.PasswordChanged -> {
                            val toastContext = context ?: throw IllegalArgumentException("Context is required!")
                            val text = it.message.getText(requireContext())
                            if (text != null) {
                                Toast.makeText(
                                    toastContext,
                                    text,
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            }
                            // Leaves the screen only after the toast is shown, using the
                            // fragment's context rather than the destination's.
                            findNavController().popBackStack()
                        }

                        else -> {
                            // do nothing
                        }
                    }
                }
                    .launchIn(this)
            }
            // Placed after repeatOnLifecycle, which suspends until the view lifecycle is
            // destroyed, so the three inputs are not cleared while the view is showing.
            viewModel.apply {
                oldPasswordInput.update { "" }
                newPasswordInput.update { "" }
                confirmPasswordInput.update { "" }
            }

        }

        viewBinding.inputTwo.restoreSelectionOnDispose(viewLifecycleOwner)
        viewBinding.inputOne.restoreSelectionOnDispose(viewLifecycleOwner)
        viewBinding.nameInput.restoreSelectionOnDispose(viewLifecycleOwner)
    }
}
