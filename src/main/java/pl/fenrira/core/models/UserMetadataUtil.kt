/*
 * Derives what to show for a user's decision from UserMetadata, choosing the state from
 * theirDecision alone. checkDecision sorts a user into hidden (false), positive (true) or neither
 * (null). The image, text and title getters build on that result, while the hidden getters test
 * the hidden state directly. DecisionMerger turns symbols into drawables and texts, and
 * DecisionTextFactory wraps message strings carried in the metadata.
 */
package pl.fenrira.core.models

import android.content.Context
import androidx.core.content.ContextCompat
import app.resources.Colors
import pl.fenrira.core.extensions.withAlpha
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.utils.interfaces.DecisionMerger

object UserMetadataUtil {

    private fun isDecisionHidden(userMetadata: UserMetadata) = userMetadata.theirDecision == DecisionSymbol.HIDDEN

    /**
     * A symbol counts as positive when it is YES or has a subtype above zero. A null symbol, or
     * one with a subtype of zero or less, yields null.
     */
    private fun positiveOrNull(decision: DecisionSymbol?) =
        if (decision == DecisionSymbol.YES || decision?.subtype?.let { it > 0 } == true) decision else null

    //false when their decision is hidden, true when it is positive, null otherwise
    fun checkDecision(user: UserMetadata): Boolean? {
        // Order matters: HIDDEN is tested before the positive check, so it always yields false.
        return  if (isDecisionHidden(user)) false
                else if (user.theirDecision == null) null //only theirs. mine is not taken into account
                else if (positiveOrNull(user.theirDecision) != null) true
                else null
    }

    fun getDecisionColor(context: Context, user: UserMetadata): Int {
        // Hidden gets the opaque cool color, known symbols get their color at 16% or 20% alpha,
        // and any other or null decision falls back to the background color.
        return if (isDecisionHidden(user)) ContextCompat.getColor(context, Colors.boom_cool)
        else user.theirDecision?.let {
            when (it) {
                DecisionSymbol.HEART, DecisionSymbol.YES -> withAlpha(ContextCompat.getColor(context, Colors.boom_yes), 0.16f)
                DecisionSymbol.COOL -> withAlpha(ContextCompat.getColor(context, Colors.boom_cool), 0.16f)
                DecisionSymbol.HELLO -> withAlpha(ContextCompat.getColor(context, Colors.boom_hello), 0.20f)
                else -> null
            }
        } ?: ContextCompat.getColor(context, Colors.background)
    }

    fun getDecisionImage(decisionMerger: DecisionMerger, user: UserMetadata): DrawableProvider? =
        if (checkDecision(user) == true) {
            // Non-positive symbols reach the merger as null, so only positive decisions on either
            // side shape the image.
            decisionMerger.resolveDecision(positiveOrNull(user.theirDecision), positiveOrNull(user.myDecision))
        } else null

    fun getDecisionLast(user: UserMetadata): Long = user.decisionLast

    fun getDecisionText(decisionMerger: DecisionMerger, user: UserMetadata): TextProvider? =
        if (checkDecision(user) != null) {
            // Runs for hidden or positive users. Without a second message the result is null.
            user.decisionMessages?.second?.let { DecisionTextFactory.createText(it) }
        } else null

    fun getDecisionTitle(decisionMerger: DecisionMerger, user: UserMetadata): TextProvider? =
        if (checkDecision(user) != null)
            /**
             * A title from the metadata wins. Otherwise the merger builds one from my positive
             * decision, their raw decision and gender.
             */
            user.decisionMessages?.first?.let { DecisionTextFactory.createText(it) }
                ?: decisionMerger.resolveDecisionWithReason(positiveOrNull(user.myDecision), null, user.theirDecision, user.gender)
        else null

    /**
     * Passes HIDDEN as their side and null for mine.
     */
    fun getHiddenImage(decisionMerger: DecisionMerger, user: UserMetadata): DrawableProvider? =
        if (isDecisionHidden(user)) decisionMerger.resolveDecision(DecisionSymbol.HIDDEN, null) else null

    fun getHiddenTitle(decisionMerger: DecisionMerger, user: UserMetadata): TextProvider? =
        if (isDecisionHidden(user)) decisionMerger.resolveDecisionWithReason(null, null, DecisionSymbol.HIDDEN, user.gender) else null
}
