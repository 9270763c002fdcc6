/*
 * Top-level functions that push values onto Android views: text, visibility, enabled and activated
 * state, line counts on focus, animator children, gradients and star colors, plus several
 * Glide-based image loads. Each function stands alone and writes only to the view it receives. The
 * image loaders differ in how they size, crop, round and cache. Null inputs clear content in some
 * functions, such as loadThumbnail and setPhotoFromThumbnail. Others, such as loadWithCrossFade
 * and setGradientBackground, return early and keep what the view already shows.
 */
@file:JvmName("ViewBindings")

package app.ui.bindings

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.databinding.InverseBindingListener
import androidx.databinding.adapters.ListenerUtil

import com.bumptech.glide.Priority
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.signature.ObjectKey

import app.resources.DrawableRes
import app.resources.ResourceIds
import app.resources.StringRes

import timber.log.Timber

import pl.fenrira.core.extensions.toHtmlSpanned
import pl.fenrira.core.loaders.RenlabexGlideModule
import pl.fenrira.core.loaders.ImageLoader
import pl.fenrira.core.models.Thumbnail
import pl.fenrira.core.ui.views.AvatarImageView
import pl.fenrira.core.ui.views.BorderCardView
import pl.fenrira.core.ui.views.ExpandableWrapper
import pl.fenrira.core.ui.views.GlideCrossFadeView
import pl.fenrira.core.ui.views.LoadingLayout
import pl.fenrira.core.ui.views.PhotoView
import pl.fenrira.core.utils.BlurTransformation
import pl.fenrira.core.utils.RelativeDateFormatter
import pl.fenrira.core.utils.StarGradientColors

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlin.math.roundToInt

fun setNameWithStatus(view: TextView, name: String?, age: Int, deleted: Boolean?, hidden: Boolean?) {
    // The first matching branch wins, so the status strings take precedence over name and age.
    // With age 25 the text becomes name followed by ", 25"; with an age of 0 or less it is the
    // name alone.
    view.text = when {
        deleted == false -> view.resources.getString(StringRes.konto_usuniete)
        hidden == true -> view.resources.getString(StringRes.ukryty_profil)
        age > 0 -> name + ", $age"
        else -> name
    }
}

fun setViewActivated(view: View, activated: Boolean) {
    view.isActivated = activated
}

/**
 * Without delay, any pending delayed loading is cancelled first so it cannot fire later over the
 * state set here. In both paths the layout is disabled while loading.
 */
fun setLoadingState(layout: LoadingLayout, isLoading: Boolean, delayed: Boolean) {
    if (!delayed) {
        layout.cancelDelayedLoading()
        layout.setLoading(isLoading)
    } else {
        layout.setDelayedLoading(isLoading, false)
    }
    layout.isEnabled = !isLoading
}

/**
 * The line count is applied at once for the current focus, then again on every focus change:
 * maxLines while focused and minLines otherwise. ListenerUtil stores the listener on the view
 * under ResourceIds.onFocusChanged. The listener made on the first call keeps that call's
 * minLines, maxLines and callback, and later calls reuse it.
 */
fun changeLineCountOnFocus(text: EditText, minLines: Int, maxLines: Int, lineCountCallback: InverseBindingListener?) {
    applyLineCountOnFocusChange(text, maxLines, minLines, lineCountCallback, text.isFocused)

    val key = ResourceIds.onFocusChanged
    var listener = ListenerUtil.getListener<View.OnFocusChangeListener>(text, key)
    if (listener == null) {
        listener = View.OnFocusChangeListener { _, hasFocus ->
            applyLineCountOnFocusChange(text, maxLines, minLines, lineCountCallback, hasFocus)
        }
        ListenerUtil.trackListener(text, listener, key)
    }
    text.onFocusChangeListener = listener
}

private fun applyLineCountOnFocusChange(text: EditText, maxLines: Int, minLines: Int, lineCountCallback: InverseBindingListener?, hasFocus: Boolean) {
    text.setLines(if (hasFocus) maxLines else minLines)
    // The callback runs after each line change so a two-way binding can read the new count.
    lineCountCallback?.onChange()
}

fun setViewEnabled(view: View, enabled: Boolean) {
    view.isEnabled = enabled
}

/**
 * Only animate == false suppresses the transition; null or true keep the animator's animations.
 * They are saved, cleared for the switch, and restored, so later switches still animate. The child
 * is set only when it differs, which avoids a redundant change.
 */
