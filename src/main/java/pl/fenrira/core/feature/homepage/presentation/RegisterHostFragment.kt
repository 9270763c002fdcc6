/*
 * Hosts a nested navigation graph and implements RegisterHost mostly by forwarding to impl, a
 * navigator that HomepageNavigator builds in onViewCreated, so each forwarding member needs the
 * view to have been created first. On creation it either submits the form from the navigation
 * arguments or passes "email" to registerTracker.info. It also mirrors the navigator state's
 * currentName into messageText and wires back press and avatar clicks. isConfirmed and isLoading
 * are getters with side effects: when impl reports false, the first pops the back stack and the
 * second finishes the activity.
 */
package pl.fenrira.core.feature.homepage.presentation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import app.injection.RegisterHostFragmentArgs
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import app.paging.NavigatorRoute
import app.databinding.HomepageBinding3
import pl.fenrira.core.extensions.addBackPressedCallback
import pl.fenrira.core.extensions.disposableHandle
import pl.fenrira.core.extensions.findNavController
import pl.fenrira.core.extensions.finishWithResult
import pl.fenrira.core.extensions.launchRepeatOnViewLifecycle
import pl.fenrira.core.feature.auth.register.presentation.RegisterForm
import pl.fenrira.core.ui.interfaces.WindowResizeInsetsCallback
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.viewDataBinding
import app.resources.LayoutIds
import app.resources.ResourceIds
import app.verify.FragmentDependency
import pl.fenrira.core.feature.homepage.presentation.HomepageView as RegisterHost

/**
 * @see LayoutIds.fragment_host_register
 */
class RegisterHostFragment :
    RegisterHostBaseFragment(LayoutIds.fragment_host_register),
    RegisterHost {

    override val state: StateFlow<RegisterHost.NavigatorState>
        get() = impl.state

    private val viewBinding: HomepageBinding3 by viewDataBinding()
    /**
     * These are the navigation arguments, and a non-null form among them is submitted in
     * onViewCreated.
     */
    private val viewModel by navArgs<RegisterHostFragmentArgs>()

    private var windowInsetsCallback: WindowResizeInsetsCallback? by autoClearedValue()
    private var impl: RegisterHost by autoClearedValue()

    private fun setupSubmitButton() {
        // Back press and avatar clicks both just read isConfirmed and rely on its getter to pop
        // the back stack when impl is not confirmed.
        addBackPressedCallback {
            isConfirmed
        }
        viewLifecycleOwner.disposableHandle {
            viewBinding.avatarImage.setOnClickListener {
                isConfirmed
            }
            // The returned Disposable2 removes the avatar click listener when it is disposed.
            object : Disposable2 {
                override fun onDispose() {
                    viewBinding.avatarImage.setOnClickListener(null)
                }
            }
        }
    }

    private fun handleResume() {
    }

    /**
     * lateinit, so it must be set before onViewCreated, which may call info on it, as submitForm
     * and showRegisterError also do.
     */
    lateinit var registerTracker : FragmentDependency

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val navHost = childFragmentManager.findFragmentById(ResourceIds.nav_host_fragment)
        // The !! throws when no nav host child is found or no controller is returned.
        val navController = navHost?.findNavController()!!
        val factory = HomepageNavigator
        impl = factory.createNavigator(
            viewLifecycleOwner,
            navController
        )
        viewBinding.homepageHandler = this
        // submitForm returns Unit, so run executes only when form is null, and a form with an
        // ssoType is also tracked inside submitForm.
        viewModel.form?.let(::submitForm)
            ?: run {
                registerTracker.info("email")
            }
        launchRepeatOnViewLifecycle {
            // distinctUntilChanged stops repeated names from rewriting the text, so the names "A",
            // "A", "B" write messageText twice.
            state.map {
                it.currentName
            }.distinctUntilChanged()
                .onEach {
                    viewBinding.messageText.text = it
                }
                .launchIn(this)
        }
        setupSubmitButton()
    }

    override val isValid: Boolean get() {
        return impl.isValid
    }

    override fun reload() {
        impl.reload()
    }

    override fun showRegisterError(errorMessage: String?) {
        if (errorMessage != null) {
            // Null messages skip tracking but are still forwarded.
            registerTracker.info(errorMessage)
        }
        impl.showRegisterError(errorMessage)
    }

    override fun startVerification(token: String, type: String) {
        impl.startVerification(token, type)
    }

    override val isConfirmed: Boolean get() {
        if(impl.isConfirmed) {
            return true
        }
        // When impl is not confirmed, the result is whether popBackStack removed a destination.
        return findNavController().popBackStack()
    }

    override fun submitForm(form: RegisterForm) {
        impl.submitForm(form)
        form.ssoType?.let { registerTracker.info(it) }
    }

    override val isLoading: Boolean get() {
        if(impl.isLoading) {
            return true
        }
        // When impl is not loading, the activity gets RESULT_OK with an Intent parsed from a "my"
        // NavigatorRoute string and is then finished. On ActivityNotFoundException,
        // finishWithResult is used instead with a null payload, and false is returned either way.
        try {
            activity?.setResult(
                Activity.RESULT_OK,
                Intent.parseUri(
                    NavigatorRoute(
                        navigatorName = "my"
                    ).toString(),
                    0
                )
            )
            activity?.finish()
        } catch (e: ActivityNotFoundException) {
            this.finishWithResult(
                resultCode = Activity.RESULT_OK,
                payload = null,
                null,
            )
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        handleResume()
    }
}
