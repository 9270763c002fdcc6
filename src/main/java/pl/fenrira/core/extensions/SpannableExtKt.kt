/*
 * Builds styled Spanned text: font spans, clickable and navigation links, inline images and an
 * avatar-plus-login label. Each append helper records the builder's length, lets builderAction
 * append text, then spans exactly what was appended, using SPAN_INCLUSIVE_EXCLUSIVE so text
 * inserted at the start joins the span and text at the end does not. buildAvatarLoginText combines
 * an image span, profileLinkSpan and mediumSpan into one immutable SpannedString.
 */
package pl.fenrira.core.extensions

import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.MetricAffectingSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import pl.fenrira.core.App
import pl.fenrira.core.events.profil.ProfileOpenEvent
import pl.fenrira.core.models.User1
import pl.fenrira.core.utils.EventBus2
import pl.fenrira.core.utils.interfaces.CenteredImageSpan
import pl.fenrira.core.utils.interfaces.DrawableTextTarget
import pl.fenrira.core.utils.interfaces.NavigationLinkSpan
import pl.fenrira.core.utils.interfaces.TypefaceSpan
import app.resources.FontRes
import app.resources.ResourceIds

/**
 * Each font span is created on first use, and every later call returns that same instance; the !!
 * throws if the font cannot be loaded.
 */
private val regularFontSpan = lazy { TypefaceSpan(ResourcesCompat.getFont(App.getContext(), FontRes.poppins_regular)!!) }
private val mediumFontSpan = lazy { TypefaceSpan(ResourcesCompat.getFont(App.getContext(), FontRes.poppins_medium)!!) }
private val semiBoldFontSpan = lazy { TypefaceSpan(ResourcesCompat.getFont(App.getContext(), FontRes.poppins_semi_bold)!!) }

/**
 * NavigationLinkSpan gets two lambdas: one navigates to the profile with the login (empty if null)
 * and photo id 0, the other posts a ProfileOpenEvent with the id, login and zero views.
 */
fun User1.profileLinkSpan(): ClickableSpan = NavigationLinkSpan({
    val navArgs = bundleOf(
        "userLogin" to login.orEmpty(),
        "selectedPhotoId" to 0,
    )
    navigate(ResourceIds.action_global_profile, navArgs)
}, {
    EventBus2.getInstance().post(
        ProfileOpenEvent.ProfileOpenEventBuilder()
            .withUserId(id)
            .withLogin(login)
            .withViews(0)
            .build()
    )
})

fun SpannableStringBuilder.appendClickable(
    onClick: (View) -> Unit,
    builderAction: SpannableStringBuilder.() -> Unit,
) = apply {
    val span = object : ClickableSpan() {
        override fun onClick(widget: View) = onClick(widget)
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The span keeps the default link drawing but turns the underline off.
            ds.isUnderlineText = false
        }
    }
    val start = length
    this.builderAction()
    // Example: with 5 characters already in the builder and builderAction appending "abc", the
    // span covers 5 to 8.
    this.setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

fun mediumSpan(): MetricAffectingSpan = mediumFontSpan.value

fun regularSpan(): MetricAffectingSpan = regularFontSpan.value

fun semiBoldSpan(): MetricAffectingSpan = semiBoldFontSpan.value

fun SpannableStringBuilder.appendImage(
    image: Drawable,
    width: Int = image.intrinsicWidth,
    height: Int = image.intrinsicHeight,
    builderAction: SpannableStringBuilder.() -> Unit = { append("+") },
) = apply {
    // Bounds are set on the passed drawable itself; for a drawable with no intrinsic size the
    // default width and height are -1.
    image.setBounds(0, 0, width, height)
    val span = CenteredImageSpan(image)
    // The default "+" is only a placeholder character for the image span to draw over.
    val start = length
    this.builderAction()
    this.setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

fun SpannableStringBuilder.appendMedium(
    builderAction: SpannableStringBuilder.() -> Unit
) = apply {
    // Unlike mediumSpan, this loads the font and builds a new span on every call.
    val span = TypefaceSpan(ResourcesCompat.getFont(App.getContext(), FontRes.poppins_medium)!!)
    val start = length
    this.builderAction()
    this.setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

fun SpannableStringBuilder.appendCallbackSpan(
    block: NavController.() -> Unit,
    builderAction: SpannableStringBuilder.() -> Unit,
) = apply {
    // The second lambda is empty here, unlike in profileLinkSpan.
    val span = NavigationLinkSpan(block, {})
    val start = length
    this.builderAction()
    this.setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

fun SpannableStringBuilder.appendSemiBold(
    builderAction: SpannableStringBuilder.() -> Unit
) = apply {
    val span = TypefaceSpan(ResourcesCompat.getFont(App.getContext(), FontRes.poppins_semi_bold)!!)
    val start = length
    this.builderAction()
    this.setSpan(span, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}

fun User1.buildAvatarLoginText(
    target: TextView,
    width: Int,
    inset: Int,
    request: RequestManager = Glide.with(target),
): Spanned = SpannableStringBuilder().apply {
    // The avatar is loaded through Glide, center-cropped then circle-cropped, and wrapped in an
    // InsetDrawable with inset on every side before display.
    val avatarSpan = object : DrawableTextTarget(
        target,
        width,
        request.load(avatar).transform(CenterCrop(), CircleCrop()),
    ) {
        override fun toDisplayDrawable(input: Drawable): Drawable {
            return InsetDrawable(
                input,
                inset
            )
        }
    }
    val authorSpan = profileLinkSpan()
    // The non-breaking space keeps the login from wrapping away from the avatar.
    val appendText = "\u00A0$login"
    append("+", avatarSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    append(appendText, authorSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    setSpan(mediumSpan(), 1, appendText.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
}.let { SpannedString(it) }
