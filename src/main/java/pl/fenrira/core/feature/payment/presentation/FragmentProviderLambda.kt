/*
 * Supplies the same fragment it was constructed with on every call.
 */
package pl.fenrira.core.feature.payment.presentation

import androidx.fragment.app.Fragment
import kotlin.jvm.functions.Function0

private class FragmentProviderLambda(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
