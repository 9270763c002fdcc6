/*
 * Gives fragments several equivalent ways to get a property delegate for their data binding. Every
 * helper ends in a FragmentBindingDelegate, which wraps ViewDataBindingDelegate and casts its
 * value to the binding type the property declares. The ViewBindingDelegates object wraps that
 * again as a ReadOnlyProperty, while createBindingDelegate returns the untyped
 * ViewDataBindingDelegate itself.
 */
package pl.fenrira.core.utils

import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun Fragment.createBindingDelegate(): ViewDataBindingDelegate {
  return ViewDataBindingDelegate(this)
}

/** A fragment's data binding read through ViewDataBindingDelegate, typed as the property asks. */
class FragmentBindingDelegate(fragment: Fragment) {
    private val delegate = ViewDataBindingDelegate(fragment)

    /**
     * The cast is unchecked, so a property typed as the wrong binding class fails with
     * ClassCastException where the value is used, not here.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T : ViewDataBinding> getValue(thisRef: Fragment, property: KProperty<*>): T =
        delegate.getValue(thisRef, property) as T
}

fun Fragment.viewBinding(): FragmentBindingDelegate = FragmentBindingDelegate(this)

/**
 * The fragment parameter defaults to the receiver; passing another fragment ties the delegate to
 * that one instead.
 */
fun Fragment.viewDataBinding(fragment: Fragment = this): FragmentBindingDelegate = FragmentBindingDelegate(fragment)

fun Fragment.dataBinding(): FragmentBindingDelegate = FragmentBindingDelegate(this)

fun bindingDelegate(fragment: Fragment): FragmentBindingDelegate = FragmentBindingDelegate(fragment)

object ViewBindingDelegates {
    private fun <T : ViewDataBinding> typed(fragment: Fragment): ReadOnlyProperty<Fragment, T> {
        val delegate = FragmentBindingDelegate(fragment)
        return ReadOnlyProperty { thisRef, property -> delegate.getValue(thisRef, property) }
    }

    fun <T : ViewDataBinding> create(fragment: Fragment): ReadOnlyProperty<Fragment, T> = typed(fragment)
    fun <T : ViewDataBinding> createBindingDelegate(fragment: Fragment): ReadOnlyProperty<Fragment, T> = typed(fragment)
    fun <T : ViewDataBinding> delegateFor(fragment: Fragment): ReadOnlyProperty<Fragment, T> = typed(fragment)
    fun <T : ViewDataBinding> viewBinding(fragment: Fragment): ReadOnlyProperty<Fragment, T> = typed(fragment)
    fun <T : ViewDataBinding> viewDataBinding(fragment: Fragment): ReadOnlyProperty<Fragment, T> = typed(fragment)
    fun <T : ViewDataBinding> dataBinding(fragment: Fragment): ReadOnlyProperty<Fragment, T> = typed(fragment)
}