fun setDisplayedChildNoAnimation(viewAnimator: ViewAnimator, position: Int, animate: Boolean?) {
    val inAnimation = viewAnimator.inAnimation
    val outAnimation = viewAnimator.outAnimation
    val suppress = animate == false
    if (suppress) {
        viewAnimator.inAnimation = null
        viewAnimator.outAnimation = null
    }
    if (viewAnimator.displayedChild != position) {
        viewAnimator.displayedChild = position
    }
    if (suppress) {
        viewAnimator.inAnimation = inAnimation
        viewAnimator.outAnimation = outAnimation
    }
}

fun setVisibleOrGone(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.GONE
}

/** Wewnątrz MotionLayout widoczność ustawiana jest we wszystkich zestawach ograniczeń. */
fun setVisibilityOrConstraint(view: View, visible: Boolean) {
    val selectedValue = if (visible) View.VISIBLE else View.GONE
    val parent = view.parent
    // MotionLayout applies its constraint sets during transitions, so writing visibility into
    // every set keeps it from being replaced by a set's own value.
    if (parent is MotionLayout) {
        val layout = parent
        for (id in layout.constraintSetIds) {
            layout.getConstraintSet(id)?.setVisibility(view.id, selectedValue)
        }
    } else {
        view.visibility = selectedValue
    }
}

fun setVisibleOrInvisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

fun loadWithCrossFade(glideCrossFadeView: GlideCrossFadeView, url: Any?, blur: Int, sample: Int) {
    // A null url returns without loading, so the previous image stays.
    if (url == null) return
    glideCrossFadeView.load(url) {
        // The image is requested at 15% of the view size, center-cropped, blurred with blur and
        // sample, and queued at low priority.
        it.sizeMultiplier(0.15f)
            .centerCrop()
            .transform(BlurTransformation(blur, sample))
            .apply(RequestOptions.priorityOf(Priority.LOW))
    }
}

fun loadImage(
    imageView: ImageView,
    url: String?,
    errorDrawable: Drawable? = null,
    placeholderDrawable: Drawable? = null,
    cropTypeValue: Int = 0,
    cornerRadiusDipValue: Float?,
    placeholderAlphaValue: Boolean?
) {
    // An unmeasured view is measured with unspecified specs so Glide has dimensions to work with.
    if (imageView.measuredWidth == 0 || imageView.measuredHeight == 0) {
        imageView.measure(0, 0)
    }
    val cropType = RenlabexGlideModule.CropType.fromValue(cropTypeValue)
    // Glide's placeholder is used on error only when no error drawable is supplied.
    val options = RenlabexGlideModule.Options(cropType, placeholderOnError = errorDrawable == null)
    val glideRequest =
        RenlabexGlideModule.into2(imageView, url, options)
            .placeholder(placeholderDrawable)
            .error(errorDrawable)
    // A null or non-positive radius means no rounding. Crop types 1 and 2 center-crop before
    // rounding. The radius is truncated to whole px, so 8.7 becomes 8.
    if ((cornerRadiusDipValue ?: 0f) <= 0f) {
        // no rounded corners
    } else if (cropTypeValue == 1 || cropTypeValue == 2) {
        glideRequest.transform(MultiTransformation(CenterCrop(), RoundedCorners(cornerRadiusDipValue!!.toInt())))
    } else {
        glideRequest.transform(RoundedCorners(cornerRadiusDipValue!!.toInt()))
    }
    glideRequest.into(imageView)
}

/**
 * A null thumbnail clears the image. Otherwise the load skips the memory cache, uses a signature
 * built from the URL, and rounds corners only for a positive radius, rounded to nearest, so 2.5
 * becomes 3.
 */
fun loadThumbnail(imageView: ImageView, thumbnail: Thumbnail?, placeholderRes: Drawable?, cornerRadiusDip: Float) {
    if (thumbnail == null) {
        imageView.setImageBitmap(null)
        return
    }

    val glideRequest = Glide.with(imageView)
        .load(thumbnail.url)
        .placeholder(placeholderRes)
        .error(DrawableRes.ic_stub_error)
        .skipMemoryCache(true)
        .signature(ObjectKey("thumbnail-${thumbnail.url}"))

    if (cornerRadiusDip > 0) {
        glideRequest.transform(RoundedCorners(cornerRadiusDip.roundToInt()))
    }
    glideRequest.into(imageView)
}

fun loadImageUrl(imageView: ImageView, url: String?) {
    ImageLoader.getInstance().loadUrlWithMode(url, imageView, 2)
}

