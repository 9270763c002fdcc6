/*
 * Keeps a bottom navigation bar and a bottom sheet holding the menu fragment in step, and relays
 * item selections from both to SelectionCallback observers. Taps on the bar's open or close item
 * toggle the sheet through show() and hide(). Other bar taps are debounced by 33 ms before
 * reaching observers, while taps inside the MenuFragment reach them at once. show() and hide()
 * post a block on the bar's next animation frame, replacing any still-pending one; the block swaps
 * the bar's menu and width, notifies observers, sets the sheet state and animates the bar. The
 * animating flag is shared by these blocks and the animation listeners, and sheet state changes
 * feed back into the same path, with each listener registration paired with a Disposable2 that
 * removes it.
 */
package pl.renlabex.app.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Rect
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.OvershootInterpolator
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentOnAttachListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import kotlin.math.min
import pl.renlabex.app.R
import pl.renlabex.app.ui.fragments.MenuFragment
import pl.fenrira.core.extensions.disposeWhenCreated
import pl.fenrira.core.extensions.getRootView2
import pl.fenrira.core.extensions.playAnimators
import pl.fenrira.core.ui.views.BottomNavigationView
import pl.fenrira.core.ui.views.NavigationView
import pl.fenrira.core.utils.RunOnce
import pl.fenrira.core.utils.interfaces.Disposable2
import pl.fenrira.core.utils.interfaces.SelectionController
import pl.fenrira.core.utils.interfaces.SelectionController.SelectionCallback
import pl.fenrira.core.utils.interfaces.lazyValue

/**
 * keepSelection gets first say in updateSelection. bottomSheetBehavior is reconfigured in init, so
 * any fit, hiding, peek height or state set on it beforehand is overwritten.
 */
