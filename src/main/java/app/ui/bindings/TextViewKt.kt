/*
 * Turns model objects into TextView content, mostly by building styled text in a
 * SpannableStringBuilder and freezing it into an immutable SpannedString before setText. The
 * setters share no state. Those that add tappable parts also switch the view to
 * LinkMovementMethod, which is what routes taps to clickable spans. Icon and image sizes are dp
 * values multiplied by display density.
 */
@file:JvmName("TextViewKt")

package app.ui.bindings

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.decision.Decision
import app.resources.R
import drawable.ScaledDrawable
import kotlin.math.roundToInt
import pl.fenrira.core.extensions.appendClickable
import pl.fenrira.core.extensions.appendImage
import pl.fenrira.core.extensions.appendCallbackSpan
import pl.fenrira.core.models.ClosestLocation
import pl.fenrira.core.models.Feature
import pl.fenrira.core.models.Location
import pl.fenrira.core.models.Role
import pl.fenrira.core.models.User2
import pl.fenrira.core.models.User3
import pl.fenrira.core.utils.FeatureTags
import pl.fenrira.core.utils.interfaces.ObjectCallback
import ui.state.RangeFeatureUiState

/**
 * With no ratings only the raw rating is shown. With ratings but no reads the decision_average
 * resource formats both numbers.
 */
fun TextView.setRatingText(rating: Float, ratingCount: Int, readCount: Int) {
    val text = buildString {
        if (ratingCount == 0) {
            append(rating.toString())
        } else {
            if (readCount == 0) {
                append(
                    resources.getString(
                        R.string.decision_average,
                        rating,
                        ratingCount
                    )
                )
            } else {
                // This is a literal string, not a resource. For example, rating 4.5 with 12
                // ratings and 3 reads gives "4.5 z 12".
                append("$rating z $ratingCount")
            }
        }
    }
    setText(text)
}

/**
 * animated selects the wide opaque background with white text. Otherwise the translucent
 * background with dark_stone text is used.
 */
fun TextView.setCounterIndicator(count: Int, animated: Boolean) {
    val backgroundRes: Int
    val tintRes: Int

    if (animated) {
        backgroundRes = R.drawable.counter_indicator_wide
        tintRes = R.color.white
    } else {
        backgroundRes = R.drawable.counter_indicator_wide_translucent
        tintRes = R.color.dark_stone
    }
    setTextColor(ContextCompat.getColor(context, tintRes).let { ColorStateList.valueOf(it) })
    background = ContextCompat.getDrawable(context, backgroundRes)
    text = count.toString()
}

