/*
 * Builds an add-photos menu through the view model, shows it in a navigation view and sends picked
 * menu items to an upload delegate. When the view is created, it asks the view model to process
 * the menu, binds the view model to the layout, and starts collecting two flows inside the view
 * lifecycle: upload results and menu state. Reselecting an item that accept handles calls the
 * delegate and records a menu-click event. Upload failures that carry a message appear as a long
 * toast.
 */
package pl.fenrira.core.feature.homepage.presentation

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.feature.TipMenuViewModel
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import app.menu2.ChatTarget
import app.menu2.ItemSpacing
import app.menu2.Menu2
import app.menu2.MenuItem2
import app.profile.menu.AddPhotosMenuBuilder
import app.profile.menu.AddPhotosMenuBuilder.PhotoUploadAction
import app.databinding.NavigationBinding4
import pl.fenrira.core.extensions.findAncestorMatching
import pl.fenrira.core.extensions.launchInViewLifecycle
import pl.fenrira.core.sync.upload.UploadResult
import pl.fenrira.core.ui.interfaces.FeatureFilter
import pl.fenrira.core.ui.views.NavigationView2
import pl.fenrira.core.utils.analytics.AnalyticsEvents
import pl.fenrira.core.utils.analytics.EventTracker
import pl.fenrira.core.utils.viewBinding
import app.resources.DrawableRes
import app.resources.LayoutIds
import app.upload.UploadCallback

class UploadFragment : UploadBaseFragment(LayoutIds.fragment_upload), FeatureFilter {

    @Inject lateinit var viewFileUploaderDelegate: UploadCallback
    @Inject lateinit var appEventsTracker: EventTracker

    private val viewModel by viewModels<TipMenuViewModel>()
    private val viewBinding: NavigationBinding4 by viewBinding()

    /**
     * Maps each of the four PhotoUploadAction types to one delegate call and returns true; any
     * other item returns false, so the listener below skips tracking for it.
     */
    override fun accept(item: MenuItem2): Boolean {
        when(item) {
            is PhotoUploadAction.UploadFacebookAction -> viewFileUploaderDelegate.onSuccess()
            is PhotoUploadAction.UploadGalleryAction -> viewFileUploaderDelegate.onComplete()
            is PhotoUploadAction.TakePhotoAction -> viewFileUploaderDelegate.onCancel()
            is PhotoUploadAction.RecordVideoAction -> viewFileUploaderDelegate.onStart()
            else -> return false
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.processMenu(AddPhotosMenuBuilder, ChatTarget.UploadTarget)
        viewBinding.viewModel = viewModel
        launchInViewLifecycle {
            // launchIn starts this collection as its own coroutine in the same scope, so it runs
            // beside the uiState collect below, which suspends until the scope ends.
            viewFileUploaderDelegate.result
                .onEach { handleResult(it) }
                .launchIn(this)

            viewModel.uiState
                .mapNotNull { it.items }
                .collect { renderMenu(it) }
        }
        viewBinding.navigationView.setOnNavigationItemSelectedListener(object : NavigationView2.OnItemSelectedListener {
            // Only reselection reaches accept; a first selection does nothing here.
            override fun onItemSelected(item: MenuItem2): Boolean {
                return false
            }

            override fun onItemReselected(item: MenuItem2) {
                if (accept(item)) {
                    AnalyticsEvents.trackMenuClick(appEventsTracker, item.name)
                }
            }
        })
    }

    private suspend fun handleResult(result: UploadResult) {
        // Unknown results return early and skip the ancestor lookup below.
        if (result is UploadResult.Unknown) return

        if (result is UploadResult.Failure) {
            val message = result.error?.message
            // Throws when the fragment has no context, even if the failure has no message.
            val _context = context ?: throw IllegalArgumentException("Context is required!")
            if (message != null) {
                Toast.makeText(_context, message, Toast.LENGTH_LONG).show()
            }
        }

        // Reached for every result except Unknown.
        val homepageView = findAncestorMatching(HomepageView::class)
        homepageView?.isLoading
    }

    private suspend fun renderMenu(menu: Menu2) {
        with(viewBinding.navigationView) {
            // The 16 dp inset becomes pixels, so at a density of 2.0 it gives 32 px on the left
            // and right and none on the top and bottom.
            setSeparator(
                DrawableRes.list_divider, Rect(
                (resources.displayMetrics.density * 16F).roundToInt(),
                0,
                (resources.displayMetrics.density * 16F).roundToInt(),
                0
            ))

            setMenu(menu, ItemSpacing.FlexSpacing(2))
        }
    }
}
