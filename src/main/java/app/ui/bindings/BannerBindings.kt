/*
 * Binds a Banner model onto a BannerView. It sets the title and description, then chooses text
 * color, background (solid or gradient), border, ripple and image for each banner subtype. Images
 * load asynchronously through Glide into CustomTargets. Each target places the loaded image,
 * inset, over a round background, and hands the layer to one of the view's indexed image slots
 * with an explicit size. The private helpers are reached only from bindBanner, and they write only
 * to the view passed in.
 */
@file:JvmName("BannerBindings")

package app.ui.bindings

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable

import androidx.core.content.ContextCompat

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey

import app.resources.ArrayRes
import app.resources.Colors
import app.resources.Dimens
import app.resources.DrawableRes

import pl.fenrira.core.extensions.withAlpha
import pl.fenrira.core.models.Banner
import pl.fenrira.core.models.Gift
import pl.fenrira.core.ui.views.BannerView
import pl.fenrira.core.utils.StarGradientColors

import com.bumptech.glide.Glide

import kotlin.math.roundToInt

fun bindBanner(view: BannerView, banner: Banner) {
    view.setTitle(banner.title)
    view.setDescription(banner.description)

    // Light black text is shared by the DetailRequirement and Profile branches, and the chip
    // border width by every branch with a white background.
    val defaultTextColor = ContextCompat.getColor(view.context, Colors.light_black)
    val chipBorderWidth = view.resources.getDimensionPixelSize(Dimens.ChipBorderWidth)
    // White at 20% alpha, used on the gradient banners.
    val rippleLightColor = withAlpha(Color.WHITE, 0.2f)
    // Ripple for the white-background banners: this literal color at 33% alpha. DetailRequirement
    // uses the same literal as its border color.
    val rippleDarkColor = withAlpha(0xFFD7DBDE.toInt(), 0.33f)

    // The MakeMoney branch changes nothing after title and description, so on a reused view it
    // keeps the colors, border, ripple and images of an earlier bind. The gradient branches set
    // the border width to 0 but leave the border color as it was.
    when (banner) {
        is Banner.GiveGift -> {
            view.setTextColor(ContextCompat.getColor(view.context, Colors.active_blue))
            view.setBackgroundColor(ContextCompat.getColor(view.context, Colors.white))
            view.setBorderWidth(chipBorderWidth)
            view.setBorderColor(ContextCompat.getColor(view.context, Colors.fill_color_2))
            view.setRippleColor(rippleDarkColor)

            // A gift id of 0 means no gift, so the image is cleared instead of requesting an image
            // URL for id 0.
            if (banner.giftId != 0L) {
                val size = view.resources.getDimensionPixelSize(Dimens.GiveGiftSize)
                val giftBorderWidth = view.resources.getDimensionPixelSize(Dimens.GiveGiftBorderWidth)
                // The image is square (size by size). giftBorderWidth becomes the inset of the
                // gift image inside its tinted round background.
                loadGiftImage(view, banner.giftId, banner.giftBackgroundColor, size, size, giftBorderWidth)
            } else {
                view.setImageDrawable(null)
            }
        }

        is Banner.Match -> {
            view.setTextColor(Color.WHITE)
            // The colors come from an array resource and are spread into the vararg
            // setBackgroundColor, which makes the background a gradient rather than a solid color.
            val gradientColors = StarGradientColors.loadColorArray(view.context, ArrayRes.BannerGradientMatch)
            view.setBackgroundColor(*gradientColors)
            view.setBorderWidth(0)
            view.setRippleColor(rippleLightColor)

            val size = view.resources.getDimensionPixelSize(Dimens.MatchAvatarSize)
            val borderWidth = view.resources.getDimensionPixelSize(Dimens.MatchAvatarBorderWidth)
            // avatar2 goes into slot 0 and avatar1 into slot 1. Each load writes only its own
            // slot, so the order in which they finish does not matter. borderWidth is the inset,
            // so the round background shows as a ring of that width around each circle-cropped
            // avatar.
            loadAvatar(view, banner.avatar2, size, size, borderWidth, 0)
            loadAvatar(view, banner.avatar1, size, size, borderWidth, 1)
        }

        is Banner.ActivateAccount -> {
            view.setTextColor(Color.WHITE)
            val gradientColors = StarGradientColors.loadColorArray(view.context, ArrayRes.BannerGradientAccount)
            view.setBackgroundColor(*gradientColors)
            view.setBorderWidth(0)
            view.setRippleColor(rippleLightColor)

            view.setImageDrawable(null)
        }

        is Banner.DetailRequirement -> {
            view.setTextColor(defaultTextColor)
            view.setBorderColor(0xFFD7DBDE.toInt())
            view.setBorderWidth(chipBorderWidth)
            view.setBackgroundColor(ContextCompat.getColor(view.context, Colors.white))
            view.setRippleColor(rippleDarkColor)

            view.setImageDrawable(null)
        }

        is Banner.Profile -> {
            view.setTextColor(defaultTextColor)
            view.setBorderWidth(chipBorderWidth)
            view.setBackgroundColor(ContextCompat.getColor(view.context, Colors.white))
            view.setRippleColor(rippleDarkColor)

            // Profile banners take their border color and icon from the Profile subtype.
            setProfileIcon(view, banner)
        }

        is Banner.MakeMoney -> Unit
    }
}