class MainMenuController(private val activity : FragmentActivity,
                         private val bottomNavigationView: BottomNavigationView,
                         private val bottomSheetBehavior: BottomSheetBehavior<View>,
                         private val keepSelection: KeyHandler) : SelectionController {
    
    companion object {
        /**
         * Every log line of this class goes out under the MenuImpl tag.
         */
        private fun log(text : String) {
            logging.Logger2.tag("MenuImpl").e(text)
        }
    }
    
    /**
     * The MenuFragment whose selection callbacks are currently registered. It is null until one is
     * found or attached, and again after disposal; while it is null, clearSelection and
     * updateSelection skip it.
     */
    private var menuFragment : MenuFragment? = null
    /**
     * A view has no handler until it is attached to a window, so the main looper is used instead.
     * The debounced bar selections run on this handler.
     */
    private val handler = bottomNavigationView.handler ?: Handler(activity.mainLooper)
    
    /**
     * True from the start of a bar animation until it ends or is cancelled. While it is set,
     * show() does nothing, and hide() is skipped unless it was triggered by the sheet collapsing.
     */
    private var animating = false
    /**
     * The last visibility change posted to the bar. It starts as an empty block so the first
     * removeCallbacks has something harmless to remove.
     */
    private var pendingRunnable : Runnable = RunOnce { }
    
    // forwards every callback call to all registered callbacks
    private val mCallbackDispatcher by lazyValue<SelectionCallback> {
        // Observers are added and removed through registerCallback and unregisterCallback.
        object : SelectionCallback {
            override fun onSelectionChanged(menu: SelectionController, revealing : Boolean) {
                forEachObserver {
                    onSelectionChanged(menu, revealing)
                }
            }
            
            override fun onItemSelectionChanged(menu: SelectionController, itemId : Int, reselected : Boolean) {
                forEachObserver {
                    onItemSelectionChanged(menu, itemId, reselected)
                }
            }
        }
    }
    
    init {
        disposeWhenCreated(activity) {
            // Listens to the menu fragment's own items; reselecting an item there is ignored.
            val fragmentSelectionListener = object : NavigationView.OnNavigationItemSelectedListener,
                                                     NavigationView.OnNavigationItemReselectedListener {
                override fun onNavigationItemSelected(menuItem : MenuItem): Boolean {
                    // Fragment selections reach observers at once with reselected false, without
                    // the bar's 33 ms debounce.
                    mCallbackDispatcher.createDefault().onItemSelectionChanged(this@MainMenuController, menuItem.itemId, false)
                    return false
                }
                
                override fun onNavigationItemReselected(menuItem : MenuItem) {
                }
            }
            
            // Used only when no MenuFragment exists yet. Each newly attached one is hooked after
            // the previous one is unhooked, so this listener never serves two fragments.
            val attachListener = FragmentOnAttachListener { _, fragment ->
                if(fragment is MenuFragment) {
                    menuFragment?.unregisterOnNavigationItemSelectedCallback(fragmentSelectionListener)
                    menuFragment?.unregisterOnNavigationItemReselectedCallback(fragmentSelectionListener)
                    menuFragment = fragment
                    fragment.registerOnNavigationItemSelectedCallback(fragmentSelectionListener)
                    fragment.registerOnNavigationItemReselectedCallback(fragmentSelectionListener)
                }
            }
            
            // A MenuFragment already in the manager is hooked right away, and the attach listener
            // is then never added, so later replacements of it are not picked up.
            activity.supportFragmentManager // register fragment listener
                    .fragments
                    .filterIsInstance<MenuFragment>()
                    .firstOrNull()
                    ?.apply {
                        menuFragment = this@apply
                        registerOnNavigationItemSelectedCallback(fragmentSelectionListener)
                        registerOnNavigationItemReselectedCallback(fragmentSelectionListener)
                    }
                    ?: activity.supportFragmentManager.addFragmentOnAttachListener(attachListener)
            
            
            // Returned to disposeWhenCreated. onDispose reverses every registration made above and
            // drops the fragment reference.
            object : Disposable2 {
                override fun onDispose() {
                    activity.supportFragmentManager.removeFragmentOnAttachListener(attachListener)
                    menuFragment?.unregisterOnNavigationItemSelectedCallback(fragmentSelectionListener)
                    menuFragment?.unregisterOnNavigationItemReselectedCallback(fragmentSelectionListener)
                    menuFragment = null
                }
            }
        }
        
        disposeWhenCreated(activity) {
            val navigationListener = object : BottomNavigationView.ReselectedListener,
                                              BottomNavigationView.SelectedListener {
                private var lastRunnable : Runnable = Runnable { }
                
                // Cancels the previously posted action before posting the new one, so of several
                // bar taps within 33 ms only the last reaches observers. For example, two taps on
                // different items 10 ms apart dispatch just the second.
                private fun postDelayedAction(action : Runnable) {
                    handler.removeCallbacks(lastRunnable)
                    lastRunnable = action
                    handler.postDelayed(lastRunnable, 33)
                }
                
                override fun onNavigationItemReselected(menuItem : MenuItem) {
                    postDelayedAction {
                        mCallbackDispatcher.createDefault().onItemSelectionChanged(this@MainMenuController, menuItem.itemId, true)
                    }
                }
                
                override fun onNavigationItemSelected(menuItem : MenuItem): Boolean {
                    // The open and close items never reach observers. They only toggle the sheet
                    // according to its current state, and true is returned to the bar for them.
                    if(menuItem.itemId == R.id.open_menu || menuItem.itemId == R.id.close_menu) {
                        when {
                            isShown() -> hide()
                            else -> show()
                        }
                        
                        return true
                    }
                    
                    postDelayedAction {
                        mCallbackDispatcher.createDefault().onItemSelectionChanged(this@MainMenuController, menuItem.itemId, false)
                    }
                    
                    return false
                }
            }
            
            // One object serves both roles, so it is added to and removed from both callback
            // lists.
            bottomNavigationView.addSelectedCallback(navigationListener)
            bottomNavigationView.addReselectedCallback(navigationListener)
            
            object : Disposable2 {
                override fun onDispose() {
                    bottomNavigationView.removeSelectedCallback(navigationListener)
                    bottomNavigationView.removeReselectedCallback(navigationListener)
                }
            }
        }
        
        disposeWhenCreated(activity) {
            // The !! fails immediately if the activity's root view has no dim_background.
            val dim = activity.getRootView2().findViewById<View>(R.id.dim_background)!!
            
            val stateListener = object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet : View, slideOffset : Float) {
                    // slideOffset runs from 0 when collapsed to 1 when expanded, so the dim grows
                    // at three quarters of the offset and stops at 0.45. An offset of 0.4 gives
                    // 0.3, and anything from 0.6 up gives 0.45.
                    dim.alpha = min(slideOffset * 0.75f, 0.45f)
                }
                
                override fun onStateChanged(bottomSheet : View, newState : Int) {
                    when(newState) {
                        // With peekHeight 0 a collapsed sheet shows nothing, so collapsing runs
                        // the hide sequence, and passing true makes it run even during a bar
                        // animation. Reaching hidden posts the ordinary guarded hide.
                        STATE_COLLAPSED -> postVisibilityChange(true)
                        STATE_HIDDEN -> postVisibilityChange(false)
                    }
                    
                    // The dim takes clicks and focus only while the sheet is not hidden, so it
                    // stops catching touches once the sheet is gone.
                    val interactable = newState != STATE_HIDDEN
                    dim.isClickable = interactable
                    dim.isFocusable = interactable
                    dim.isFocusableInTouchMode = interactable
                }
            }
            
            bottomSheetBehavior.addBottomSheetCallback(stateListener)
            
            object : Disposable2 {
                override fun onDispose() {
                    bottomSheetBehavior.removeBottomSheetCallback(stateListener)
                }
            }
        }
        
        
        // The sheet has no visible collapsed height and starts hidden, so isShown() is false until
        // show() expands it.
        bottomSheetBehavior.isFitToContents = true
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.peekHeight = 0
        
        bottomSheetBehavior.apply {
            state = STATE_HIDDEN
        }
    }
    
    /**
     * Opening shifts the bar right and pops its width, while closing slides it back to no
     * horizontal offset. Every animator starts from the view's current value, so a transition that
     * is cut short continues from where it stopped.
     */
    private fun animateBarTransition(show : Boolean) {
        val animators = when {
            show -> {
                // Distance in pixels between the bar's right edge and the root view's right edge
                // on screen. This is the most the bar can move right without passing the screen
                // edge.
                val openTranslation = Rect().let {
                    val rootRect = Rect()
                    bottomNavigationView.getGlobalVisibleRect(it)
                    bottomNavigationView.rootView.getGlobalVisibleRect(rootRect)
                    
                    (rootRect.right - it.right).toFloat()
                }
                
                // 20 dp in pixels. The shift is the smaller of this and the room available, so at
                // density 3 a bar 200 px from the edge moves 60 px, and one 40 px from it moves 40
                // px.
                val captureTranslation = bottomNavigationView.resources.displayMetrics.density * 20
                
                // The bar overshoots to 1.5 times its width while its first child starts at half
                // width, and both settle at 1.
                arrayOf(
                        ObjectAnimator.ofPropertyValuesHolder(bottomNavigationView,
                                                              PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                                                                                           bottomNavigationView.translationX,
                                                                                           min(openTranslation, captureTranslation))),
                        ObjectAnimator.ofPropertyValuesHolder(bottomNavigationView,
                                                              PropertyValuesHolder.ofFloat(View.SCALE_X, bottomNavigationView.scaleX, 1.5f, 1f)),
                        ObjectAnimator.ofPropertyValuesHolder(bottomNavigationView.getChildAt(0),
                                                              PropertyValuesHolder.ofFloat(View.SCALE_X,
                                                                                           bottomNavigationView.getChildAt(0).scaleX,
                                                                                           0.5f,
                                                                                           1f))
                )
            }
            else -> {
                arrayOf(ObjectAnimator.ofPropertyValuesHolder(bottomNavigationView,
                                                              PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                                                                                           bottomNavigationView.translationX,
                                                                                           0f)))
            }
        }
        
        // 333 ms with an overshoot tension of 2, so the bar travels slightly past its target
        // before settling.
        animators.playAnimators(start = true) {
            duration = 333L
            interpolator = OvershootInterpolator(2f)
            // Cancelling and ending both clear animating through separate listeners, which lets
            // the next show() or hide() proceed.
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator : Animator) {
                    animating = false
                }
                
                override fun onAnimationEnd(animator : Animator) {}
                
                override fun onAnimationRepeat(animator : Animator) {}
                
                override fun onAnimationStart(animator : Animator) {}
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator : Animator) {
                }
                
                override fun onAnimationEnd(animator : Animator) {
                    animating = false
                }
                
                override fun onAnimationRepeat(animator : Animator) {
                }
                
                override fun onAnimationStart(animator : Animator) {
                }
            })
        }
    }
    
    /**
     * Shared by hide() and the sheet callbacks. The posted block always runs when show is true;
     * otherwise it runs only if no bar animation is running and the sheet is still not hidden when
     * it executes.
     */
    private fun postVisibilityChange(show : Boolean) {
        log("should hide")
        
        // Drops a still-pending show or hide, so only the latest request is applied on the next
        // frame.
        bottomNavigationView.removeCallbacks(pendingRunnable)
        pendingRunnable = RunOnce {
            if(show || !animating && isShown()) {
                // The bar goes back to full width with the main menu, and observers hear revealing
                // false before the sheet is hidden.
                bottomNavigationView.layoutParams.width = MATCH_PARENT
                bottomNavigationView.setMenu(R.menu.main_menu)
                
                mCallbackDispatcher.createDefault().onSelectionChanged(this@MainMenuController, false)
                bottomSheetBehavior.state = STATE_HIDDEN
                log("hide")
    
                // animating is set only when the bar is laid out and an animation will actually
                // run and clear it. Otherwise it is forced false so later requests are not
                // blocked.
                when {
                    bottomNavigationView.isLaidOut -> {
                        animating = true
                        animateBarTransition(false)
                    }
                    else -> {
                        animating = false
                    }
                }
            }
        }
    
        // Runs on the next animation frame, so several requests in one frame collapse to the last.
        bottomNavigationView.postOnAnimation(pendingRunnable)
    }
    
    /**
     * Only the fragment's selection is cleared; the bar's selected item stays as it is. Nothing
     * happens if no MenuFragment is hooked.
     */
    override fun clearSelection() {
        menuFragment?.apply {
            clearSelection()
        }
    }
    
    override fun hide() {
        postVisibilityChange(false)
    }
    
    /**
     * Expanded and collapsed both count as shown; only STATE_HIDDEN counts as hidden.
     */
    override fun isShown() : Boolean = bottomSheetBehavior.state != STATE_HIDDEN
    
    override fun registerCallback(callback : SelectionCallback) {
        mCallbackDispatcher.addObserver(callback)
    }
    
    /**
     * Mirrors the hide path, but the posted block applies only if no animation is running and the
     * sheet is hidden when it runs. It then shrinks the bar to wrap its close menu, tells
     * observers revealing true, expands the sheet and animates the bar open. Two open requests in
     * one frame therefore expand the sheet once.
     */
    override fun show() {
        log("should show")

        bottomNavigationView.removeCallbacks(pendingRunnable)
        pendingRunnable = RunOnce {
            if(!animating && !isShown()) {
                bottomNavigationView.layoutParams.run { width = WRAP_CONTENT  }
                bottomNavigationView.setMenu(R.menu.close_menu)
                
                mCallbackDispatcher.createDefault().onSelectionChanged(this@MainMenuController, true)
                bottomSheetBehavior.state = STATE_EXPANDED
                log("show")
                
                when {
                    bottomNavigationView.isLaidOut -> {
                        animating = true
                        animateBarTransition(true)
                    }
                    else -> {
                        animating = false
                    }
                }
            }
        }
        
        bottomNavigationView.postOnAnimation(pendingRunnable)
    }
    
    override fun unregisterCallback(victim : SelectionCallback) {
        mCallbackDispatcher.removeObserver(victim)
    }
    
    /**
     * Returns false and changes nothing when keepSelection handles the id. Otherwise the menu
     * fragment is asked first: if it owns the id, the bar is given -1 instead; if not, the bar
     * selects the id itself. True is returned in both of these cases.
     */
    override fun updateSelection(itemId : Int): Boolean {
        if(keepSelection.handleKeyCode(itemId))
            return false
        
        menuFragment?.apply {
            if(updateSelection(itemId)) {
                bottomNavigationView.selectedItemId = -1
                return true
            }
        }
        
        bottomNavigationView.selectedItemId = itemId
        return true
    }
    
}
