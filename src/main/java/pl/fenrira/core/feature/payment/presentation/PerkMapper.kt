/*
 * Maps a StarAdvantage to its id. The result is untyped, unlike BundleIdMapper's String?.
 */
package pl.fenrira.core.feature.payment.presentation

import app.payment.model.StarAdvantage

internal object PerkMapper : kotlin.jvm.functions.Function1<StarAdvantage, Any?> {
    override fun invoke(perk: StarAdvantage): Any? = perk.id
}
