/*
 * Runs the gender step of registration, where two buttons choose "f" or "m" and the step moves on
 * by itself shortly after a choice. A click clears the other button's selection, writes the code
 * into presenter.genderField and restarts a 200 ms job that calls presenter.onGenderChanged. A
 * collector on genderField then marks the button that matches the value as selected. coroutineJob
 * holds the one pending advance, so a burst of clicks advances only once, with the last choice.
 */
package pl.fenrira.core.feature.auth.register.presentation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.databinding.RegisterFlowBinding
import app.register.FieldErrorFlow
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.launchRepeatOnViewLifecycle
import pl.fenrira.core.utils.ViewBindingDelegates
import app.resources.LayoutIds
import app.verify.FragmentDependency

class SelectGenderFragment : SelectGenderFragmentBase(LayoutIds.fragment_gender_select) {

    @Inject
    lateinit var registerTracker: FragmentDependency

    private val viewBinding: RegisterFlowBinding by ViewBindingDelegates.delegateFor(this)
    /**
     * This is null until the first choice and is replaced on every click. The job belongs to the
     * view lifecycle scope, so destroying the view cancels it.
     */
    private var coroutineJob: Job? = null

    /**
     * sendButton is the female choice. Its own selected state is set by the genderField collector,
     * not here.
     */
    private fun selectFemale(view: View) {
        viewBinding.run {
            toggleButton.isSelected = false
        }
        presenter.genderField.update { "f" }
        restartDelayedAdvance()
    }

    private fun selectMale(view: View) {
        viewBinding.run {
            sendButton.isSelected = false
        }
        presenter.genderField.update { "m" }
        restartDelayedAdvance()
    }

    // Cancels a pending advance and schedules a new one after 200 ms
    private fun restartDelayedAdvance() {
        // Cancelling first drops any earlier advance. For example, tapping f and then m 100 ms
        // later gives a single onGenderChanged call at about 300 ms, with "m" stored.
        coroutineJob?.cancel()
        coroutineJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(200L)
            presenter.onGenderChanged()
        }
    }

    override fun onEvent(event: RegisterEvent) {
        if(event is RegisterEvent.FieldChanged && event.name == presenter.genderField.name) {
            host.isLoading
        }
    }

    override fun onResume() {
        super.onResume()
        registerTracker.infoLong("select_gender", 0L)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding.run {
            setViewModel(presenter)
            setState(FieldErrorFlow(viewLifecycleOwner, presenter.genderField.name, presenter))
            sendButton.setOnClickListener(::selectFemale)
            toggleButton.setOnClickListener(::selectMale)
            // The collector only sets isSelected to true, and clearing the other button is left to
            // the click handlers. Values other than "m" or "f" leave both buttons unchanged.
            launchRepeatOnViewLifecycle(Lifecycle.State.CREATED) {
                presenter.genderField
                    .onEach {
                        when(it) {
                            "m" -> viewBinding.toggleButton.isSelected = true
                            "f" -> viewBinding.sendButton.isSelected = true
                            else -> Unit
                        }
                    }.launchIn(this)
            }
        }
    }
}