/**
 * Loads one avatar into slot index. An empty StateListDrawable is installed first so the slot is
 * empty while the request runs. When the image arrives, the round background is mutated so that
 * changes to this copy do not reach other drawables from the same resource. The circle-cropped
 * image is inset by inset px on every side and layered above it. onLoadCleared puts Glide's
 * placeholder, possibly null, back into the same slot at the same size.
 */
private fun loadAvatar(
    view: BannerView,
    avatarUrl: String?,
    width: Int,
    height: Int,
    inset: Int,
    index: Int
) {
    val bgDrawable = ContextCompat.getDrawable(view.context, DrawableRes.white_round_bg)!!
    val signatureKey = ObjectKey("banner-avatar-src.$avatarUrl")

    view.setImageDrawable(index, StateListDrawable(), width, height)
    Glide
        .with(view)
        .load(avatarUrl)
        .transform(CircleCrop())
        .signature(signatureKey)
        .into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val mutableBg: Drawable = bgDrawable.mutate()
                val insetDrawable = InsetDrawable(resource, inset)
                view.setImageDrawable(index, LayerDrawable(arrayOf(mutableBg, insetDrawable)), width, height)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                view.setImageDrawable(index, placeholder, width, height)
            }
        })
}

/**
 * Loads a gift image into slot 0 over a round background tinted with backgroundColor. The
 * background is mutated before setTint and setAlpha(30), which is 30 of 255 or about 12% opacity,
 * so the tint stays on this copy. The signature key is built from the gift id, and the URL asks
 * for size SIZE_96. The image is inset by borderWidth on every side, inside the tinted circle.
 */
private fun loadGiftImage(
    view: BannerView, giftId: Long, backgroundColor: Int,
    width: Int,
    height: Int,
    borderWidth: Int
) {
    val bgDrawable = ContextCompat.getDrawable(view.context, DrawableRes.white_round_bg)!!
    val mutableBg = bgDrawable.mutate()
    mutableBg.setTint(backgroundColor)
    mutableBg.setAlpha(30)

    val signatureKey = ObjectKey("banner-gift-id.$giftId")

    Glide
        .with(view)
        .load(Gift.getUrl(giftId, Gift.SIZE_96))
        .signature(signatureKey)
        .into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val mutableBg = mutableBg.mutate()
                val insetDrawable = InsetDrawable(resource, borderWidth)
                view.setImageDrawable(0, LayerDrawable(arrayOf(mutableBg, insetDrawable)), width, height)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                view.setImageDrawable(0, placeholder, width, height)
            }
        })
}

/**
 * Chooses the border color and icon for one Profile subtype. The icon is 56 by 48 dp turned into
 * px with the display density; at density 2.0 that gives 112 by 96 px. The when covers the five
 * subtypes and assigns imgResId in every branch, so the val is definitely set after it.
 */
private fun setProfileIcon(view: BannerView, banner: Banner.Profile) {
    val imgResId: Int
    val imgWidth = (view.resources.displayMetrics.density * 56).roundToInt()
    val imgHeight = (view.resources.displayMetrics.density * 48).roundToInt()

    when (banner) {
        is Banner.Profile.AboutMe -> {
            view.setBorderColor(ContextCompat.getColor(view.context, Colors.fill_color_6))
            imgResId = DrawableRes.ic_about_me_profile
        }

        is Banner.Profile.LookingFor -> {
            view.setBorderColor(ContextCompat.getColor(view.context, Colors.fill_color_5))
            imgResId = DrawableRes.ic_ideal_profile
        }

        is Banner.Profile.FindFriend -> {
            view.setBorderColor(ContextCompat.getColor(view.context, Colors.fill_color_2))
            imgResId = DrawableRes.ic_invite_friends_profile
        }

        is Banner.Profile.MyPlace -> {
            view.setBorderColor(ContextCompat.getColor(view.context, Colors.fill_color_3))
            imgResId = DrawableRes.ic_my_place_profile
        }

        is Banner.Profile.Location -> {
            view.setBorderColor(ContextCompat.getColor(view.context, Colors.stone))
            imgResId = DrawableRes.ic_locations_profile
        }
    }

    // A resource id of 0 counts as no icon and clears the image instead of loading a drawable.
    if (imgResId != 0) {
        view.setImageDrawable(0, ContextCompat.getDrawable(view.context, imgResId), imgWidth, imgHeight)
    } else {
        view.setImageDrawable(null)
    }
}
