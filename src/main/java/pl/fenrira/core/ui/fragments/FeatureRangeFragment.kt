/*
 * Drives a range slider from a RangeFeatureViewModel and sends the user's selection back to it.
 * onViewCreated binds the layout to the view model, mirrors observeState into liveData for the
 * base class, and starts a collector that runs while the view is STARTED. Each time the state's
 * min or max changes, the collector sets the slider's bounds and selection and then registers the
 * change listener. That listener rounds the dragged values and calls updateSelection.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.databinding.RangeFeatureBinding
import androidx.databinding.DataBindingUtil
import factory.FeatureViewModelFactory
import app.feature.RangeFeatureViewModel
import app.resources.LayoutIds
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.disposeWhenCreated
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.Disposable
import pl.fenrira.core.utils.preferences.RangeSeekBar
import pl.fenrira.core.utils.preferences.RangeSeekBarWidget

class FeatureRangeFragment :
    BaseFeatureFragment(LayoutIds.fragment_feature_range) {

    /**
     * Only this class writes it; liveData exposes it read-only to the base class.
     */
    private val mutableData = MutableLiveData<Any?>()
    override val liveData: LiveData<Any?> = mutableData

    private var binding: RangeFeatureBinding by autoClearedValue()
    /**
     * The factory receives what fromBundle reads from the arguments; requireArguments throws if
     * the fragment has none.
     */
    override val viewModel: RangeFeatureViewModel by viewModels {

        FeatureViewModelFactory(
            BaseFeatureFragment.fromBundle(requireArguments()),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind<RangeFeatureBinding>(view)!!
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setState(viewModel)
        viewModel.observeState().observe(viewLifecycleOwner) {
            // postValue delivers the value on the main thread rather than setting it at once.
            mutableData.postValue(it)
        }


        lifecycleScope.launch {
            // Collection starts whenever the view reaches STARTED and is cancelled when it stops,
            // so the slider is not updated while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectState(this)
            }
        }
    }

    private fun setupSeekBar() {
        val widget: RangeSeekBarWidget = binding.rangeSlider
        widget.setNotifyWhileDragging(true)
        // The returned Disposable removes the listener again in onDispose; setupSeekBar runs on
        // every bounds emission, so each call sets the listener anew.
        disposeWhenCreated(viewLifecycleOwner) {
            widget.setOnRangeSeekBarChangeListener{bar, min_, max_ -> onRangeChanged(bar, min_ as Float?, max_ as Float?)}
            object : Disposable {
                override fun onDispose() {
                    widget.setOnRangeSeekBarChangeListener(null)
                }
            }
        }
    }

    private fun onRangeChanged(seekBar: RangeSeekBar<*>, min: Float?, max: Float?) {
        // Values are rounded to the nearest whole number, for example 3.4 to 3 and 2.5 to 3; a
        // null value throws.
        viewModel.updateSelection(min!!.roundToInt(), max!!.roundToInt())
    }

    private fun collectState(it: CoroutineScope) =
        it.launch {
            // Only react when the slider bounds change
            viewModel.rangeStateFlow.distinctUntilChangedBy { listOf(it.min, it.max) }.collect {
                with(binding.rangeSlider) {
                    // Bounds are set before the selected values, so the selection is applied
                    // against the new range.
                    setRangeValues(it.min.toFloat(), it.max.toFloat())
                    selectedMinValue = it.selectedMin.toFloat()
                    selectedMaxValue = it.selectedMax.toFloat()
                }

                // The listener is registered only after the slider holds the new values.
                setupSeekBar()
            }
        }
}
