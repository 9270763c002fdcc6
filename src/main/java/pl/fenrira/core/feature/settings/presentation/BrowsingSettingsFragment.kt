/*
 * Shows the browsing filter settings (an age range slider, a gender list, a region picker and a
 * reaction symbol list) and sends each user edit back to the view model. onViewCreated collects
 * the view model's state only while the view is at least STARTED. It splits the state into four
 * flows, each keyed on the fields one section reads and each skipping loading states, so a section
 * is rebound only when its own inputs change. Each bind method first fills its widget and then
 * attaches a listener or observer that calls the matching view-model update. Reaction items get
 * their labels and drawables from the injected DecisionStore.
 */
package pl.fenrira.core.feature.settings.presentation

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import accountui.BrowsingSettingsUiState
import accountui.SearchFilterViewModel
import app.databinding.FilterSettingsBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.disposeWhenCreated
import pl.fenrira.core.feature.profile.presentation.ReactionItem
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.ui.interfaces.transform
import pl.fenrira.core.utils.ViewBindingDelegates
import pl.fenrira.core.utils.interfaces.DecisionMerger
import pl.fenrira.core.utils.DecisionStore
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.preferences.RangeSeekBar
import app.resources.ArrayRes
import app.resources.LayoutIds

class BrowsingSettingsFragment : BrowsingSettingsFragmentBase(LayoutIds.fragment_browsing_settings) {

    companion object {
        /**
         * Forwards drawing, bounds, level, alpha and color filter to an inner drawable that can be
         * swapped. isStateful returns true so that state changes reach onStateChange, where the
         * inner drawable's state is overridden.
         */
        private class DelegatingDrawable(drawable: Drawable) : Drawable() {
            private lateinit var wrapped: Drawable
            /**
             * Needed because reading the lateinit field before its first assignment would throw,
             * so the equality check in setDrawable must be guarded.
             */
            private var initialized = false

            init {
                setDrawable(drawable)
            }

            fun setDrawable(drawable: Drawable) {
                // Returns early when the same drawable is set again. A new drawable takes over
                // this wrapper's current level, state, bounds, layout direction and visibility, so
                // swapping it does not change position or size.
                if (initialized && this.wrapped == drawable) return
                drawable.level = level
                drawable.state = state
                drawable.bounds = bounds
                drawable.layoutDirection = layoutDirection
                drawable.setVisible(isVisible, true)
                wrapped = drawable
                initialized = true
                invalidateSelf()
            }

            override fun draw(canvas: Canvas) = wrapped.draw(canvas)
            override fun getOpacity(): Int = wrapped.opacity
            override fun isStateful(): Boolean = true
            override fun jumpToCurrentState() = wrapped.jumpToCurrentState()
            override fun getIntrinsicHeight(): Int = wrapped.intrinsicHeight
            override fun getIntrinsicWidth(): Int = wrapped.intrinsicWidth
            override fun onBoundsChange(bounds: Rect) = wrapped.setBounds(bounds)
            override fun onLevelChange(level: Int): Boolean = wrapped.setLevel(level)

            // The wrapped drawable is always shown in its enabled state.
            override fun onStateChange(state: IntArray): Boolean =
                wrapped.setState(intArrayOf(android.R.attr.state_enabled))

            override fun setAlpha(alpha: Int) = wrapped.setAlpha(alpha)
            override fun setColorFilter(colorFilter: ColorFilter?) = wrapped.setColorFilter(colorFilter)
        }

        /**
         * Builds one list item per reaction, with the item id taken from reaction.type.
         * resolveDecision and provideDrawable must both return non-null, or the !! operators throw
         * a NullPointerException.
         */
        private fun toSymbolItem(
            reaction: DecisionSymbol,
            context: Context,
            decisionManager: DecisionMerger,
        ): ReactionItem.DefaultItem {
            return ReactionItem.DefaultItem(
                id = reaction.type,
                label = reaction.let {
                    decisionManager.resolveDecisionWithReason(it, null, null, null)?.getText(context).toString()
                },
                isSelected = false,
                drawable = decisionManager.resolveDecision(reaction, null)!!
                    .transform { d, _ -> DelegatingDrawable(d) }.provideDrawable(context)!!,
                null,
            )
        }
    }

    @Inject
    lateinit var decisionManager: DecisionStore

    private val viewModel: SearchFilterViewModel by viewModels()
    private val viewBinding: FilterSettingsBinding by ViewBindingDelegates.viewBinding(this)

    /**
     * Notifying while dragging sends updates continuously, not only on release. Float values are
     * truncated by toInt, so a thumb at 24.7 sends 24.
     */
    private fun bindRangeSeekBar(bar: RangeSeekBar<Float>) {
        viewLifecycleOwner.disposeWhenCreated {
            bar.setNotifyWhileDragging(true)
            bar.setOnRangeSeekBarChangeListener { _, minValue, maxValue ->
                viewModel.updateAgeRange((minValue as Number).toInt(), (maxValue as Number).toInt())
            }
            // Returned to disposeWhenCreated so that the listener can be detached by clearing it
            // to null.
            object : Disposable2 {
                override fun onDispose() {
                    bar.setOnRangeSeekBarChangeListener(null)
                }
            }
        }
    }

