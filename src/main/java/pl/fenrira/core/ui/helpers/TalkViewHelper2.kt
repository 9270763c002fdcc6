/*
 * Drives a chat screen: it looks up the header, message list, pull-to-refresh and action panel
 * under one root view, sets them up once in the constructor, and exposes setters the owning screen
 * calls to bind a user, toggle sending, show list footers and scroll. setAdapter registers two
 * footers by slot number (1 for typing, 2 for the gift picker), and bindUser, setSendEnabled,
 * setFooterLoading and setHeaderLoading later reach them by those numbers, so an adapter must be
 * set first for them to have effect. The action panel's height is animated by setActionVisible,
 * collapsed when the editor or send button gains focus, and deferred while the last keyboard state
 * is 0. A shared Handler runs the delayed work, and release() clears it, detaches listeners and
 * drops the root view, so it must be the last call made.
 */
package pl.fenrira.core.ui.helpers

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import events.ContentUriEvent
import kotlin.math.max
import pl.fenrira.core.extensions.nullIfBlank
import pl.fenrira.core.loaders.ImageLoader
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.models.UserMetadata
import pl.fenrira.core.models.UserMetadataUtil
import pl.fenrira.core.ui.fragments.TalkFragment
import pl.fenrira.core.ui.interfaces.IndexHolder
import pl.fenrira.core.ui.interfaces.RecyclerViewFooterManager
import pl.fenrira.core.ui.interfaces.ScrollRegistry
import pl.fenrira.core.ui.views.AvatarImageView
import pl.fenrira.core.ui.views.InterceptLinearLayout
import pl.fenrira.core.ui.views.RichTextView
import pl.fenrira.core.ui.views.SelectorLayout
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.EventBus
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.KeyboardListener
import pl.fenrira.core.utils.RecyclerViewUtils
import pl.fenrira.core.utils.StarGradientColors
import pl.fenrira.core.utils.ViewFinder
import pl.fenrira.core.utils.interfaces.DecisionMerger
import app.resources.Colors
import app.resources.Dimens
import app.resources.ResourceIds

/**
 * Serves as its own pull-to-refresh, focus and keyboard-state listener: a refresh gesture forwards
 * to loadMore, focus on the composer collapses the action panel, and keyboard state is stored for
 * setActionVisible.
 */
class TalkViewHelper2(view: View, handler: Handler, private val decisionMerger: DecisionMerger, private val loadMore: () -> Unit) : SwipeRefreshLayout.OnRefreshListener, View.OnFocusChangeListener, KeyboardListener.KeyboardStateListener {
    private var rootView: View?
    private var handler: Handler?
    private val hideRunnable = Runnable { setHeaderLoading(false) }
    private var scrollListener: AppBarScrollListener? = null
    lateinit var context: Context
        private set
    private var user: UserMetadata? = null
    private var draftWatcher: TalkFragment.DraftWatcher? = null
    private var sendBlocked = true
    /**
     * Last value from onKeyboardStateChanged, starting at -1; setActionVisible treats 0 as a state
     * in which opening the panel must wait.
     */
    private var selectedPage = -1
    private var userContainer: ViewGroup? = null
    private var avatar: AvatarImageView? = null
    private var decisionIcon: AppCompatImageView? = null
    private var userHeader: TextView? = null
    private var onlineStatus: TextView? = null
    private var messageList: RecyclerView? = null
    private var swipeContainer: SwipeRefreshLayout? = null
    private var actionFrame: ViewGroup? = null
    private var sysContainer: ViewGroup? = null
    private var sysMessage: TextView? = null
    private var actionContainer: ViewGroup? = null
    private var editor: EditText? = null
    private var sendButton: View? = null
    private var actionFragmentContainer: ViewGroup? = null
    private var actionPager: ViewPager? = null
    private var selector: SelectorLayout? = null
    /**
     * Kept so a later setActionVisible call can cancel a height animation still running before it
     * starts another.
     */
    private var heightAnimator: ValueAnimator? = null

