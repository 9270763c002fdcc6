/*
 * Hosts a nested settings navigation graph under its own toolbar, whose title, back arrow and
 * visibility callers set through the implemented host interfaces. In onViewCreated, the back-press
 * callback and the toolbar arrow both lead to navigating up. A destination listener copies each
 * destination's label into the title, and an optional "route" argument opens that destination
 * directly. Both registrations are undone when the view lifecycle ends.
 */
package pl.fenrira.core.feature.settings.presentation

import android.os.Bundle
import android.view.View
import accountui.SettingsHostCallbacks
import accountui.ToolbarSubtitleHost
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import pl.fenrira.core.R
import app.databinding.FragmentHostBinding2
import pl.fenrira.core.extensions.addBackPressedCallback
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.utils.ViewBindingDelegates
import pl.fenrira.core.utils.interfaces.Disposable2

class SettingsHostFragment : Fragment(R.layout.fragment_host_settings), SettingsHostCallbacks, ToolbarSubtitleHost {

    private val viewBinding by ViewBindingDelegates.viewDataBinding<FragmentHostBinding2>(this)
    private lateinit var controller: NavController

    /**
     * Any exception yields false, including the one from reading controller before onViewCreated
     * has assigned it.
     */
    fun tryNavigateUp(): Boolean = try {
        controller.navigateUp()
    } catch (e: java.lang.Exception) {
        false
    }

    // The open submenu's name stands in the title; without one the destination's label is back.
    override var subtitle: String? = null
        set(value) {
            field = value
            // The guard lets subtitle be set before the controller exists; in that case a null
            // subtitle leaves the title empty.
            viewBinding.titleText.text = value ?: if (::controller.isInitialized) controller.currentDestination?.label else null
        }

    override fun setBackVisible(visible: Boolean) {
        viewBinding.image.isInvisible = visible.not()
    }

    override fun setTitle(title: String?) {
        viewBinding.titleText.text = title ?: getString(R.string.settings)
    }

    override fun setToolbarVisible(visible: Boolean) {
        viewBinding.container.isGone = visible.not()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addBackPressedCallback {
            tryNavigateUp()
        }
        disposableHandle(viewLifecycleOwner) {
            viewBinding.image.setOnClickListener { activity?.onBackPressed() }
            object : Disposable2 {
                override fun onDispose() {
                    viewBinding.image.setOnClickListener(null)
                }
            }
        }
        disposableHandle(viewLifecycleOwner) {
            val listener =
                NavController.OnDestinationChangedListener { _, destination, _ ->
                    viewBinding.titleText.text = destination.label
                }
            // Once this assignment runs, tryNavigateUp and the subtitle fallback can reach a real
            // controller.
            controller = Navigation.findNavController(viewBinding.fragmentContainer)
            controller.addOnDestinationChangedListener(listener)
            // Navigating after the listener is added means the routed destination's label also
            // reaches the title.
            arguments?.getString("route")?.let { controller.navigate(it) }
            object : Disposable2 {
                override fun onDispose() {
                    controller.removeOnDestinationChangedListener(listener)
                }
            }
        }
    }
}
