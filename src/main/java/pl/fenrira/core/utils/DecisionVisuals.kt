/*
 * Implements DecisionMerger as a stateless object with three lookups: a round badge tinted by the
 * current symbol, an icon chosen by the current/next pair, and a gender-dependent text. HEART and
 * YES are treated as the same decision throughout. A null result means there is no visual for that
 * input.
 */
package pl.fenrira.core.utils

import androidx.core.graphics.drawable.DrawableCompat
import android.graphics.PorterDuff
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.formatted
import pl.fenrira.core.ui.interfaces.fromResource
import pl.fenrira.core.ui.interfaces.transform
import pl.fenrira.core.utils.interfaces.DecisionMerger
import app.resources.Colors
import app.resources.DrawableRes
import app.resources.StringRes
import androidx.core.content.ContextCompat

internal object DecisionVisuals : DecisionMerger {

    /**
     * Only current decides the result and next is ignored. Tints are grouped as HEART/YES,
     * COOL/HIDDEN, HELLO and NO; null and any other symbol, including NEUTRAL, return null before
     * any drawable is built.
     */
    override fun resolveDecision(
        current: DecisionSymbol?,
        next: DecisionSymbol?
    ): DrawableProvider? {
        val color = when (current) {
            DecisionSymbol.HEART,
            DecisionSymbol.YES -> Colors.boom_yes
            DecisionSymbol.COOL,
            DecisionSymbol.HIDDEN -> Colors.boom_cool
            DecisionSymbol.HELLO -> Colors.boom_hello
            DecisionSymbol.NO -> Colors.boom_no
            else -> return null
        }

        // The color resource is resolved inside transform, where a context is supplied. mutate()
        // gives this drawable its own state, so tinting it does not recolor other users of the
        // same resource.
        return DrawableRes.badge_round_bg.fromResource().transform { drawable, context ->
            drawable.mutate().also {
                val tintColor = ContextCompat.getColor(context!!, color)
                // SRC_ATOP paints the tint only over the drawable's opaque pixels, which keeps the
                // badge shape.
                DrawableCompat.setTintMode(it, PorterDuff.Mode.SRC_ATOP)
                DrawableCompat.setTint(it, tintColor)
            }
        }
    }

    /**
     * Pair cases are checked before single-symbol fallbacks, so their order matters. HEART then
     * COOL hits yes_cool, but HEART then YES matches no pair and falls through to ic_decision_yes.
     * A null current always yields null, whatever next is.
     */
    override fun resolveOpposite(
        current: DecisionSymbol?,
        next: DecisionSymbol?
    ): DrawableProvider? = when {
        (current == DecisionSymbol.HEART && next == DecisionSymbol.HEART) ||
            (current == DecisionSymbol.YES && next == DecisionSymbol.YES) ->
            DrawableRes.ic_decision_yes_yes_290.fromResource()

        ((current == DecisionSymbol.HEART || current == DecisionSymbol.YES) && next == DecisionSymbol.COOL) ->
            DrawableRes.ic_decision_yes_cool.fromResource()

        ((current == DecisionSymbol.HEART || current == DecisionSymbol.YES) && next == DecisionSymbol.HELLO) ->
            DrawableRes.ic_decision_yes_hello.fromResource()

        // For HELLO and COOL, HEART and YES count as the same next value.
        current == DecisionSymbol.HELLO && next == DecisionSymbol.HELLO ->
            DrawableRes.ic_decision_hello_hello.fromResource()

        current == DecisionSymbol.HELLO && next == DecisionSymbol.COOL ->
            DrawableRes.ic_decision_hello_cool.fromResource()

        current == DecisionSymbol.HELLO && (next == DecisionSymbol.HEART || next == DecisionSymbol.YES) ->
            DrawableRes.ic_decision_hello_yes.fromResource()

        current == DecisionSymbol.COOL && next == DecisionSymbol.COOL ->
            DrawableRes.ic_decision_cool_cool.fromResource()

        current == DecisionSymbol.COOL && next == DecisionSymbol.HELLO ->
            DrawableRes.ic_decision_cool_hello.fromResource()

        current == DecisionSymbol.COOL && (next == DecisionSymbol.HEART || next == DecisionSymbol.YES) ->
            DrawableRes.ic_decision_cool_yes.fromResource()

        // Reached when no pair matched, for example when next is null, NO, NEUTRAL or HIDDEN.
        current == DecisionSymbol.HEART || current == DecisionSymbol.YES ->
            DrawableRes.ic_decision_yes.fromResource()

        current == DecisionSymbol.COOL ->
            DrawableRes.ic_decision_cool.fromResource()

        current == DecisionSymbol.HELLO ->
            DrawableRes.ic_decision_hello.fromResource()

        current == DecisionSymbol.NO ->
            DrawableRes.ic_decision_no.fromResource()

        // NEUTRAL and HIDDEN never form pairs and only get single icons.
        current == DecisionSymbol.NEUTRAL ->
            DrawableRes.ic_decision_next.fromResource()

        current == DecisionSymbol.HIDDEN ->
            DrawableRes.ic_decision_badge_hide.fromResource()
        else -> null
    }

    /**
     * Yields text in two cases: current is null and next's normalized gender is m or f, or both
     * symbols are set. All other inputs return null.
     */
    override fun resolveDecisionWithReason(
        current: DecisionSymbol?,
        currentGender: String?,
        next: DecisionSymbol?,
        nextGender: String?
    ): TextProvider? {
        if (current == null && next == null) return null

        if (current == null) {
            // Only next's gender counts here, and the text depends on whether next is HIDDEN. For
            // example, HIDDEN with a gender normalized to f gives decision_hidden_f.
            val oppositeGender = GenderUtils.normalize(nextGender.orEmpty())
            when {
                next == DecisionSymbol.HIDDEN && oppositeGender == "m" ->
                    return StringRes.decision_hidden_m.formatted()
                next == DecisionSymbol.HIDDEN && oppositeGender == "f" ->
                    return StringRes.decision_hidden_f.formatted()
                next != DecisionSymbol.HIDDEN && oppositeGender == "m" ->
                    return StringRes.decision_what_m.formatted()
                next != DecisionSymbol.HIDDEN && oppositeGender == "f" ->
                    return StringRes.decision_what_f.formatted()
            }
        }

        if (current != null && next != null) {
            val currentUserGender = GenderUtils.normalize(currentGender.orEmpty())
            val oppositeUserGender = GenderUtils.normalize(nextGender.orEmpty())

            // The symbols themselves do not affect this text, only the two genders. Any pair
            // outside the four m/f combinations falls to boom_all.
            return when {
                currentUserGender == "f" && oppositeUserGender == "m" -> StringRes.boom_female_to_male.formatted()
                currentUserGender == "m" && oppositeUserGender == "f" -> StringRes.boom_male_to_female.formatted()
                currentUserGender == "m" && oppositeUserGender == "m" -> StringRes.boom_male_to_male.formatted()
                currentUserGender == "f" && oppositeUserGender == "f" -> StringRes.boom_female_to_female.formatted()
                else -> StringRes.boom_all.formatted()
            }
        }

        // Reached when current is set and next is null, or when current is null and next's gender
        // normalized to neither m nor f.
        return null
    }
}