    /**
     * ageBetween sets the slider bounds and selectedAgeBetween sets the thumbs, so a range of
     * 18..99 becomes 18f and 99f. The listener is attached again on every rebind.
     */
    private fun bindRange(state: BrowsingSettingsUiState) {
        viewBinding.ageRange.let { bar ->
            bar.setRangeValues(state.ageBetween.first.toFloat(), state.ageBetween.last.toFloat())
            bar.setSelectedMinValue(state.selectedAgeBetween.first.toFloat())
            bar.setSelectedMaxValue(state.selectedAgeBetween.last.toFloat())
            bindRangeSeekBar(bar)
        }
    }

    /**
     * Both branches rebuild every item from reactionTypes. When a reaction is selected, a new item
     * is built for it and passed as the selection.
     */
    private fun bindSymbols(state: BrowsingSettingsUiState) {
        when (state.selectedReaction) {
            null -> viewBinding.reactionList.setData(state.reactionTypes.map {
                toSymbolItem(
                    reaction = it,
                    context = requireContext(),
                    decisionManager = decisionManager,
                )
            })
            else -> viewBinding.reactionList.setDataAndSelect(
                list = state.reactionTypes.map {
                    toSymbolItem(
                        reaction = it,
                        context = requireContext(),
                        decisionManager = decisionManager,
                    )
                },
                selectedItem = toSymbolItem(
                    reaction = state.selectedReaction,
                    context = requireContext(),
                    decisionManager = decisionManager,
                ),
            )
        }
        // The previous observer is removed each time the symbols are rebound, so only one stays
        // attached until the view lifecycle ends.
        viewBinding.reactionList.selectedValue.removeObservers(viewLifecycleOwner)
        viewBinding.reactionList.selectedValue.observe(viewLifecycleOwner) {
            val decisionValue = DecisionSymbol.parse(it?.id)
            // A symbol that parses to NEUTRAL is ignored, so it never reaches
            // selectDecisionSymbol.
            if (decisionValue == DecisionSymbol.NEUTRAL) return@observe
            viewModel.selectDecisionSymbol(decisionValue)
        }
    }

    private fun bindRegionPicker(state: BrowsingSettingsUiState) {
        viewLifecycleOwner.disposeWhenCreated {
            // Reads state.last, although the flow that triggers this method is keyed on
            // first.regions.
            val filter = state.last
            // The last region entry is replaced by the additional country names.
            val regions = buildList<String> {
                addAll(this@BrowsingSettingsFragment.resources.getStringArray(ArrayRes.listRegions))
                if (filter.addCountriesNames.size > 0) {
                    // With 5 array entries and 2 country names, the list ends with 4 + 2 = 6
                    // items.
                    removeAt(size - 1)
                    filter.addCountriesNames.forEach { add(it) }
                }
            }
            // Passes the selected names and the same names joined with commas, and forwards each
            // new selection to selectRegions.
            viewBinding.spinner.setItems(regions, filter.regionsNames, filter.getRegionsNames(",")) {
                viewModel.selectRegions(it)
            }
            // The callback is owned by the spinner, so there is nothing to detach here.
            object : Disposable2 {
                override fun onDispose() {
                    // no-op
                }
            }
        }
    }

    /**
     * Binds the gender list with the same pattern as the symbol list, including removing the old
     * observer before observing again.
     */
    private fun bindRegionList(state: BrowsingSettingsUiState) {
        when (state.selectedGender) {
            null -> viewBinding.sexList.setData(state.genderTypes)
            else -> viewBinding.sexList.setDataAndSelect(
                list = state.genderTypes,
                selectedItem = state.selectedGender,
            )
        }
        viewBinding.sexList.selectedValue.removeObservers(viewLifecycleOwner)
        viewBinding.sexList.selectedValue.observe(viewLifecycleOwner) {
            // A null selection is dropped without updating the view model.
            viewModel.selectGender(it ?: return@observe)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hands the view model to the layout binding.
        viewBinding.setFilter(viewModel)
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels all four collectors when the view stops and relaunches
            // them on start. On restart each flow emits again, so every section is rebound.
            viewLifecycleOwner.repeatOnLifecycle(state = Lifecycle.State.STARTED) {
                // Both fields go into one list key, so a change to either the bounds or the
                // selection triggers a rebind.
                this@BrowsingSettingsFragment.viewModel.state
                    .distinctUntilChangedBy { listOf(it.selectedAgeBetween, it.ageBetween) }
                    .onEach {
                        // While loading, the age range section is left unchanged.
                        if (it.isLoading) return@onEach
                        bindRange(it)
                    }
                    .launchIn(this)
                this@BrowsingSettingsFragment.viewModel.state
                    .distinctUntilChangedBy { listOf(it.selectedGender, it.genderTypes) }
                    .onEach {
                        if (it.isLoading) return@onEach
                        bindRegionList(it)
                    }
                    .launchIn(this)
                // This flow is keyed only on first.regions, so a change to other region data does
                // not rebind the picker.
                this@BrowsingSettingsFragment.viewModel.state
                    .distinctUntilChangedBy { it.first.regions }
                    .onEach {
                        if (it.isLoading) return@onEach
                        bindRegionPicker(it)
                    }
                    .launchIn(this)
                // Symbols are rebound only when reactionTypes changes; a new selection alone does
                // not trigger this flow.
                this@BrowsingSettingsFragment.viewModel.state
                    .distinctUntilChangedBy { it.reactionTypes }
                    .onEach {
                        if (it.isLoading) return@onEach
                        bindSymbols(it)
                    }
                    .launchIn(this)
            }
        }
    }
}
