package pl.fenrira.core.feature.auth.register.presentation

import android.os.Bundle

import androidx.annotation.LayoutRes
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels

import app.profile.BaseFragment
import app.profile.StateViewModel

import resources.R

import pl.fenrira.core.extensions.findAncestorMatching
import pl.fenrira.core.extensions.handleResume
import pl.fenrira.core.feature.homepage.presentation.HomepageView

abstract class RegisterBaseFragment(@LayoutRes layoutRes: Int) : BaseFragment(layoutRes) {

    /**
     * Throws IllegalStateException if read before onCreate or after onDestroy, since the backing
     * field is only set between those two callbacks.
     */
    // A JVM name of its own: getHost() is Fragment's final method.
    @get:JvmName("getHomepageHost")
    protected val host: HomepageView get() = requireNotNull(_host)
    private var _host: HomepageView? = null

    // Shared across all screens of the registration navigation graph
    protected val viewModel by hiltNavGraphViewModels<RegisterViewModel>(R.id.register_graph)

    /** The register view model under the name the step screens use. */
    protected val presenter: RegisterViewModel get() = viewModel

    /** The register host under the name the step screens use. */
    protected val homeViewModel: HomepageView get() = host

    protected open suspend fun submitRegisterForm(data: RegisterForm) {}

    /**
     * Any non-RegisterForm payload fails the cast with ClassCastException; the default
     * submitRegisterForm does nothing.
     */
    override suspend fun handleEvent(data: Any?) = submitRegisterForm(data as RegisterForm)
    override fun getViewModel(): StateViewModel = viewModel

    /** Register events the view model sends, one at a time. */
    protected open fun onEvent(event: RegisterEvent) {}

    override fun onStateUpdate(state: Any?) = onEvent(state as RegisterEvent)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _host = findAncestorMatching(HomepageView::class)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the fragment no longer holds the ancestor after destruction.
        _host = null
    }

    override fun onResume() {
        super.onResume()
        handleResume(this)
    }
}
