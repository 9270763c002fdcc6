/*
 * Shows a registration error screen whose retry button navigates up through the NavController
 * found on the activity's navigator view, and does nothing if the activity or that view is
 * missing. An optional error message argument is also shown as a long toast; without one, the
 * method returns right after wiring the button.
 */
package pl.fenrira.core.feature.auth.register.presentation

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import pl.fenrira.core.R
import app.databinding.ErrorBinding
import pl.fenrira.core.extensions.navigateUpSafely
import pl.fenrira.core.extensions.setClickListenerWhileStarted
import pl.fenrira.core.utils.dataBinding
import app.register.RegisterErrorFragmentArgs

class RegisterErrorFragment : Fragment(R.layout.fragment_register_error) {
	private val args: RegisterErrorFragmentArgs by navArgs()

	private val viewBinding: ErrorBinding by dataBinding()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		viewBinding.retryButton.setClickListenerWhileStarted(viewLifecycleOwner) {
			activity
				?.findViewById<View>(R.id.navigator)
				?.findNavController()
				?.navigateUpSafely()
		}

		val errorMessage = args.errorMessage ?: return
		val context = requireNotNull(context) { "Context is required!" }
		Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show()
	}
}
