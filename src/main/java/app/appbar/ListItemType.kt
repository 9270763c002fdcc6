package app.appbar

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.nitrico.lastadapter.BR
import com.github.nitrico.lastadapter.Holder
import com.github.nitrico.lastadapter.LastAdapter
import com.github.nitrico.lastadapter.Type
import androidx.databinding.ViewDataBinding
import pl.fenrira.core.extensions.setupAsyncDiffer
import pl.fenrira.core.models.ListOf
import pl.fenrira.core.ui.interfaces.RecyclerStateRestorer
import pl.fenrira.core.utils.RecyclerViewUtils
import java.util.WeakHashMap

/**
 * Base Type class for list items which hold a horizontal [RecyclerView]. Extends [Type] and
 * wires the item's create, bind and recycle callbacks to the blocks provided by child classes.
 *
 * @property layoutRes id of the layout used by the [Holder]
 * @property lifecycleOwner [LifecycleOwner] which will be used with AsyncDiffer
 * @property itemCallback [DiffUtil] callback
 * @property pool [RecyclerView.RecycledViewPool] pool for all child items
 */
abstract class ListItemType<T>(
    layoutRes: Int,
    private val lifecycleOwner: LifecycleOwner,
    private val itemCallback: DiffUtil.ItemCallback<T>,
    private val pool: RecyclerView.RecycledViewPool,
) : Type<ViewDataBinding>(layoutRes, BR.item) {

    // no-op configurator for RecyclerViews
    private val recyclerConfigurator: RecyclerView.() -> Unit = {}

    // no-op configurator for AsyncDiffer LastAdapters
    private val adapterConfigurator: LastAdapter.() -> Unit = {}

    // one dispatcher per created holder, so each row's adapter receives only its own data
    private val dispatchers = WeakHashMap<Holder<ViewDataBinding>, RecyclerViewUtils.AdapterDispatcher>()

    /**
     * One helper serves every holder this type creates, so each recycler is attached on create and
     * detached on recycle to keep saved scroll state per item.
     */
    private val viewAttachHelper = RecyclerStateRestorer()

    init {
        // Registration happens in init, so subclasses must not depend on their own constructor
        // having run before these callbacks fire.
        onCreate(::onCreate)
        onBind(::onBind)
        onRecycle(::onRecycle)
    }

    protected open fun onBind(holder: Holder<ViewDataBinding>) {
        // The list is pushed through the holder's dispatcher, which feeds the adapter built in
        // onCreate rather than creating a new adapter per bind.
        val data = bindBlock.invoke(holder)
        @Suppress("UNCHECKED_CAST")
        dispatchers[holder]?.dispatch(data.data as List<Any>)
    }

    protected open fun onCreate(holder: Holder<ViewDataBinding>) {
        val dispatcher = RecyclerViewUtils.AdapterDispatcher().also { dispatchers[holder] = it }
        val recycler = createBlock.invoke(holder).apply {
            // Set before the setup block runs, so setupBlock may replace this horizontal layout
            // manager.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // saved state of the [recycler]
            viewAttachHelper.attachTo(this)

            // block configuring this [recycler]
            itemDecoration.invoke(this)

            // recycler pool of child views
            setRecycledViewPool(this@ListItemType.pool)

            // The adapter is built once per created view; later binds only dispatch new data into
            // it.
            setupAsyncDiffer(this@ListItemType.lifecycleOwner, dispatcher, this@ListItemType.itemCallback) {
                buildBlock.invoke(this)
            }
        }
    }

    protected open fun onRecycle(holder: Holder<ViewDataBinding>) {
        // createBlock must return the same RecyclerView for a holder on every call, or the detach
        // here misses the view attached in onCreate.
        val recycler = createBlock.invoke(holder)
        viewAttachHelper.detachFrom(recycler)
    }

    /** Child classes override this method to provide a [ListOf] for the item's [LastAdapter]. */
    protected abstract val bindBlock: Holder<*>.() -> ListOf<T>

    /**
     * Child classes override this field to provide a [RecyclerView] to which an AsyncDiffer
     * [Adapter] will be attached to it.
     */
    protected abstract val createBlock: Holder<*>.() -> RecyclerView

    /**
     * Child classes override this method to configure the [LastAdapter] which is created using
     * AsyncDiffer.
     */
    protected abstract val buildBlock: LastAdapter.() -> Unit

    /** Child classes override this field to configure the [RecyclerView] for this object. */
    protected abstract val itemDecoration: RecyclerView.() -> Unit
}
