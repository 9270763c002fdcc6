/*
 * Shows a menu whose layout and data come from the fragment arguments: a FullTarget menu type
 * inflates the talk layout and binds its metadata, and any other type inflates the plain layout.
 * Both layouts supply a NavigationView2. While the view is started, that view is refilled from the
 * view model's item state, and view-model events are dispatched and may dismiss the fragment.
 * showMenu may be called before the view exists, so its state update is kept in pendingAction and
 * replayed from onViewCreated.
 */
package app.solnotix

import android.graphics.Rect
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewbinding.ViewBinding
import app.contacts2.AbsoluteDateFormatter
import kotlin.math.roundToInt
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.mapNotNull
import pl.fenrira.core.R
import app.databinding.NavigationMenuBinding as DialogMenu3Binding
import app.databinding.ProfileBinding as DialogMenu3TalkBinding
import app.menu2.MenuItem2
import app.menu2.ChatTarget as MenuType
import app.menu2.ItemSpacing as ViewMethod
import pl.fenrira.core.ui.interfaces.BundleConvertible
import pl.fenrira.core.ui.interfaces.FragmentDispatch
import pl.fenrira.core.ui.views.NavigationView2
import pl.fenrira.core.utils.BundleByteStore as BundleEntry
import pl.fenrira.core.utils.ByteStore as Bundler
import pl.fenrira.core.utils.JsonBundler
import pl.fenrira.core.utils.JsonConverter
import pl.fenrira.core.utils.DecisionVisuals as PostsPresenter
import pl.fenrira.core.utils.RunOnce
import pl.fenrira.core.utils.dataBinding as bindBinding
import app.profile.menu.ProfileMenuProvider
import app.feature.TipMenuViewModel

class Menu3DialogFragment : HiltFragmentBase() {

    private lateinit var navigationView: NavigationView2

    private val viewModel: TipMenuViewModel by viewModels()

    // Runs now if the view exists, otherwise once it has been created.
    private var pendingAction: Runnable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The arguments are decoded again in onViewCreated, and the FullTarget test here must
        // agree with the cast there, or the cast to DialogMenu3TalkBinding fails.
        val builder = Builder().fromBundle(arguments) as Builder

        val view = if (builder.menuType is MenuType.FullTarget) {
            inflater.inflate(R.layout.dialog_menu3_talk, container, false)
        } else {
            inflater.inflate(R.layout.dialog_menu3, container, false)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val builder = Builder().fromBundle(arguments) as Builder

        // Branches on the runtime type of the binding, so the layout chosen in onCreateView
        // decides which setters run; both branches must assign navigationView before the listener
        // below is attached.
        if (viewBinding is DialogMenu3TalkBinding) {
            (viewBinding as DialogMenu3TalkBinding).run {
                setContent(viewModel)
                setPresenter(PostsPresenter)
                setHandler(AbsoluteDateFormatter)
                setUserMetadata((builder.menuType as MenuType.FullTarget).metadata)

                this@Menu3DialogFragment.navigationView = navigationView
            }
        } else {
            (viewBinding as DialogMenu3Binding).run {
                setViewModel(this@Menu3DialogFragment.viewModel)
                this.emailText.movementMethod = LinkMovementMethod.getInstance()

                this@Menu3DialogFragment.navigationView = navigationView
            }
        }

        // A first selection returns false and does nothing else; only reselecting an item forwards
        // it to viewModel.navigate.
        navigationView.setOnNavigationItemSelectedListener(object :
            NavigationView2.OnItemSelectedListener {

            override fun onItemSelected(item: MenuItem2): Boolean {
                return false
            }

            override fun onItemReselected(item: MenuItem2) {
                viewModel.navigate(item)
            }
        })

        // Replays a state update that showMenu stored while the view was still null.
        pendingAction?.run()

        lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and launched again
            // when it returns; each runs in its own child coroutine, so neither blocks the other.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                renderMenu(this, builder.viewMethod)
                observeItemDismiss(this)
            }
        }
    }

    private fun renderMenu(scope: CoroutineScope, viewMethod: ViewMethod) = scope.launch {
        viewModel
            .uiState
            .mapNotNull { it.items }
            .collect {
                // The insets are 16 dp converted to pixels on the left and right, so a density of
                // 2.0 gives Rect(32, 0, 32, 0); the separator is set again on every emission,
                // before the items, and null item lists never reach here because of mapNotNull.
                navigationView.setSeparator(
                    R.drawable.list_divider,
                    Rect(
                        (16 * navigationView.resources.displayMetrics.density).roundToInt(),
                        0,
                        (16 * navigationView.resources.displayMetrics.density).roundToInt(),
                        0
                    )
                )
                navigationView.setMenu(it, viewMethod)
            }
    }

    private fun observeItemDismiss(scope: CoroutineScope) = scope.launch {
        viewModel.events.collect {
            // Dismisses only when dispatchItem reports true; dismissAllowingStateLoss does not
            // throw if the state was already saved.
            if (FragmentDispatch.dispatchItem(this@Menu3DialogFragment, it)) {
                dismissAllowingStateLoss()
            }
        }
    }

    fun showMenu(data: ProfileMenuProvider.Data, description: CharSequence?) {
        pendingAction = RunOnce {
            viewModel.updateState(
                data,
                description
            )
        }

        // Without a view, the update waits in pendingAction for onViewCreated; otherwise it runs
        // at once.
        if (view == null) {
            return
        }

        pendingAction?.run()
    }


    /**
     * Carries the arguments: viewMethod as a serializable under "viewType", description as a
     * CharSequence, and menuType as JSON through jsonBundler under "menuType"; fromBundle and
     * toBundle must use the same keys.
     */
    class Builder : BundleConvertible {
        private val jsonBundler: Bundler = JsonBundler(JsonConverter)

        /**
         * Delegates.notNull throws IllegalStateException if menuType is read before it is
         * assigned, so toBundle needs it set first.
         */
        var menuType: MenuType by Delegates.notNull()

        var viewMethod: ViewMethod = ViewMethod.DefaultSpacing

        private var description: CharSequence? = null

        override fun fromBundle(bundle: Bundle?): BundleConvertible {
            // Fills a fresh Builder rather than this one, so callers must use the returned value
            // and cast it back to Builder.
            val builder = Builder()
            builder.apply {
                viewMethod = bundle?.getSerializable("viewType") as ViewMethod
                description =
                    bundle.getCharSequence("description")
                // A missing or null "menuType" entry throws through !!.
                menuType = jsonBundler.load(BundleEntry(bundle, "menuType"))!! as MenuType
            }
            return builder
        }

        override fun toBundle(): Bundle {
            val bundle = bundleOf(
                "viewType" to viewMethod,
                "description" to description
            )
            jsonBundler.save(menuType, BundleEntry(bundle, "menuType"))
            return bundle
        }

        companion object
    }

    private val viewBinding: ViewBinding by bindBinding()
}