fun loadAvatarSource(avatarImageView: AvatarImageView, url: String?) {
    ImageLoader.getInstance().loadUrlWithMode(url, avatarImageView.source, 2)
}

/**
 * Null colors leave the current background in place.
 */
fun setGradientBackground(view: View, colors: IntArray?, orientation: GradientDrawable.Orientation) {
    if (colors != null) {
        view.background = GradientDrawable(orientation, colors)
    }
}

/** Ustawia tekst przez [toHtmlSpanned]. */
fun setHtmlText(textView: TextView, text: String?) {
    textView.text = text?.toHtmlSpanned()
}

fun loadPhotoThumbnail(photoView: PhotoView, thumbnail: Thumbnail?) {
    if (thumbnail == null) {
        photoView.setImageFromFile(null)
        return
    }
    // Loaded without a placeholder and with radius 0, so no corner rounding is applied.
    loadThumbnail(photoView.source!!, thumbnail, null, 0f)
}

/**
 * With text "Anna" and a timestamp, the result is "Anna, " followed by the formatted date. Empty
 * or null text with a timestamp gives the date alone. A null timestamp leaves the text unchanged.
 */
fun setTextWithDate(textView: TextView, text: String?, epochSeconds: Long?) {
    var result = text
    if (text.isNullOrEmpty() == false && epochSeconds != null) {
        result += ", " + RelativeDateFormatter.format4(textView.context, epochSeconds)
    } else if (epochSeconds != null) {
        result = RelativeDateFormatter.format4(textView.context, epochSeconds)
    }
    textView.text = result
}

/**
 * The target width is the root's layout width when positive, otherwise its measured width, times
 * the scale (default 1.05). A root of 400 px gives 420 px. For an 800 by 600 thumbnail the source
 * height becomes 420 × 600 / 800 = 315 px, which keeps the aspect ratio.
 */
fun setPhotoFromThumbnail(photoView: PhotoView, thumbnail: Thumbnail?, widthScale: Float?) {
    val rootWidthPx = photoView.rootView.layoutParams.width
    val scale = widthScale ?: 1.05f
    val widthPx = ((if (rootWidthPx > 0) rootWidthPx else photoView.rootView.measuredWidth).toFloat() * scale).toInt()

    if (thumbnail != null) {
        val heightPx = (widthPx.toFloat() * thumbnail.height / thumbnail.width).roundToInt()
        photoView.source!!.layoutParams = photoView.source!!.layoutParams.apply { height = heightPx }
        // URLs ending in .svg are cleared and logged instead of loaded.
        if (thumbnail.url?.endsWith(".svg") == true) {
            Timber.d("PhotoView - SVG is not supported!")
            photoView.setImageFromFile(null)
        } else {
            photoView.setImageFromFile(Uri.parse(thumbnail.url))
        }
    } else {
        photoView.setImageFromFile(null)
    }
}

fun setAvatarStars(avatarImageView: AvatarImageView, resourceId: Int, useDarkTheme: Boolean?) {
    avatarImageView.setAvatarStarColors(
        if (resourceId != 0) StarGradientColors.getColorsForResource(avatarImageView.context, resourceId, useDarkTheme ?: true)?.takeIf { it.size > 1 }
        else null
    )
}

fun setBorderGradientColors(borderCardView: BorderCardView, resourceId: Int, useDarkTheme: Boolean?) {
    borderCardView.borderGradient = (
        if (resourceId != 0) StarGradientColors.getColorsWithFallback(borderCardView.context, resourceId, useDarkTheme ?: false)
        else null
    )
}

fun setPhotoColorList(photoView: PhotoView, resourceId: Int, useDarkTheme: Boolean?) {
    photoView.setColorList(
        if (resourceId != 0) StarGradientColors.getColorsWithFallback(photoView.context, resourceId, useDarkTheme ?: false)
        else null
    )
}

/**
 * The last TextView among the children is the one passed on. With no TextView child, nothing is
 * set up.
 */
fun setupTextChildSupport(wrapper: ExpandableWrapper, maxDp: Int, animate: Boolean) {
    val childrenList = ArrayList<View>(wrapper.childCount)
    var textView: TextView? = null
    for (i in 0 until wrapper.childCount) {
        val child = wrapper.getChildAt(i)
        if (child is TextView) textView = child
        childrenList.add(child)
    }
    if (textView != null) {
        wrapper.setupSupportForTextChildIfNeeded(textView, maxDp, animate)
    }
}