fun TextView.setFeatureText(feature: Feature) {
    // FeatureTags provides buildClickableText as a member extension, hence the with block.
    // FeatureSpanFactory.createFeatureSpan is passed in as the builderAction.
    var text: CharSequence = with(FeatureTags) { feature.buildClickableText(context, builderAction = FeatureSpanFactory::createFeatureSpan) }
    // No feature text: show a highlighted "fill in" prompt instead
    if (text.isBlank()) {
        text = SpannableStringBuilder().apply {
            val featureFillFillInSize = RelativeSizeSpan(0.85f)
            // Both start offsets are read from the empty builder, so both spans cover the whole
            // prompt: 85% size and active blue.
            val featureFillFillInStart = length
            val fillInColor = ContextCompat.getColor(context, R.color.active_blue)
            val featureFillFillInColor = ForegroundColorSpan(fillInColor)
            val featureFillFillInStart2 = length
            apply {
                append(resources.getString(R.string.feature_fill_in))
            }
            setSpan(
                featureFillFillInColor,
                featureFillFillInStart2,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                featureFillFillInSize,
                featureFillFillInStart,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }.let(::SpannedString)
    }
    setText(text)
}

fun TextView.setRangeText(state: RangeFeatureUiState) {
    // A visibleMax of -1, or one at least selectedMax, shows the exact maximum. For example, min
    // 18, selectedMax 99 and visibleMax 60 give "18 - 60+".
    val maxText = if (state.visibleMax == -1 || state.visibleMax >= state.selectedMax) {
        state.selectedMax.toString()
    } else {
        "${state.visibleMax}+"
    }

    val text =
        "${state.selectedMin} - $maxText"
    setText(text)
}

fun TextView.setLocationText(location: Location?) {
    val text = buildString {
        when (location) {
            is ClosestLocation -> {
                // This return leaves setLocationText itself, not just buildString, so the view
                // keeps whatever text it already had.
                if (location == ClosestLocation.NULL) return
                val (locationName, distance) = location
                // The rounded distance is appended only when it exceeds 1. For example, 2.6
                // appears as 3, while 0.8 shows the name alone.
                if (distance > 1) {
                    append(
                        locationName + ", "
                                + resources.getString(
                            R.string.distance_correct_simple, distance.roundToInt()
                        )
                    )
                } else {
                    append(locationName)
                }
            }
            null -> {
                append(resources.getString(R.string.distance_no_location))
            }
            else -> {
                append(location.name)
            }
        }
    }
    setText(text)
}

fun TextView.setUserName(
    user: User2,
    showAgeInUserName: Boolean?,
    dialogCallback: ObjectCallback<Decision>?
) {
    val text = SpannableStringBuilder().apply {
        // A null or empty name falls back to the login.
        val userName = if (user.name.isNullOrEmpty()) user.login else user.name!!
        append(userName)
        // The age part appears when age is positive or the flag is true. A false flag prints the
        // number. A true or null flag prints a blue tappable "?" that sends an age dialog
        // decision, so age 25 with a null flag shows "Name, ?".
        if (user.age > 0 || showAgeInUserName == true) {
            append(", ")
            if (showAgeInUserName == false) {
                append(user.age.toString())
            } else {
                movementMethod = LinkMovementMethod.getInstance()
                val color = ContextCompat.getColor(context, R.color.active_blue)
                val span = ForegroundColorSpan(color)
                val start = length
                // With a null dialogCallback the "?" is still shown but the tap does nothing.
                appendClickable({ dialogCallback?.accept(Decision.Dialog.ageDialog(user)) }, {
                    append("?")
                })
                setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }
    setText(SpannedString(text))
}

fun TextView.setLoginWithRole(
    user: User3,
    color: Int?
) {
    val text = SpannableStringBuilder().apply {
        // When a color is given, it is spanned over the login only, not over the role icon.
        if (color != null) {
            val span = ForegroundColorSpan(color)
            val start = length
            append(user.login)
            setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            append(user.login)
        }
        // Only the two team roles and the friend role get an icon. Any other role adds nothing
        // after the login.
        val roleRes = when (user.role) {
            Role.RENLABEX_TEAM, Role.RENLABEX_TEAM_TECH -> R.drawable.ic_renlabex_team
            Role.RENLABEX_FRIEND -> R.drawable.ic_renlabex_friends
            else -> null
        }
        val drawable = roleRes?.let { ContextCompat.getDrawable(context, it) }
        if (drawable != null) {
            // This is 16dp in pixels; at density 2.0 that is 32.
            val dp16 = (resources.displayMetrics.density * 16).toInt()
            // Non-breaking spaces keep the icon on the same line as the login.
            append("\u00A0".repeat(2))
            appendImage(drawable, dp16, dp16) { append("+") }
        }
    }
    setText(SpannedString(text))
}

fun TextView.setFillColorForCount(count: Int) {
    val colorRes = when (count) {
        2 -> R.color.fill_color_4
        5 -> R.color.renlabex_blue
        10 -> R.color.fill_color_3
        20 -> R.color.fill_color_2
        50 -> R.color.fill_color_5
        else -> null
    }
    // This uses the same count-to-color mapping as the tip tint. Counts outside 2, 5, 10, 20 and
    // 50 clear the tint.
    ViewCompat.setBackgroundTintList(
        this,
        colorRes?.let { ContextCompat.getColor(context, it) }?.let(ColorStateList::valueOf)
    )
}

fun TextView.setVerifiedStatus(verified: Boolean) {
    // Verified users get the verified label plus a 16dp success icon. Otherwise a blue tappable
    // verify link is shown.
    val text = if (verified) SpannableStringBuilder()
        .apply {
            append(resources.getString(R.string.verified))
            append("\u00A0".repeat(2))
            val size = (resources.displayMetrics.density * 16).toInt()
            ContextCompat.getDrawable(context, R.drawable.ic_success)!!.also { drawable ->
                appendImage(
                    drawable,
                    size,
                    size
                )
            }
        }
        .let(::SpannedString)
    else SpannableStringBuilder()
        .apply {
            // The movement method must be set for the callback span to receive taps.
            movementMethod = LinkMovementMethod.getInstance()
            apply {
                val colorRes = R.color.active_blue
                val color = ContextCompat.getColor(context, colorRes)
                val foregroundColorSpan = ForegroundColorSpan(color)
                val start = length
                // A tap calls navigate with the global verify action.
                appendCallbackSpan({
                    navigate(R.id.action_global_verify)
                }, {
                    append(resources.getString(R.string.verify))
                })
                setSpan(foregroundColorSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        .let(::SpannedString)
    setText(text)
}

fun TextView.setCompoundDrawable2(
    drawable: Drawable?,
    width: Int,
    height: Int
) {
    // Only the left slot changes; the top, right and bottom drawables already on the view are
    // passed back unchanged.
    if (drawable == null) {
        setCompoundDrawablesWithIntrinsicBounds(
            null,
            compoundDrawables[1],
            compoundDrawables[2],
            compoundDrawables[3]
        )
    } else {
        // width and height are in dp. For example, 24 at density 3.0 becomes 72 pixels.
        val scaledIcon = ScaledDrawable(
            drawable,
            (resources.displayMetrics.density * width).roundToInt(),
            (resources.displayMetrics.density * height).roundToInt()
        )
        setCompoundDrawablesWithIntrinsicBounds(
            scaledIcon,
            compoundDrawables[1],
            compoundDrawables[2],
            compoundDrawables[3]
        )
    }
}
