// Stand-in for the LastAdapter library (com.github.nitrico.lastadapter, not served by any
// registry): a row type, i.e. a data-binding layout and the variable id the item is set on.
package com.github.nitrico.lastadapter

import androidx.databinding.ViewDataBinding

abstract class AbsType<B : ViewDataBinding>(
    val layout: Int,
    /** Binding variable the item is set on; null uses the adapter's variable. */
    val variable: Int? = null,
)
