package pl.fenrira.core.feature.payment.presentation

import kotlin.jvm.functions.Function1
import app.payment.model.BundlePrice

/**
 * Stable item id for list diffing; may be null.
 */
internal object MethodIdLambda : Function1<BundlePrice, Long?> {
    override fun invoke(p1: BundlePrice): Long? {
        return p1.id
    }
}
