/*
 * Shows a profile as a wrapping flex RecyclerView of mixed item kinds, fed by a ProfileViewModel
 * whose store comes from a provider wrapping the parent fragment. Lists arrive through the
 * LiveData observed in bindViewModel. The first successful list replaces the skeleton placeholder
 * with the real list setup, and every list goes to the adapter dispatcher, which diffs it
 * asynchronously with the companion's diffCallback. A TypeHandler maps each item class to a layout
 * and binding and wires the view model in as listener or callback. An item decoration then sets
 * spacing by binding type, and an optional ad injector fills ad rows when the app metadata names a
 * placement.
 */
package pl.fenrira.core.ui.fragments

import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import androidx.core.view.updateLayoutParams
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FriendAdapter
import app.adapter.GiftAdapter
import app.ads.AdViewInjector
import app.ads.NativeAdAdapter as RecyclerAdViewInjector
import app.ads.bindWhenAttached
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.Holder
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.JustifyContent
import app.databinding.AdBinding
import app.databinding.BannerBinding
import app.databinding.FeatureListBinding
import app.databinding.GiftBannerBinding
import app.databinding.HeaderBinding2
import app.databinding.HeaderBinding4
import app.databinding.ListOfBinding2
import app.databinding.LocationBinding2
import app.databinding.MySpaceBinding
import app.databinding.RecyclerListBinding
import app.databinding.RecyclerListBinding3
import app.databinding.TextInputBinding
import app.databinding.UserProfileBinding
import app.databinding.UserProfileBinding2
import app.solnotix.UserDescriptionDialog
import app.appbar.ScrollDialogHelper
import app.appbar.SkeletonHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import pl.fenrira.core.R
import pl.fenrira.core.extensions.DefaultCreationExtrasProvider
import pl.fenrira.core.extensions.ParentFragmentProvider
import pl.fenrira.core.extensions.ViewModelStoreProvider
import pl.fenrira.core.extensions.buildFlex
import pl.fenrira.core.extensions.setupAsyncDiffer
import pl.fenrira.core.extensions.isListOf
import pl.fenrira.core.models.Ad
import pl.fenrira.core.models.Banner
import pl.fenrira.core.models.Cords
import pl.fenrira.core.models.EditableUserProfile
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.FeatureList
import pl.fenrira.core.models.Friend2
import pl.fenrira.core.models.Gift2
import pl.fenrira.core.models.HeaderData
import pl.fenrira.core.models.ListOf
import pl.fenrira.core.models.Location
import pl.fenrira.core.models.MySpace
import pl.fenrira.core.models.Note
import pl.fenrira.core.models.UserProfile
import pl.fenrira.core.ui.interfaces.BooleanPairState as FlexLayoutConfig
import pl.fenrira.core.ui.views.TextInputLayout2
import pl.fenrira.core.utils.DecisionVisuals as DefaultClickHandler
import pl.fenrira.core.utils.FeatureTags as DisplayOptions
import pl.fenrira.core.utils.Placeholder
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.DateLabelFormatter
import pl.fenrira.core.utils.interfaces.BindableFragment
import pl.fenrira.core.utils.interfaces.KeyedItem
import pl.fenrira.core.utils.interfaces.ObjectCallback as Navigator
import ui.state.DescriptionUiState
import app.feature.FeatureResult
import app.feature.ProfileViewModel

