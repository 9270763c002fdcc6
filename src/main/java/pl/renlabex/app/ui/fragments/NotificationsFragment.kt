/*
 * Shows the notification list under a swipe-to-refresh layout and turns NotificationsViewModel
 * output into list updates, screen changes and toasts. onCreate records the configuration,
 * onCreateView inflates the binding, and onViewCreated starts observers for the grouped list,
 * navigation events and messages, then sets up pull-to-refresh. Each grouped result either submits
 * a list to the base class adapter, hides the list when it is empty, or toggles the refresh
 * spinner. setupAdapter picks a row layout from the item's class and NotificationType, and
 * DiffCallback decides which rows are the same between submissions. A change of primary locale
 * calls finish, which only asks the view model to reload.
 */
package pl.renlabex.app.ui.fragments

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import androidx.hilt.navigation.fragment.hiltNavGraphViewModels
import androidx.navigation.NavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.AbsType
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import com.github.nitrico.lastadapter.TypeHandler
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.FitCenter
import java.util.Locale
import app.binding.NotificationListBinding
import app.databinding.NotificationBinding
import app.databinding.NotificationItemBinding
import app.databinding.NotificationBinding4 as NotificationLiveBinding
import app.databinding.NotificationListBinding as NotificationPhotoAddBinding
import app.databinding.NotificationBinding6 as NotificationPremiumBinding
import app.databinding.NotificationBinding7 as NotificationThumbnailBinding
import ui.decoration.EdgeSpacingDecoration
import app.feature.FeatureResult
import app.feature.NotificationsViewModel
import app.feature.NotificationsViewModel.Destination
import app.search2.NotificationFilterDialogArgs as FilterDialogArgs
import app.resources.BindingVariables
import app.ui.bindings.loadImage
import pl.renlabex.app.R
import pl.renlabex.app.ui.fragments.ListFragment2.SkeletonConfig
import pl.fenrira.core.events.navargs.ProposalArgs
import pl.fenrira.core.extensions.navController
import pl.fenrira.core.extensions.runWhenReady
import pl.fenrira.core.loaders.RenlabexGlideModule
import pl.fenrira.core.models.HeaderData
import pl.fenrira.core.models.LoadingData
import pl.fenrira.core.models.NotificationData
import pl.fenrira.core.models.NotificationGroup
import pl.fenrira.core.models.NotificationType
import pl.fenrira.core.models.NotificationValue
import pl.fenrira.core.utils.MapperFactory
import pl.fenrira.core.utils.autoClearedValue
import pl.fenrira.core.utils.interfaces.Finishable

/**
 * Finishable is met by reloading data rather than closing the screen; the same path runs on a
 * locale change.
 */
class NotificationsFragment : HiltNotificationsBaseFragment<Any>(), Finishable {

    /**
     * Scoped to the destination_notifications navigation graph, so any destination that requests
     * the same graph scope gets this same instance.
     */
    private val viewModel: NotificationsViewModel by hiltNavGraphViewModels(R.id.destination_notifications)
    /**
     * Assigned in onCreateView, so nothing may read it before the view is created.
     */
    private var binding: NotificationListBinding by autoClearedValue()
    /**
     * lateinit: it is set in onCreate, and onConfigurationChanged reads it, so that callback must
     * not run before onCreate.
     */
    private lateinit var currentConfig: Configuration

    /**
     * Handed to the base class through the skeletonConfig override.
     */
    private val listConfig = SkeletonConfig(
        R.layout.item_notification_demo, 6, 1500, R.anim.layout_comment_animation
    )

