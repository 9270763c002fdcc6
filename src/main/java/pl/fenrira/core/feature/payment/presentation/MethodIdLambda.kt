/*
 * Maps a BundlePrice to its id, which may be null, for use as a key-selector function.
 */
package pl.fenrira.core.feature.payment.presentation

import kotlin.jvm.functions.Function1
import app.payment.model.BundlePrice

internal object MethodIdLambda : Function1<BundlePrice, String?> {
    override fun invoke(p1: BundlePrice): String? {
        return p1.id
    }
}
