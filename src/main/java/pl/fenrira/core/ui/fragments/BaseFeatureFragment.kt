/*
 * Base for fragments that show one Feature.Detail. The companion stores that detail in an argument
 * Bundle under one key and reads it back from there. Subclasses supply a view model and expose its
 * state through liveData. dismissParentSheetThen runs a callback after animating the enclosing
 * bottom sheet, and observeLiveData must be called once the view exists because it observes with
 * viewLifecycleOwner.
 */
package pl.fenrira.core.ui.fragments

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.transition.AutoTransition
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import pl.fenrira.core.extensions.animateBottomSheet
import pl.fenrira.core.models.Feature
import app.feature.FeatureViewModel

abstract class BaseFeatureFragment(layoutId: Int) : Fragment(layoutId) {

    companion object {

        /**
         * Throws if the bundle holds no parcelable under this key, so arguments must have been
         * built with toBundle.
         */
        fun fromBundle(bundle: Bundle): Feature.Detail {
            return bundle.getParcelable<Feature.Detail>("FeatureDelegate.Bundler:data")!!
        }

        fun toBundle(feature: Feature.Detail): Bundle {
            return bundleOf(
                "FeatureDelegate.Bundler:data" to feature
            )
        }
    }

    interface FeatureFragmentFactory {

        fun create(feature: Feature.Detail): BaseFeatureFragment
    }

    abstract val liveData: LiveData<Any?>

    protected abstract val viewModel: FeatureViewModel

    protected fun observeLiveData(mutable: MutableLiveData<Any?>) {
        viewModel.observeState().observe(viewLifecycleOwner) {
            // postValue hands each state to the caller's holder asynchronously, so if several
            // arrive quickly only the last one may be delivered.
            mutable.postValue(it)
        }
    }

    fun dismissParentSheetThen(block: () -> Unit) {
        var cursor = parentFragment
        var bottomSheet: BottomSheetDialogFragment? = null

        try {
            // Walks up the whole parent chain, so the outermost bottom sheet wins
            while (cursor != null) {
                if (cursor is BottomSheetDialogFragment) {
                    bottomSheet = cursor
                }
                cursor = cursor.parentFragment
            }

            // Throwing here lands in the catch below, so block still runs, only without the
            // animation.
            if (bottomSheet == null) {
                throw IllegalStateException("Fragment $this doesn't have required parent")
            }

            val transition = AutoTransition()
                .setDuration(250L)
                .setInterpolator(androidx.interpolator.view.animation.FastOutSlowInInterpolator())
                .setOrdering(1)

            bottomSheet.animateBottomSheet(transition) {
                block()
            }
        } catch (e: Exception) {
            block()
        }
    }
}