    /**
     * Needs an ImageView as the first child of the row's content and a bound notificationData;
     * otherwise the row is left as is. A preview loads only when the mapper returns at least one
     * photo and the first has a non-empty source. The corner value is 8 divided by density, so a
     * density of 2 passes 4f. Visibility is set on every bind, so a reused row whose new item has
     * no preview hides the image.
     */
    private fun bindPhotoPreview(type: Type<NotificationThumbnailBinding>) = type.onBind {
        val bind = it.binding
        val content = bind.notificationView.content
        val ivPhoto = content.getChildAt(0) as? ImageView ?: return@onBind
        val notification = bind.notificationData ?: return@onBind
        val photoList = MapperFactory.getNotificationPhotoMapper(notification)
        val hasPreview = photoList.isNotEmpty() && !photoList[0].source.isNullOrEmpty()
        if (hasPreview) {
            loadImage(
                ivPhoto, photoList[0].source,
                cropTypeValue = 1,
                cornerRadiusDipValue = 8f / resources.displayMetrics.density,
                placeholderAlphaValue = false
            )
        }
        ivPhoto.isVisible = hasPreview
    }

    /**
     * Expects content, then a ViewGroup, then an ImageView, each at child index 0; any mismatch or
     * a null notification skips the bind.
     */
    private fun bindLiveType(type: Type<NotificationLiveBinding>, onLiveClicked: (notification: NotificationData) -> Unit) =
        type.onBind {
            val bind = it.binding
            val content = bind.notificationView.content
            val liveContainer = content.getChildAt(0) as? ViewGroup ?: return@onBind
            val liveThumbnail = liveContainer.getChildAt(0) as? ImageView ?: return@onBind
            val notification = bind.notification ?: return@onBind
            // Only the first value is looked at, and an empty values list is skipped. A
            // value that is not Live leaves the row as it was bound before.
            val live = notification.values?.firstOrNull() as? NotificationValue.Live
            if (live != null) {
                // avatarGif is used when it is non-null, with avatar as the fallback.
                val logoSource: String? = live.avatarGif ?: live.avatar
                val hasResolvedGif = logoSource != null
                if (hasResolvedGif) {
                    // RoundedCorners takes its radius in pixels, applied after FitCenter.
                    RenlabexGlideModule.into2(liveThumbnail, logoSource).transform(FitCenter(), RoundedCorners(12)).into(liveThumbnail)
                    // The tap handler is set only when a logo source exists.
                    liveContainer.setOnClickListener { onLiveClicked.invoke(notification) }
                }
                // Shown only with a logo source and an ongoing live, so a finished live hides its
                // thumbnail.
                liveContainer.isVisible = hasResolvedGif && live.isLive
            }
        }

    /**
     * navController() is resolved once here and captured by the navigation observer.
     */
    private fun observeViewModel(viewModel: NotificationsViewModel) {
        observeState(viewModel)
        observeNavigation(viewModel, navController = navController())
        observeToasts(viewModel)
    }

    /**
     * An Error can still carry list data; when it does, the spinner stops only after the list is
     * committed, otherwise at once. The as? check tests only for a List, not its element types.
     */
    private fun handleLoadResult(result: FeatureResult.Error<*>) {
        val list = result.data as? List<Any>
        if (list != null) {
            submitList(list) { setRefreshing(false) }
        } else {
            setRefreshing(false)
        }
        val message = result.error.message
        // Throws IllegalArgumentException when the fragment has no context, before any toast is
        // built.
        require(context != null) { "Context is required!" }
        if (message != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }
    }

    private fun setRefreshing(refreshing: Boolean) {
        binding.refreshLayout.isRefreshing = refreshing
    }

    /**
     * A null or empty list stops the spinner and makes the refresh layout invisible, which keeps
     * its space; the next non-empty list makes it visible again. For a non-empty list, after the
     * list is committed, any status other than 1 triggers markAllAsRead once the RecyclerView is
     * ready.
     */
    private fun handleListUpdate(data: FeatureResult.Success<*>) {
        val myList = data.data as? List<Any>

        val status = data.status == 1
        if (myList.isNullOrEmpty()) {
            setRefreshing(false)
            binding.refreshLayout.isInvisible = true
            return
        }
        if (binding.refreshLayout.isInvisible) binding.refreshLayout.isVisible = true

        submitList(myList) {
            setRefreshing(false)
            if (!status) {
                getRecyclerView().runWhenReady(20, afterInit = { viewModel.markAllAsRead() })
            }
        }
    }

