// Stand-in for the LastAdapter library (com.github.nitrico.lastadapter, not served by any
// registry): a row type with the callbacks LastAdapter runs on its holders.
package com.github.nitrico.lastadapter

import androidx.databinding.ViewDataBinding

open class Type<B : ViewDataBinding>(layout: Int, variable: Int? = null) : AbsType<B>(layout, variable) {
    internal var createAction: ((Holder<B>) -> Unit)? = null
    internal var bindAction: ((Holder<B>) -> Unit)? = null
    internal var clickAction: ((Holder<B>) -> Unit)? = null
    internal var longClickAction: ((Holder<B>) -> Unit)? = null
    internal var recycleAction: ((Holder<B>) -> Unit)? = null

    /** Runs once when a holder of this type is created. */
    fun onCreate(action: (Holder<B>) -> Unit): Type<B> = apply { createAction = action }

    /** Runs after the item is set on the binding, on every bind. */
    fun onBind(action: (Holder<B>) -> Unit): Type<B> = apply { bindAction = action }

    /** Runs when the row's view is clicked. */
    fun onClick(action: (Holder<B>) -> Unit): Type<B> = apply { clickAction = action }

    /** Runs when the row's view is long-clicked; the long click counts as handled. */
    fun onLongClick(action: (Holder<B>) -> Unit): Type<B> = apply { longClickAction = action }

    /** Runs when the holder is recycled. */
    fun onRecycle(action: (Holder<B>) -> Unit): Type<B> = apply { recycleAction = action }
}
