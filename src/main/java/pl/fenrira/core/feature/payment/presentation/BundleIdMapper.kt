/*
 * Maps a bundle to its id, used as the adapter's row key.
 */
package pl.fenrira.core.feature.payment.presentation

import app.payment.model.LoginItem

internal object BundleIdMapper : kotlin.jvm.functions.Function1<LoginItem, String?> {
    override fun invoke(bundle: LoginItem): String? = bundle.id
}
