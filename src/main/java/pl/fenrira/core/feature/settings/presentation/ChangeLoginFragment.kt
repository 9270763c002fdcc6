/*
 * Shows a form for changing the login and reflects a view model shared across the account
 * navigation graph. While the view is started, three collectors run side by side: validation
 * results toggle a success icon or an error line under the name input, error events become long
 * toasts, and a LoginChanged success event shows its toast and then pops back. The typed login
 * lives in the shared view model, so it is reset once the view's lifecycle work ends.
 */
package pl.fenrira.core.feature.settings.presentation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import accountui.passwordValidationMessages
import drawables.SizedDrawable
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.R
import app.databinding.SettingsFormBinding
import pl.fenrira.core.extensions.navController
import pl.fenrira.core.extensions.setDrawables
import pl.fenrira.core.utils.viewDataBinding

class ChangeLoginFragment : Fragment(R.layout.fragment_change_login) {
    private val viewBinding: SettingsFormBinding by viewDataBinding(this)
    /**
     * Scoped to the account_graph back stack entry, so it outlives this fragment and other screens
     * in that graph see the same state.
     */
    private val viewModel: SettingsViewModel2 by hiltNavGraphViewModels(R.id.account_graph)

    /**
     * On success, puts a 20 dp icon at the end of the name input (at density 2.75 that is 55 px
     * square) and clears the subtitle. On failure, removes the icon and shows the exception
     * message, or else the string mapped to its class, or else the class simple name when the map
     * gives 0 or nothing. The result is returned unchanged.
     */
    private fun handleResult(result: Result<String>): Result<String> {
        viewBinding.subtitleText.apply {
            if (result.isSuccess) {
                val dp20 = (resources.displayMetrics.density * 20).roundToInt()
                viewBinding.nameInput.setDrawables(
                    end = SizedDrawable(ContextCompat.getDrawable(context, R.drawable.ic_success), dp20, dp20),
                )
                text = null
            }
            result.exceptionOrNull()?.let { failure ->
                viewBinding.nameInput.setDrawables(end = null)
                text =
                    failure.message
                        ?: (passwordValidationMessages[failure::class] ?: 0).let { res ->
                            if (res == 0) failure::class.java.simpleName else getString(res)
                        }
            }
        }
        return result
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.viewModel = viewModel

        viewLifecycleOwner.lifecycleScope.launch {
            // Collectors launched into this scope are cancelled when the view stops and started
            // again on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel
                    .loginValidationFlow
                    .onEach { result ->
                        handleResult(result)
                    }.launchIn(this)

                viewModel
                    .errorEvents
                    .onEach { event ->
                        val context = context ?: throw IllegalArgumentException("Context is required!")
                        event.getText(requireContext())?.let { message ->
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                        }
                    }.launchIn(this)

                viewModel
                    .successEvents
                    .onEach { event ->
                        if (event is SettingsEvent2.LoginChanged) {
                            val context = context ?: throw IllegalArgumentException("Context is required!")
                            event.message.getText(requireContext())?.let { message ->
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            }
                            navController().navigateUp()
                        }
                    }.launchIn(this)
            }
            // Po zakończeniu cyklu życia widoku czyścimy wpisany login.
            viewModel.loginInput.update { "" }
        }
    }
}