    init {
        rootView = view
        this.handler = handler

        userContainer = view.findViewById(ResourceIds.talk_user)

        avatar = view.findViewById(ResourceIds.talk_avatar)
        decisionIcon = view.findViewById(ResourceIds.nav_decision)
        userHeader = view.findViewById(ResourceIds.talk_user_header)
        onlineStatus = view.findViewById(ResourceIds.talk_user_online)

        messageList = view.findViewById(ResourceIds.messageList)
        swipeContainer = view.findViewById(ResourceIds.swipeContainer)
        actionFrame = view.findViewById(ResourceIds.talk_action_frame)

        messageList?.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
                M(true)
            }

            // VerticalDividerDecoration gives each row its bottom gap, and HeaderSpacingDecoration
            // adds twice the divider size above and/or below rows whose index carries certain flag
            // bits.
            addItemDecoration(VerticalDividerDecoration(resources.getDimensionPixelSize(Dimens.ListVerticalDividerSize), resources.getDimensionPixelSize(Dimens.ListVerticalDividerBottomSize)))
            addItemDecoration(HeaderSpacingDecoration(resources.getDimensionPixelSize(Dimens.ListVerticalDividerSize) * 2))

            (getItemAnimator() as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
        }

        actionFrame?.run {
            sysContainer = findViewById(ResourceIds.talk_sys)
            sysMessage = findViewById(ResourceIds.talk_sys_message)
            actionContainer = findViewById(ResourceIds.talk_action)
            editor = findViewById(ResourceIds.talk_editor)
            sendButton = findViewById(ResourceIds.talk_send)
            actionFragmentContainer = findViewById(ResourceIds.talk_action_fragment)
            actionPager = findViewById(ResourceIds.talk_action_fragment)
            selector = findViewById(ResourceIds.talk_action_selector)

            // The pager gets half the root height minus 100 px, e.g. a 1800 px root gives 800 px;
            // if the root is not laid out yet, its height is still unknown, so the value is
            // applied on the first layout instead.
            rootView?.let { root ->
                if (ViewCompat.isLaidOut(root) && !root.isLayoutRequested()) {
                    actionPager?.minimumHeight = root.height / 2 - 100
                    actionPager?.updateLayoutParams<ViewGroup.LayoutParams> {
                        height = root.height / 2 - 100
                    }
                } else {
                    root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            // Removed before anything else so only the first layout pass sets the
                            // height; later passes, such as resizes, leave it alone.
                            view.removeOnLayoutChangeListener(this)
                            actionPager?.minimumHeight = view.height / 2 - 100
                            actionPager?.updateLayoutParams<ViewGroup.LayoutParams> {
                                height = view.height / 2 - 100
                            }
                        }
                    })
                }
            }

            // Both views report focus to onFocusChange, which closes the action panel without
            // animation.
            editor?.onFocusChangeListener = this@TalkViewHelper2
            sendButton?.onFocusChangeListener = this@TalkViewHelper2

            (editor as? RichTextView)?.onRichTextViewCommitListener = { inputContentInfo, flags, opts ->
                EventBus2.getInstance().post(ContentUriEvent(inputContentInfo.contentUri))
            }
        }

        swipeContainer?.run {
            setColorSchemeResources(Colors.swiperefresh_color_1, Colors.swiperefresh_color_2, Colors.swiperefresh_color_3, Colors.swiperefresh_color_2)
            setOnRefreshListener(this@TalkViewHelper2)
        }

        // The app bar is searched anywhere under the root, which must be a ViewGroup for this
        // cast; with no bar found, no scroll listener is attached.
        val barLayout = ViewFinder.findViewByClass(rootView as ViewGroup, AppBarLayout::class.java) as AppBarLayout?
        if (barLayout != null) {
            scrollListener = AppBarScrollListener(barLayout, 1)
            messageList?.addOnScrollListener(scrollListener!!)
        }

        // Assigned last; the earlier uses of context inside the run blocks resolve to the views'
        // own contexts, because the receiver is closer than this class.
        context = view.context
    }

    /**
     * Footers are added only for adapters that manage footers. The typing holder is built with the
     * current user, which is null if bindUser has not run yet, so bindUser passes the user to it
     * again.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        messageList?.run {
            if (adapter is RecyclerViewFooterManager.ManagerImpl) {
                (adapter as RecyclerViewFooterManager.ManagerImpl).manager.addFooter(TalkFragment.TypingHolder(this@TalkViewHelper2.context, user), 1)
                (adapter as RecyclerViewFooterManager.ManagerImpl).manager.addFooter(TalkFragment.GiftPickerHolder(this@TalkViewHelper2.context), 2)
            }
            // Replaces the layout manager set in init with a new one; a null adapter, as passed by
            // release, leaves the list with no layout manager.
            layoutManager = if (adapter != null) object : LinearLayoutManager(context) {}.apply { M(true) } else null
            this.adapter = adapter
        }
    }

    /**
     * offscreenPageLimit 1 keeps one page on each side of the current one alive. The selector
     * listener is installed even for a null adapter, which is why release clears it right after
     * calling this.
     */
    fun setPagerAdapter(adapter: FragmentStatePagerAdapter?) {
        actionPager?.run {
            scheduleLayoutAnimation()
            offscreenPageLimit = 1
            this.adapter = adapter
            selector?.onSelectorChangeListener = PagerSelectorListener(this, this@TalkViewHelper2)
        }
    }

    /**
     * Ids with no matching view under the root are skipped; passing a null listener clears the
     * clicks on every found view.
     */
    fun setClickListenerForIds(l: View.OnClickListener?, vararg ids: Int) {
        rootView?.run {
            ids
                    .map { this.findViewById<View>(it) }
                    .forEach { it?.let { it.setOnClickListener(l) } }
        }
    }

    /**
     * Order matters: sending is first set from the user's permission, and a restriction found
     * afterwards goes through setSystemMessage with updateSending true, which turns sending off
     * again.
     */
    fun bindUser(user: UserMetadata) {
        this.user = user

        // With an age of 30 the header shows the login followed by ", 30"; an age of 0 or below
        // shows the login alone.
        userHeader?.text = user.login.let { if (user.age > 0) "$it, ${user.age}" else it }
        setOnlineStatus(user.datetimeLast, user.isOnline)
        setSendEnabled(user.canSendMessage)

        val restrictions = user.restrictions
        if (restrictions != null && restrictions.any()) {
            setSystemMessage(restrictions[0].message, true)
        }

        avatar?.let {
            ImageLoader.getInstance().loadUrlWithMode(user.avatar, it.source, 2)

            // A star value of 0 sets no gradient, so the avatar keeps whatever star colors it
            // already had.
            if (user.star != 0) {
                it.avatarStarColors = StarGradientColors.getColorsWithFallback(context, user.star, true)
            }
        }

        decisionIcon?.let {
            val drawable = UserMetadataUtil.getDecisionImage(decisionMerger, user)?.provideDrawable(context)

            it.setImageDrawable(drawable)
            // With no decision drawable the icon is removed from layout with GONE rather than left
            // as an empty space.
            it.visibility = if (drawable != null) View.VISIBLE else View.GONE
        }

        // Gives the typing footer in slot 1 the bound user, since that footer may have been
        // created with a null user.
        messageList?.adapter?.let { if (it is RecyclerViewFooterManager.ManagerImpl) it.manager.getFooter(1)?.let { (it as TalkFragment.TypingHolder).setTypingUser(user) } }
    }

    /**
     * Disabling does three things: it turns off the gift picker footer, makes a press anywhere on
     * talk_container shake the action frame, and turns off every non-group view inside the frame.
     * Enabling removes the interceptor and turns those views back on.
     */
    fun setSendEnabled(enabled: Boolean) {
        sendBlocked = !enabled

        if (messageList?.adapter is RecyclerViewFooterManager.ManagerImpl) {
            (messageList?.adapter as RecyclerViewFooterManager.ManagerImpl).manager.getFooter(2)?.let { (it as TalkFragment.GiftPickerHolder).setGiftEnabled(enabled) }
        }

        actionFrame?.findViewById<InterceptLinearLayout>(ResourceIds.talk_container)?.run {
            if (!enabled)
                setInterceptTouchEvent { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        // Only ACTION_DOWN triggers the shake, so one gesture shakes the frame
                        // once.
                        shakeAction()
                    }
                    false
                }
            else
                setInterceptTouchEvent(null)
        }

        ViewEnabler.setEnabledRecursive(actionFrame as View, enabled)
    }

    fun setComposing(enabled: Boolean) {
        draftWatcher?.isEnabled = enabled
    }

    fun setEditorText(text: String?) {
        editor?.setText(text)
    }

    fun setOnlineStatus(timestamp: String?, online: Boolean) {
        onlineStatus?.let {
            // The timestamp is passed through jc.l_2.j for display, and the activated state
            // carries the online flag for styling.
            it.text = if (timestamp != null) jc.l_2.j(timestamp) else null
            it.isActivated = online
            // Hidden when the timestamp is null or empty, whatever the online flag says.
            it.visibility = if (!timestamp.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Returns at once if the panel is already in the requested state. Opening while the keyboard
     * state is 0 hides the keyboard and retries every 100 ms until onKeyboardStateChanged reports
     * another state.
     */
    fun setActionVisible(visible: Boolean, animate: Boolean = true) {
        if (isActionVisible() == visible) {
            return
        }

        if (visible && selectedPage == 0) {
            handler!!.postDelayed({ setActionVisible(true, animate) }, 100)
            hideKeyboard()
            return
        }

        actionFragmentContainer?.run {
            // Reassigns the layout params after changing the height, so every animation frame
            // requests a new layout of the parent.
            fun updateAnimatedHeight(view: View, animation: ValueAnimator) {
                val layoutParams = view.layoutParams
                layoutParams.height = animation.animatedValue as Int
                view.layoutParams = layoutParams
            }

            val parentView = parent as View
            // Opening targets at least minimumHeight: with a minimum of 800 and a current height
            // of 0, the target is 800; closing always targets 0.
            val newHeight = if (visible) max(minimumHeight, height) else 0

            // Stops any running property animation on the parent and the earlier height animator,
            // so two animations never write the height at once.
            parentView.animate().cancel()
            heightAnimator?.cancel()

            if (animate) {
                heightAnimator = ValueAnimator.ofInt(parentView.height, newHeight).apply {
                    addUpdateListener { updateAnimatedHeight(parentView, it) }
                    // Opening takes 250 ms and closing takes 200 ms.
                    duration = if (visible) 250L else 200L
                }
                heightAnimator?.start()
            } else {
                parentView.layoutParams.height = newHeight
            }

            // Visibility changes before the height animation ends, so isActionVisible already
            // reports the new state to any call made during the animation.
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }

        // Opening hides the keyboard so the two never share the space; closing clears the selector
        // so no page stays marked.
        if (visible) {
            hideKeyboard()
        } else {
            selector?.clearSelection()
        }
    }

    /**
     * SwipeRefreshLayout keeps its spinner until the owner calls setRefreshing(false) once loading
     * ends.
     */
    override fun onRefresh() {
        loadMore.invoke()
    }

    fun setRefreshEnabled(enabled: Boolean) {
        swipeContainer?.isEnabled = enabled
    }

    fun setRefreshing(refreshing: Boolean) {
        swipeContainer?.isRefreshing = refreshing
    }

    /**
     * The frame is activated only if the message and both message views are present. With
     * updateSending true, sending is off while a message shows and on otherwise; with false,
     * sending is always turned on.
     */
    fun setSystemMessage(message: String?, updateSending: Boolean) {
        actionFrame?.run {
            isActivated = message != null && sysContainer != null && sysMessage != null
            if (isActivated) {
                sysContainer!!.visibility = View.VISIBLE
                sysMessage!!.text = message
            } else {
                sysContainer?.visibility = View.GONE
                sysMessage?.text = null
            }
        }

        if (updateSending) {
            setSendEnabled(!(actionFrame?.isActivated ?: false))
        } else {
            setSendEnabled(true)
        }
    }

    /**
     * The old watcher is removed before the new one is added, so edits are never reported twice;
     * passing null only detaches.
     */
    fun setTextWatcher(watcher: TalkFragment.DraftWatcher?) {
        draftWatcher?.let { editor?.removeTextChangedListener(it) }
        watcher?.let { editor?.addTextChangedListener(it) }
        draftWatcher = watcher
    }

    fun setFooterLoading(loading: Boolean, userVisibleHint: Boolean) {
        (messageList?.adapter as RecyclerViewFooterManager.ManagerImpl?)?.let { adapter ->
            (adapter.manager.getFooter(2) as TalkFragment.GiftPickerHolder?)?.let {
                // Holds the footer's visibility before the request, so it can be compared with the
                // requested state below.
                val changed = it.isVisible
                if (loading) {
                    it.setGiftListener(GiftListener())
                    it.requestShow()
                } else {
                    it.setGiftListener(null)
                    it.requestHide()
                }

                // A scroll-to-bottom listener is added only when the footer really flips while the
                // screen is visible, e.g. from hidden to shown with loading true; repeating the
                // same state adds nothing.
                if (userVisibleHint && changed != loading && adapter is ScrollRegistry) {
                    (adapter as ScrollRegistry).addListener(object : ScrollRegistry.ScrollListener {
                        override fun onScrolled(dx: Int, dy: Int) {
                            scrollToBottom()
                        }
                    })
                }
            }
        }
    }

    /**
     * animate defaults to the loading flag, so showing is animated and hiding is not unless a
     * caller says otherwise.
     */
    fun setHeaderLoading(loading: Boolean, animate: Boolean = loading, scrollIfVisible: Boolean = true) {
        // Clearing the pending auto-hide first means each show restarts the 3 s window: calls at 0
        // s and 2 s hide the footer at 5 s.
        handler!!.removeCallbacks(hideRunnable)
        (messageList?.adapter as RecyclerViewFooterManager.ManagerImpl?)?.let { adapter ->
            (adapter.manager.getFooter(1) as TalkFragment.TypingHolder?)?.let { view ->
                val changed = view.isVisible
                if (loading) {
                    view.requestShow()
                    handler!!.postDelayed(hideRunnable, 3000)
                } else {
                    view.requestHide()
                }

                if (scrollIfVisible && changed != loading && adapter is ScrollRegistry) {
                    (adapter as ScrollRegistry).addListener(HeaderScrollListener(adapter, animate, this@TalkViewHelper2))
                }
            }
        }
    }

    fun stopScrolling() {
        messageList?.stopScroll()
    }

    fun isAtTop(): Boolean {
        // Reports false when there is no list.
        return messageList?.let { RecyclerViewUtils.canScrollFurther(it, false, 10) } ?: false
    }

    /**
     * Unless forced, the list first tries to stick to the bottom, and nothing more happens if it
     * did. Otherwise any fling stops, and the list jumps to last - first plus the visible span.
     * For example, first 5 and last 25 with items 10 to 18 visible gives an offset of 8 and a
     * target of 28.
     */
    fun scrollToPositionSafe(first: Int, last: Int, force: Boolean) {
        messageList?.let { list ->
            if (!force && scrollToBottomIfNeeded()) {
                return
            }

            stopScrolling()

            // The jump also needs a valid range: first above 0, last not -1, and first different
            // from last.
            if ((force || !RecyclerViewUtils.canScrollFurther(list, false, 10)) && first > 0 && last != -1 && first != last) {
                val offset = (list.layoutManager as LinearLayoutManager).run {
                    findLastVisibleItemPosition() - findFirstVisibleItemPosition()
                }

                (list.layoutManager as LinearLayoutManager).scrollToPosition(last - first + offset)
            }
        }
    }

    fun getTextInput(): String? {
        return editor?.text?.let { jc.l_2.t0(it) }?.toString()?.nullIfBlank()
    }

    /**
     * Only the first message's type is checked. A "proposal" or "plug" shows the gift footer; any
     * other type, or an empty list, hides it only when isStarch is true, and with false nothing
     * changes.
     */
    fun bindMessages(messages: List<MessageData>, isStarch: Boolean = true, userVisibleHint: Boolean) {
        if (messages.any() && (messages.first().type == "proposal" || messages.first().type == "plug")) {
            setFooterLoading(true, userVisibleHint)
        } else if (isStarch) {
            setFooterLoading(false, userVisibleHint)
        }
    }

    /**
     * Focus on the editor or the send button closes the panel at once, without animation, so it
     * does not stay open beside the keyboard.
     */
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if ((view === editor || view === sendButton) && hasFocus) {
            setActionVisible(false, false)
        }
    }

    /**
     * Acts only when the list is idle, unless forced. The gap to the bottom is range - offset -
     * extent; for example 5000 - 3198 - 1800 = 2 px, which is within 2 dp on any density of 1 or
     * more, so the list snaps down. Returns true only when it scrolled.
     */
    fun scrollToBottomIfNeeded(force: Boolean = false): Boolean {
        if (messageList != null && (force || messageList!!.scrollState == RecyclerView.SCROLL_STATE_IDLE)) {
            val extent = messageList!!.computeVerticalScrollExtent()
            val offset = messageList!!.computeVerticalScrollOffset()
            val range = messageList!!.computeVerticalScrollRange()

            if (force || Math.abs(range - offset - extent) <= AppHelpers.dpToPixels(messageList!!.resources.displayMetrics, 2)) {
                scrollToBottom()
                return true
            }
        }
        return false
    }

    fun scrollToBottom() {
        (messageList?.layoutManager as? LinearLayoutManager)?.run {
            // Jumps without animation to the last adapter position.
            scrollToPosition(itemCount - 1)
        }
    }

    fun appendText(text: String?) {
        editor?.append(text)
    }

    /**
     * Undoes the constructor's wiring: focus listeners, adapters, selector listener, handler work,
     * the scroll listener and the text watcher. The EventBus2 calls act on the instance returned
     * by getInstance, not on anything owned by this helper.
     */
    fun release() {
        editor?.onFocusChangeListener = null
        sendButton?.onFocusChangeListener = null

        setAdapter(null)
        // Installs a new selector listener, which the next line clears.
        setPagerAdapter(null)
        selector?.onSelectorChangeListener = null

        // A null token removes every pending callback and message, including the auto-hide and any
        // retries from setActionVisible.
        handler?.removeCallbacksAndMessages(null)
        handler = null

        EventBus2.getInstance().run {
            interruptWorker()
            clearListeners()
        }

        scrollListener?.let { messageList?.removeOnScrollListener(it); scrollListener = null }

        setTextWatcher(null)

        rootView = null
    }

    fun hideKeyboard() {
        val manager = context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(rootView?.windowToken, 0)
    }

    /**
     * Stored only; setActionVisible reads it to decide whether opening has to wait.
     */
    override fun onKeyboardStateChanged(state: Int) {
        selectedPage = state
    }

    fun isActionVisible(): Boolean {
        return actionFragmentContainer != null && actionFragmentContainer!!.visibility == View.VISIBLE
    }

    /**
     * Skips select when the panel is open on the requested page already; force selects it anyway.
     */
    fun selectAction(page: Int, force: Boolean = false) {
        selector?.run {
            if (!isActionVisible() || force || selected?.index != page) {
                select(page)
            }
        }
    }

    /**
     * Rotates the frame through 5, -5, 3, -3 and 0 degrees in 300 ms, using a hardware layer while
     * it animates; the view is handed to ShakeAnimatorListener.
     */
    fun shakeAction() {
        actionFrame?.let {
            val animator = ObjectAnimator.ofFloat(it, "rotation", 5f, -5f, 3f, -3f, 0f).apply {
                duration = 300
                interpolator = AccelerateDecelerateInterpolator()
            }

            animator.addListener(ShakeAnimatorListener(it))
            it.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            animator.start()
        }
    }

    /**
     * Mirrors whether the list is scrolled into the app bar's selected state, writing only when
     * that state changes.
     */
    private class AppBarScrollListener(private val view: View, private val edgeDistance: Int) : RecyclerView.OnScrollListener() {
        private var wasScrolled = false

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            // Acts only when the stored flag differs from the current result; it then updates both
            // the bar and the flag. Because the flag starts false, the first scroll away from the
            // top selects the bar.
            wasScrolled.takeIf { it != isScrolled(recyclerView) }?.run { view.isSelected = isScrolled(recyclerView).also { wasScrolled = it } }
        }

        // True when the list can still scroll in the given direction or its first item is not fully shown.
        fun isScrolled(recyclerView: RecyclerView): Boolean {
            // With a missing or non-linear layout manager, the first part counts as true, so the
            // list always counts as scrolled.
            return (if (recyclerView.layoutManager != null && recyclerView.layoutManager is LinearLayoutManager) (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() > 0 else true) || recyclerView.canScrollVertically(edgeDistance)
        }
    }

    companion object

    /**
     * Only rows whose holder implements IndexHolder are spaced, and the first matching bit wins:
     * 0x20 adds top space, else 0x80 adds bottom space, else 4 adds both. An index of 0xA0 has
     * both 0x20 and 0x80 set, so it gets top space only.
     */
    private class HeaderSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            (parent.getChildViewHolder(view) as? IndexHolder)?.index.apply {
                if (this?.and(0x20) == 0x20) {
                    outRect.top = spacing
                } else if (this?.and(0x80) == 0x80) {
                    outRect.bottom = spacing
                } else if (this?.and(4) == 4) {
                    outRect.bottom = spacing
                    outRect.top = spacing
                }
            }
        }
    }

    /**
     * Footer rows get no gap; every other row gets itemSpacing below it, except one end row that
     * gets bottomSpacing: position 0 when manager.w() is true and manager.x() is false, and the
     * last position otherwise. For example, with 10 rows in the second case, position 9 gets
     * bottomSpacing.
     */
    private class VerticalDividerDecoration(private val itemSpacing: Int, private val bottomSpacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val manager = parent.layoutManager as LinearLayoutManager
            val holder = parent.getChildViewHolder(view)

            if (holder is RecyclerViewFooterManager.FooterViewHolder) {
                return
            }

            val position = holder.layoutPosition

            if (manager.w() && !manager.x()) {
                if (position == 0) {
                    outRect.bottom = bottomSpacing
                } else {
                    outRect.bottom = itemSpacing
                }
            } else {
                if (position == manager.itemCount - 1) {
                    outRect.bottom = bottomSpacing
                } else {
                    outRect.bottom = itemSpacing
                }
            }
        }
    }

    /**
     * Made for disabling/enabling group of views.
     */
    object ViewEnabler {
        /**
         * Group views keep their own enabled flag; they pass the call on to their children, so
         * only non-group views are switched. The exclude list is checked only for views matched by
         * this call.
         */
        fun setEnabledRecursive(v: View, enabled: Boolean, vararg exclude: View) {
            if (v is ViewGroup) {
                // While disabled, each group asks its ancestors not to intercept touches; enabling
                // lifts that request.
                v.requestDisallowInterceptTouchEvent(!enabled)
                val childCount = v.childCount
                for (i in 0 until childCount) {
                    v.getChildAt(i).let { setEnabledRecursive(it, enabled) }
                }
            } else if (!exclude.contains(v)) {
                v.isEnabled = enabled
            }
        }
    }
}
