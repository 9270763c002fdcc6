/*
 * Abstract list screen for choosing among FeatureItem values. onViewCreated binds the layout,
 * passes the view model to it, and sets up a vertical RecyclerView whose adapter the subclass
 * configures in configureAdapter. Subclasses push new lists with submitValues, which feeds
 * valuesHolder and then the async differ. After each committed diff the items' entry animation
 * plays again.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LayoutAnimationController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.LastAdapter
import pl.fenrira.core.R
import app.databinding.FeatureSelectBinding
import pl.fenrira.core.extensions.setupAsyncDiffer
import pl.fenrira.core.models.FeatureItem
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.autoClearedValue
import app.feature.FeatureDetailViewModel

abstract class FeatureSelectFragment<VM : FeatureDetailViewModel> : BaseFeatureFragment(R.layout.fragment_feature_select) {

    companion object {

        private val diffCallback = object : DiffUtil.ItemCallback<FeatureItem>() {

            // Rows are matched by id, so an item whose other fields change is updated in place
            // instead of being removed and re-added.
            override fun areItemsTheSame(oldItem: FeatureItem, newItem: FeatureItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: FeatureItem,
                newItem: FeatureItem
            ): Boolean {
                // Uses FeatureItem equality to decide whether a matched row must be rebound.
                return oldItem == newItem
            }
        }
    }

    protected var binding by autoClearedValue<FeatureSelectBinding>()
        private set
    private val valuesHolder = RecyclerViewUtils.AdapterDispatcher()

    private fun bindViewModel() {
        // The cast throws ClassCastException unless the subclass's viewModel is a
        // FeatureDetailViewModel.
        binding.setViewModel(viewModel as FeatureDetailViewModel)
    }

    private fun setupRecycler(list: RecyclerView) {
        val linearLayoutManager = LinearLayoutManager(list.context, LinearLayoutManager.VERTICAL, false)
        list.layoutManager = linearLayoutManager

        val anim = AnimationUtils.loadAnimation(list.context, R.anim.comment_item_in)
        // Each child starts its animation a quarter of the animation's duration after the previous
        // child.
        val controller = LayoutAnimationController(anim, 0.25f)

        list.layoutAnimation = controller
        // Calling scheduleLayoutAnimation on every commit replays the staggered entry for each new
        // list, not only the first.
        list.setupAsyncDiffer(
            viewLifecycleOwner,
            valuesHolder,
            diffCallback,
            commitCallback = { list.scheduleLayoutAnimation() },
            builderAction = { configureAdapter(list, this) }
        )
    }

    abstract fun configureAdapter(
        recyclerView: RecyclerView,
        adapter: LastAdapter
    )

    protected fun submitValues(values: List<FeatureItem>) {
        valuesHolder.dispatch(values)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding can only be used from here until the view is destroyed; the lifecycleOwner lets
        // LiveData bound in the layout update it.
        binding = FeatureSelectBinding.bind(view).apply {
            lifecycleOwner = viewLifecycleOwner
        }

        bindViewModel()
        setupRecycler(binding.list)
    }
}