    /**
     * Error and Success are handled above; Loading turns the spinner on and every other state
     * turns it off.
     */
    private fun observeState(viewModel: NotificationsViewModel) {
        viewModel.groupedLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                is FeatureResult.Error<*> -> handleLoadResult(result)
                is FeatureResult.Success<*> -> handleListUpdate(result)
                else -> setRefreshing(result is FeatureResult.Loading)
            }
        }
    }

    /**
     * Null messages are ignored; each non-null one becomes a long toast.
     */
    private fun observeToasts(viewModel: NotificationsViewModel) {
        viewModel.notificationsLiveData.observe(viewLifecycleOwner) { message ->
            require(context != null) { "Context is required!" }
            if (message != null) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * The spinner started by the gesture is turned off when groupedLiveData next delivers a
     * result.
     */
    private fun setupSwipeRefresh() {
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh()
        }
    }

    /**
     * presenter exposes the view model to the list layout's bindings.
     */
    private fun setupBindings() {
        observeViewModel(viewModel)
        binding.presenter = viewModel
    }

    /**
     * Supplied to the base class for list diffing.
     */
    override val diffCallback: DiffUtil.ItemCallback<Any>
        get() = DiffCallback

    /**
     * A Type is chosen per item on every call. HeaderData and LoadingData use the data variable;
     * notification rows use item or data by layout. Any other item class throws
     * IllegalArgumentException, so the submitted list may hold only these three classes.
     */
    override fun setupAdapter(adapter: LastAdapter) {
        // data binding variable id of the item layouts
        val variableId = BindingVariables.data
        adapter.handler(object : TypeHandler {
            override fun getItemType(item: Any, position: Int): AbsType<*> = when (item) {
                is HeaderData -> Type<ViewDataBinding>(R.layout.item_header_count, variableId)
                is LoadingData -> Type<ViewDataBinding>(R.layout.item_loading, variableId)
                is NotificationData -> {
                    when (item.type) {
                        NotificationType.LIVE_START ->
                            bindLiveType(
                                Type<NotificationLiveBinding>(R.layout.item_notification_live, BindingVariables.item).onCreate {
                                    // Set once per created row, not on every bind.
                                    it.binding.viewModel = viewModel
                                },
                                onLiveClicked = { }
                            )

                        NotificationType.BLOG_POST ->
                            bindPhotoPreview(Type(R.layout.item_notification_thumbnail, BindingVariables.item))

                        // Photo and video notifications share one layout with a nested horizontal
                        // list.
                        NotificationType.PHOTO_ADD, NotificationType.VIDEO_ADD ->
                            bindPhotoListType(
                                type = Type(R.layout.item_notification_photo_add, variableId),
                                variable = variableId,
                                onPhotoClicked = viewModel::onPhotoClick
                            )

                        // Invite and premium rows label and wire their buttons from the
                        // notification's actions on every bind.
                        NotificationType.FRIEND_INVITE, NotificationType.COUPLE_INVITE ->
                            Type<NotificationItemBinding>(R.layout.item_notification_friend_invite, variableId).onCreate {
                                it.binding.setVariable(BindingVariables.viewModel, viewModel)   // its avatar's and photo's taps, as the other rows have
                            }.onBind {
                                val notification = it.binding.data ?: return@onBind
                                var content: ViewGroup = it.binding.notificationView.content
                                // the buttons may sit inside a single nested container
                                if (content.childCount == 1 && content.getChildAt(0) is ViewGroup) {
                                    content = content.getChildAt(0) as ViewGroup
                                }
                                bindActionButtons(
                                    notification = notification,
                                    buttons = content.children.filterIsInstance<Button>(),
                                    onAction = viewModel::onAction
                                )
                            }

                        NotificationType.PREMIUM_BUY, NotificationType.PREMIUM_END,
                        NotificationType.STAR_SOMEONE ->
                            Type<NotificationPremiumBinding>(R.layout.item_notification_premium, variableId).onBind {
                                val notification = it.binding.notification ?: return@onBind
                                var content: ViewGroup = it.binding.notificationView.content
                                // the buttons may sit inside a single nested container
                                if (content.childCount == 1 && content.getChildAt(0) is ViewGroup) {
                                    content = content.getChildAt(0) as ViewGroup
                                }
                                bindActionButtons(
                                    notification = notification,
                                    buttons = content.children.filterIsInstance<Button>(),
                                    onAction = viewModel::onAction
                                )
                            }

                        else -> Type<NotificationBinding>(R.layout.item_notification_default, BindingVariables.item).onBind {
                            // The listener is null for Service and StarClub types, so those rows
                            // get no tap handling, and a reused row does not keep an earlier
                            // listener.
                            val bind = it.binding
                            val notificationType: NotificationType =
                                bind.notification?.type ?: return@onBind
                            val isClickable = (NotificationGroup.Service.typeEqual(notificationType) ||
                                    NotificationGroup.StarClub.typeEqual(notificationType)).not()
                            bind.listener = if (isClickable) viewModel else null
                        }
                    }
                }

                else -> throw IllegalArgumentException("Unknown type for this list")
            }
        })
    }

    /**
     * Spacing is 8 dp in pixels; at density 3 it is 24. The two decorations are added once, when
     * the list is ready.
     */
    override fun onListReady(list: RecyclerView) {
        val spacing = (list.resources.displayMetrics.density * 8).toInt()
        list.addItemDecoration(EdgeSpacingDecoration(0, spacing, 258))
        list.addItemDecoration(EdgeSpacingDecoration(spacing, spacing, 28))
    }

    /**
     * onCreate runs once per row view: it gives the nested list a horizontal layout manager and a
     * 4 dp decoration, so rebinding does not stack decorations. onBind builds a new LastAdapter
     * from the mapped photos on each bind; a tap on any photo reports the whole notification. A
     * missing list view skips either step.
     */
    private fun bindPhotoListType(
        type: Type<NotificationPhotoAddBinding>,
        variable: Int?,
        onPhotoClicked: (NotificationData) -> Unit
    ): Type<NotificationPhotoAddBinding> = type.onCreate {
        val bind = it.binding
        val rvPhotoList: RecyclerView =
            bind.notificationView.content.findViewById(R.id.list) ?: return@onCreate
        // Uses the fragment's view model, not a parameter.
        bind.listener = viewModel
        rvPhotoList.layoutManager = LinearLayoutManager(
            rvPhotoList.context, LinearLayoutManager.HORIZONTAL, false
        )
        rvPhotoList.addItemDecoration(
            EdgeSpacingDecoration((resources.displayMetrics.density * 4).toInt(), 0, 16)
        )
    }.onBind {
        val bind = it.binding
        val notification = bind.notification ?: return@onBind
        val rvPhotoList: RecyclerView =
            bind.notificationView.content.findViewById(R.id.list) ?: return@onBind

        val photoList = MapperFactory.getNotificationPhotoMapper(notification)
        val photoType = Type<ViewDataBinding>(R.layout.item_photo_single, BindingVariables.item)
            .onClick { onPhotoClicked(notification) }
        LastAdapter(photoList, variable).map<NotificationValue.Photo>(photoType).into(rvPhotoList)
    }

    /**
     * Buttons cycle through the actions by index modulo their count: three buttons and two actions
     * give actions 0, 1, 0. Null or empty actions return early and leave the buttons unchanged. A
     * non-empty label gets its first character uppercased, so "accept" becomes "Accept"; an empty
     * label is kept. Each tap reports the notification and that action's type.
     */
    private fun bindActionButtons(
        notification: NotificationData,
        buttons: Sequence<Button>,
        onAction: (NotificationData, String) -> Unit
    ) {
        val actions = notification.actions?.takeIf { it.isNotEmpty() } ?: return
        buttons.forEachIndexed { index, button ->
            actions[index % actions.size].let { action ->
                val actionLabel = action.label
                button.text = if (actionLabel.isNotEmpty().not()) actionLabel
                else
                    actionLabel[0].toString().uppercase() + actionLabel.substring(1)
                button.setOnClickListener { onAction(notification, action.type) }
            }
        }
    }

    /**
     * A null content matches no branch and does nothing.
     */
    private fun observeNavigation(viewModel: NotificationsViewModel, navController: NavController) {
        viewModel.getDestinationLiveData().observe(viewLifecycleOwner) {
            val content: Destination? = it.contentIfNotConsumed

            when (content) {
                is Destination.UserDestination -> {
                    // Both profile routes pass ProposalArgs under the "proposalArgs" key; only
                    // ProfileDestination sets showGallery.
                    navController.navigate(
                        R.id.action_global_profile,
                        bundleOf(
                            "proposalArgs" to ProposalArgs(
                                content.userId,
                                content.userLogin,
                                content.photoId.toInt()
                            )
                        )
                    )
                }

                is Destination.ProfileDestination -> navController.navigate(
                    R.id.action_global_profile,
                    bundleOf(
                        "proposalArgs" to ProposalArgs(
                            content.userId,
                            content.userLogin,
                            content.photoId.toInt(),
                            showGallery = true
                        )
                    )
                )

                is Destination.EmptyDestination -> navController.navigate(R.id.solnotix_flow)
                is Destination.ShowAllDestination -> goBack()
                is Destination.GroupDestination.GroupsSelectedDestination -> {
                    // Opens the filter dialog with the offered groups copied into an array and the
                    // currently selected group value.
                    navController.navigate(
                        R.id.action_destination_notifications_to_notificationFilterDialog,
                        FilterDialogArgs(
                            emptyArray<NotificationGroup>() + content.types,
                            this@NotificationsFragment.viewModel.getGroupLiveData().value
                        ).toBundle()
                    )
                }

                is Destination.GroupDestination.GroupSelectedDestination -> {
                    // Stores the chosen group, then pops the current back stack entry.
                    viewModel.selectGroup(content.type)
                    navController.popBackStack()
                }

                else -> Unit
            }
        }
    }

    /**
     * Compares only the primary locale: API 24 and later read the locale list, older versions the
     * single locale field. currentConfig is updated after every call, so the next change is
     * compared with the latest configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (currentConfig.locales[0] != newConfig.locales[0]) {
                onLocaleChanged(newConfig.locales[0])
            }
        } else {
            if (currentConfig.locale != newConfig.locale) {
                onLocaleChanged(newConfig.locale)
            }
        }
        currentConfig = newConfig
    }

    /**
     * The locale itself is unused; any change leads to a reload through finish.
     */
    private fun onLocaleChanged(locale: Locale) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentConfig = resources.configuration
    }

    /**
     * Setting the lifecycle owner ties LiveData-backed layout expressions to the view's lifecycle.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = NotificationListBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override val skeletonConfig: SkeletonConfig = listConfig

    /**
     * Observers and refresh wiring start only after the base class has set up the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBindings()
        setupSwipeRefresh()
    }

    /**
     * Reloads through the view model; the screen stays open.
     */
    override fun finish() {
        viewModel.refresh()
    }

    companion object {
        /**
         * Two notifications count as the same row when type and datetime both match, so two of one
         * type at the same time are treated as one row. Any two headers, or any two loading rows,
         * always match. Contents are compared with equals, and mixed classes never match.
         */
        private val DiffCallback = object : DiffUtil.ItemCallback<Any>() {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when {
                oldItem is NotificationData && newItem is NotificationData ->
                    oldItem.type == newItem.type && oldItem.datetime == newItem.datetime
                oldItem is HeaderData && newItem is HeaderData -> true
                oldItem is LoadingData && newItem is LoadingData -> true
                else -> false
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = when {
                oldItem is NotificationData && newItem is NotificationData -> oldItem == newItem
                oldItem is HeaderData && newItem is HeaderData -> oldItem == newItem
                oldItem is LoadingData && newItem is LoadingData -> oldItem == newItem
                else -> false
            }
        }
    }
}
