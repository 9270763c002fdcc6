/*
 * Hosts a menu whose item layout is picked by an ItemSpacing. It swaps the MenuContract
 * implementation that draws the items whenever the spacing changes. All selection events go
 * through one CallbackDelegate, which every navData gets on attach, so a listener set once
 * outlives each swap. Attach and detach keep the current navData's attachment and listener in step
 * with the window. For this reason, setMenu must come before setNavDataFactory or setSeparator: a
 * spacing change in setMenu discards the old navData along with its factory and divider.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import app.menu2.ItemSpacing
import app.menu2.ItemSpacing.DefaultSpacing
import app.menu2.ItemSpacing.FlexSpacing
import app.menu2.ItemSpacing.ListSpacing
import app.menu2.ItemSpacing.SeparatedSpacing
import app.menu2.ItemSpacing.SpreadSpacing
import app.menu2.Menu2
import app.menu2.MenuItem2
import app.menu2.MenuSlot
import app.menu2.MenuSlot.NormalSlot
import app.menu3.FlexMenuLayout
import app.menu3.LinearMenuLayout
import app.menu3.MenuContract
import app.menu3.MenuDataFactory
import app.menu3.MenuView
import app.menu3.SeparatedNavDataFactory
import app.menu3.SpreadNavDataFactory
import java.lang.ref.WeakReference

class NavigationView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var menu: Menu2? = null

    private var viewMethod: ItemSpacing = DefaultSpacing
    private var navData: MenuContract = MenuView(context)

    /**
     * One delegate is created for the whole life of the view; the outer listener is swapped inside
     * it, not here.
     */
    private val callbackDelegate = CallbackDelegate(null)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        navData.attach(this)
        navData.setListener(callbackDelegate)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        navData.detach(this)
        // Clearing the listener keeps a detached navData from sending events.
        navData.setListener(null)
    }

    fun setHeaderLayout(@LayoutRes resId: Int) {
        navData.setSelectedIndex(resId)
    }

    fun setMenu(menu: Menu2, viewMethod: ItemSpacing) {
        // Same menu and same spacing: nothing is rebuilt or rebound.
        if (this.menu == menu && this.viewMethod == viewMethod)
            return

        if (this.viewMethod != viewMethod) {
            // The outgoing navData is put into loading and detached before it is replaced.
            navData.setLoading(true)
            navData.detach(this)
            navData = when (viewMethod) {
                is ListSpacing -> MenuView(context, viewMethod.layoutId).apply { setVerticalGap(viewMethod.spacingPx) }
                is FlexSpacing -> FlexMenuLayout(context, viewMethod.spanCount)
                is SpreadSpacing -> LinearMenuLayout(context, null)
                is SeparatedSpacing -> MenuView(context, null).apply {
                    // A null separatorId gives a null divider; padding is always an empty Rect.
                    setDivider(
                        viewMethod.separatorId?.let { ContextCompat.getDrawable(this@NavigationView2.context, it) },
                        Rect()
                    )
                }
                else -> MenuView(context)
            }

            // When not attached, attachment and the listener wait for onAttachedToWindow.
            if (isAttachedToWindow) {
                navData.attach(this)
                navData.setListener(callbackDelegate)
            }
        }

        this.menu = menu
        this.viewMethod = viewMethod
        // Runs for every accepted call, so a new menu with the same spacing is rebound to the
        // existing navData.
        navData.bindMenu(menu)
    }

    fun setNavDataFactory(factory: MenuDataFactory) {
        navData.setFactory(factory)
    }

    fun setOnNavigationItemSelectedListener(listener: OnItemSelectedListener?) {
        callbackDelegate.setListener(listener)
    }

    /**
     * Throws NullPointerException if getDrawable returns null for separatorRes.
     */
    @Suppress("unused")
    fun setSeparator(@DrawableRes separatorRes: Int, padding: Rect) =
        setSeparator(ContextCompat.getDrawable(context, separatorRes)!!, padding)

    fun setSeparator(drawable: Drawable, padding: Rect) = navData.setDivider(drawable, padding)

    interface OnItemSelectedListener {
        fun onItemSelected(item: MenuItem2): Boolean
        fun onItemReselected(item: MenuItem2)
    }

    private class CallbackDelegate(
        private var listener: OnItemSelectedListener?
    ) : OnItemSelectedListener, MenuContract.MenuListener {
        private var lastItem = WeakReference<MenuItem2?>(null)

        /**
         * With no listener the item counts as not handled.
         */
        override fun onItemSelected(item: MenuItem2) = listener?.onItemSelected(item) ?: false

        override fun onItemReselected(item: MenuItem2) {
            listener?.onItemReselected(item)
        }

        override fun onStateChanged(item: MenuSlot) {
            // Only NormalSlot values are reported; other slots are ignored.
            val value = (item as? NormalSlot)?.value ?: return
            // A value other than lastItem skips onItemSelected and goes straight to reselected,
            // then becomes lastItem. For the same value, onItemSelected runs, and reselected
            // follows only if it does not return true. Because lastItem is weak, a collected item
            // reads as null and is treated as new.
            if (value != lastItem.get() || listener?.onItemSelected(value) != true) {
                listener?.onItemReselected(value)
                lastItem = WeakReference(value)
            }
        }

        fun setListener(listener: OnItemSelectedListener?) {
            this.listener = listener
        }
    }

    companion object {
        /**
         * Calls setMenu first so the factory is applied to the navData that setMenu creates.
         */
        fun setMenuWithResourceIcon(view: NavigationView2, @DrawableRes separatorId: Int, menu: Menu2) {
            view.setMenu(menu, SeparatedSpacing(separatorId))
            view.setNavDataFactory(SeparatedNavDataFactory)
        }

        fun setMenuWithoutIcon(view: NavigationView2, menu: Menu2) {
            view.setMenu(menu, SpreadSpacing)
            view.setNavDataFactory(SpreadNavDataFactory)
        }
    }
}