class ProfileDetailsFragment :
    BindableFragment<ProfileViewModel, RecyclerListBinding3>(R.layout.fragment_profile_details) {

    /**
     * Passing null as the factory producer makes createViewModelLazy use the fragment's default
     * factory, while the store and creation extras come from the given providers.
     */
    override val viewModel: ProfileViewModel by createViewModelLazy(
        ProfileViewModel::class,
        ViewModelStoreProvider(ParentFragmentProvider(this)),
        DefaultCreationExtrasProvider(this),
        null
    )
    override val minimumState get() = Lifecycle.State.STARTED

    /**
     * Held by the fragment rather than the view, so the same dispatcher is reattached to each new
     * RecyclerView that setupFeatureList builds.
     */
    private val adapter = RecyclerViewUtils.AdapterDispatcher()
    /**
     * Turns true on the first successful result and is never reset, so it records whether data has
     * ever arrived for this fragment, not for the current view.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * The same config instance goes to buildFlex every time the list is set up, including after
     * the view is recreated.
     */
    private val flexConfig = FlexLayoutConfig()
    /**
     * Stays null when no banner placement is configured; the Ad handler's ?. call then binds
     * nothing into ad rows.
     */
    private var adViewInjector: AdViewInjector? by autoClearedValue()

    /**
     * Observes with the view lifecycle owner, so updates stop with the view and resume on a new
     * one.
     */
    override fun bindViewModel(viewModel: ProfileViewModel) {
        viewModel.getProfileDetailsLiveData().observe(viewLifecycleOwner) { result ->
            @Suppress("UNCHECKED_CAST")
            val features = (result as? FeatureResult.Success<*>)?.data as? List<Any> ?: return@observe
            // compareAndSet runs the list setup at most once from here; when a later view is
            // created, onBindingCreated performs the setup instead.
            if (initialized.compareAndSet(false, true))
                setupFeatureList(binding)
            // Dispatched after setup so the differ and type handler are already attached when the
            // items arrive.
            adapter.dispatch(features)
        }
    }

    override fun onBindingCreated(binding: RecyclerListBinding3, savedInstanceState: Bundle?) {
        super.onBindingCreated(binding, savedInstanceState)

        // `initialized` is a fragment field, so it outlives the view. The skeleton placeholder is
        // shown only before the first data has ever arrived; a view made again after that gets its
        // list here, before the data is handed to it again.
        if (!initialized.get())
            setupSkeleton(binding)
        else
            setupFeatureList(binding)
        // Runs for every new view because the injector is bound to this view's RecyclerView and
        // lifecycle owner.
        setupBannerAd()
    }

    /**
     * Returns the exception rather than throwing it, so call sites inside expression branches
     * write the throw themselves.
     */
    private fun createUnknownTypeException(type: Class<out Any>, index: Int): Exception =
        IllegalStateException("Unknown type $type at $index")

    private fun setupBannerAd() {
        // Cleared first so that an injector tied to an earlier view is not kept when the placement
        // lookup below returns early.
        adViewInjector = null
        val pkgManager = requireContext().packageManager
        // GET_META_DATA is required for ApplicationInfo.metaData to be filled in; without it the
        // lookup below finds nothing.
        val appInfo = pkgManager.getApplicationInfo(requireContext().packageName, PackageManager.GET_META_DATA)
        // A missing metadata bundle or missing key ends setup here, leaving no injector.
        val placement = appInfo.metaData?.getString("pl.renlabex.app.ads.BANNER_PROFILE_3PARTY") ?: return
        // Every ad position gets an AdUnit carrying the same placement string.
        adViewInjector = RecyclerAdViewInjector(binding.recyclerView, viewLifecycleOwner) { pos ->
            RecyclerAdViewInjector.AdUnit(pos, placement)
        }
    }

    private fun setupSkeleton(binding: RecyclerListBinding3) {
        binding.recyclerView.apply {
            // Skips the setup when the skeleton is already showing, so calling this again does not
            // stack a second placeholder.
            if (!SkeletonHelper.isSkeleton(this)) {
                layoutManager = LinearLayoutManager(this.context)
                // Shows a single placeholder row built from the headline demo layout under a plain
                // linear layout.
                SkeletonHelper.showSkeleton(this, 1, R.layout.item_feature_headline_demo)
                scheduleLayoutAnimation()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun setupFeatureList(binding: RecyclerListBinding3) {
        val list = binding.recyclerView
        val rowSpace = list.resources.getDimensionPixelSize(R.dimen.FeatureRowSpace)
        val headerSpace = list.resources.getDimensionPixelSize(R.dimen.FeatureHeaderHorizontalSpace)
        val endSpace = list.resources.getDimensionPixelSize(R.dimen.FeatureEndSpace)
        // Row direction with wrapping and start alignment lets narrow items sit side by side and
        // flow onto new lines from the left.
        val manager = list.buildFlex(flexConfig).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
            alignItems = AlignItems.FLEX_START
        }
        // Without an item animator, updates from the async diff are applied without change
        // animations.
        list.itemAnimator = null
        list.layoutManager = manager
        list.setupAsyncDiffer(viewLifecycleOwner, adapter, diffCallback) {
            // Called per item and position; each call builds a fresh Type, and the onCreate blocks
            // run only when a holder is created.
            handler(object : TypeHandler {
                override fun getItemType(item: Any, position: Int): AbsType<*> = when (item) {
                    is Ad -> Type<ViewDataBinding>(R.layout.item_feature_ad, BR.item).onCreate {
                        // Keeps this holder from being recycled for another item while the
                        // injector owns its ad view.
                        it.setIsRecyclable(false)
                        // The ad is bound by item id once the item view is attached. Margins are
                        // 10dp on every side, so a density of 2.0 gives 20 px each. Returning true
                        // reports the container as handled.
                        adViewInjector?.bindWhenAttached(item.id, it.itemView) { _, container ->
                            val margin = (container.resources.displayMetrics.density * 10).roundToInt()

                            val params = container.layoutParams as MarginLayoutParams
                            params.leftMargin = margin
                            params.rightMargin = margin
                            params.topMargin = margin
                            params.bottomMargin = margin
                            container.layoutParams = params
                            return@bindWhenAttached true
                        }
                    }
                    is HeaderData -> Type<HeaderBinding4>(R.layout.item_header_editable, BR.item).onCreate {
                        it.binding.setCallback(viewModel)
                    }
                    is Feature -> Type<ViewDataBinding>(R.layout.item_feature_default, BR.item)
                    is Banner -> when {
                        // Only a GiveGift banner with userBirthday set uses the birthday layout,
                        // bound through BR.data; every other banner uses the generic layout
                        // through BR.item.
                        item is Banner.GiveGift && item.userBirthday ->
                            Type<GiftBannerBinding>(R.layout.item_feature_banner_user_bday, BR.data).onCreate {
                                it.binding.listener = viewModel
                            }
                        else -> Type<BannerBinding>(R.layout.item_feature_banner, BR.item).onCreate {
                            it.binding.listener = viewModel
                        }
                    }
                    is MySpace -> Type<MySpaceBinding>(R.layout.item_feature_share, BR.item).onCreate {
                        it.binding.listener = viewModel
                    }
                    is DescriptionUiState -> Type<TextInputBinding>(R.layout.item_feature_description, BR.item).onCreate {
                        it.binding.apply {
                            // A lifecycle owner is needed for the binding's observable data to
                            // update the layout.
                            setLifecycleOwner(viewLifecycleOwner)

                            inputLayout.addInputClickListener(object : TextInputLayout2.OnInputClickListener {
                                // Reads the current description from the edit state flow at click
                                // time, not from the bound item. showDialogOnce goes through the
                                // child fragment manager, and returning true consumes the click.
                                override fun onInputClick(view: View, index: Int): Boolean {
                                    val data = viewModel.getEditStateFlow().value.description
                                    val dialog = UserDescriptionDialog.create(data)
                                    ScrollDialogHelper.showDialogOnce(childFragmentManager, dialog, false)
                                    return true
                                }
                            })
                        }
                    }
                    is Location -> Type<LocationBinding2>(R.layout.item_feature_location, BR.item).onCreate {
                        it.binding.listener = viewModel
                    }
                    is UserProfile -> Type<UserProfileBinding2>(R.layout.item_feature_headline, BR.data).onCreate {
                        it.binding.apply {
                            // Unchecked cast of the view model to the callback type; this is the
                            // reason for the suppression on the method.
                            statusHandler = viewModel as Navigator<Any>
                            clickHandler = DefaultClickHandler
                        }
                    }
                    is EditableUserProfile -> Type<UserProfileBinding>(R.layout.item_feature_data, BR.item).onCreate {
                        it.binding.apply {
                            listener = viewModel
                            setCallback(DateLabelFormatter)
                        }
                    }
                    is ListOf<*> -> {
                        val data = item.data
                        when {
                            data.isListOf(Gift2::class.java) ->
                                GiftAdapter(
                                    viewLifecycleOwner, rowSpace,
                                    (6F * list.resources.displayMetrics.density).toInt(),
                                    viewModel
                                )
                            data.isListOf(Friend2::class.java) ->
                                FriendAdapter(
                                    viewLifecycleOwner, rowSpace,
                                    (10F * list.resources.displayMetrics.density).toInt(),
                                    viewModel,
                                    ArrayList<Friend2>().apply {
                                        for (it in data) {
                                            if (it is Friend2)
                                                add(it)
                                        }
                                    })
                            else -> throw createUnknownTypeException(item::class.java, position)
                        }
                    }
                    is FeatureList -> Type<FeatureListBinding>(R.layout.item_feature_more, BR.data).onCreate {
                        it.binding.apply {
                            setCallback(viewModel)
                            listener = DisplayOptions.FeatureDisplay.obtain(requireContext())
                        }
                    }
                    else -> throw createUnknownTypeException(item::class.java, position)
                }
            })
        }
        list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Offsets depend on the holder's binding class; holders that are not LastAdapter
            // Holders keep zero offsets.
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val holder = parent.getChildViewHolder(view)
                if (holder !is Holder<*>)
                    return

                val position = holder.layoutPosition
                // Falls back to 0 without a layout manager, so the last-item check below cannot
                // match.
                val size = parent.layoutManager?.itemCount ?: 0
                val binding = holder.binding
                when (binding) {
                    is UserProfileBinding -> {
                        // Adds 44dp above the row spacing. With rowSpace 24 px at a density of
                        // 2.0, the top offset is 24 + 88 = 112 px. Only the final item also gets
                        // endSpace below.
                        outRect.top = rowSpace + (44F * list.resources.displayMetrics.density).roundToInt()
                        if (position == size - 1)
                            outRect.bottom = endSpace
                    }
                    is AdBinding -> {
                        outRect.top = rowSpace
                        outRect.bottom = endSpace
                    }
                    is BannerBinding -> if (position in 1..2)
                        outRect.top = rowSpace
                    is HeaderBinding2,
                    is HeaderBinding4 -> {
                        outRect.top = rowSpace
                        // Negative side margins let the header extend headerSpace pixels past the
                        // list's content edge on each side. The layout params are rewritten on
                        // every offset pass.
                        binding.root.updateLayoutParams<MarginLayoutParams> {
                            leftMargin = -headerSpace
                            rightMargin = -headerSpace
                        }
                    }
                    is RecyclerListBinding,
                    is ListOfBinding2 -> {
                        // Turning off nested scrolling stops the inner list from taking scroll
                        // gestures. Margins equal to the parent's padding, made negative, stretch
                        // the row to the list's full width.
                        binding.root.isNestedScrollingEnabled = false
                        binding.root.updateLayoutParams<MarginLayoutParams> {
                            leftMargin = -parent.paddingStart
                            rightMargin = -parent.paddingEnd
                        }
                        // Only the RecyclerListBinding variant gets spacing below; ListOfBinding2
                        // rows keep a zero bottom offset.
                        if (binding is RecyclerListBinding)
                            outRect.bottom = rowSpace
                    }
                }
            }
        })
        // Replays the layout animation for the newly configured list.
        list.scheduleLayoutAnimation()
    }

    companion object {
        private val viewPool = Placeholder()

        /**
         * Kept in the companion, so every fragment instance shares this stateless callback.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<Any>() {

            // Keyed items match by key, headers by title, Cords by name, and banners by concrete
            // class, so one banner subclass counts as one item. Any Note, UserProfile,
            // EditableUserProfile or Ad matches another of its kind. Every other pairing, Feature
            // and ListOf included, returns false, so those rows are removed and inserted rather
            // than updated.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return if (oldItem is KeyedItem && newItem is KeyedItem)
                    with(KeyedItem) { oldItem.sameKey(newItem) }
                else if (oldItem is HeaderData && newItem is HeaderData)
                    oldItem.title == newItem.title
                else if (oldItem is Cords && newItem is Cords)
                    oldItem.name == newItem.name
                else if (oldItem is Banner && newItem is Banner)
                    oldItem::class.java == newItem::class.java
                else oldItem is Note && newItem is Note ||
                        oldItem is UserProfile && newItem is UserProfile ||
                        oldItem is EditableUserProfile && newItem is EditableUserProfile ||
                        oldItem is Ad && newItem is Ad
            }

            // Only consulted for pairs that areItemsTheSame accepted. Listed kinds compare with
            // equals; any other kind returns false, so it is rebound on every dispatch.
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return if (oldItem is HeaderData && newItem is HeaderData) oldItem == newItem
                else if (oldItem is Feature && newItem is Feature) oldItem == newItem
                else if (oldItem is Cords && newItem is Cords) oldItem == newItem
                else if (oldItem is Banner && newItem is Banner) oldItem == newItem
                else if (oldItem is ListOf<*> && newItem is ListOf<*>) oldItem == newItem
                else if (oldItem is Note && newItem is Note) oldItem == newItem
                else if (oldItem is UserProfile && newItem is UserProfile) oldItem == newItem
                else if (oldItem is EditableUserProfile && newItem is EditableUserProfile) oldItem == newItem
                else if (oldItem is Ad && newItem is Ad) oldItem == newItem
                else false
            }

        }
    }

}
