/*
 * Shows a tip badge built from a data-bound layout holding two Lottie animation views and an
 * avatar image, driven by its own TipViewModel. Setters post the avatar URL and the tip amount to
 * the view model's LiveData. When the view is attached, it binds the view model to the nearest
 * lifecycle owner and registers observers once per owner. Each TipAmount emitted by badgeLive
 * picks, by its tier, the crown and badge animations, the sizes and the crown offset from lookup
 * tables in TipAmount's companion, and the observer applies them to the views. Detaching unbinds
 * the layout.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DimenRes
import androidx.annotation.RawRes
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.databinding.LottieAnimationBinding
import app.resources.Dimens
import app.resources.LayoutIds
import app.resources.LottieRes
import logging.Logger2
import pl.fenrira.core.ui.TransientView
import pl.fenrira.core.ui.interfaces.LifecycleObserverHost
import viewmodel.TipViewModel

class TipBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? =null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserverHost, TransientView.ContentAnimator {

    /**
     * Inflated with attachToRoot true, so the layout becomes a child of this FrameLayout during
     * construction.
     */
    val binding: LottieAnimationBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(context),
            LayoutIds.view_tip_badge,
            this,
            true
        )
    /**
     * Each badge creates its own view model, so values set on one badge are not shared with other
     * instances.
     */
    private val viewModel = TipViewModel()
    private var observedOwner: LifecycleOwner? = null
    val tipBadge get() = viewModel.badgeLive

    fun getViewModel() = viewModel

    /**
     * postValue delivers on the main thread later, so several calls in quick succession may reach
     * observers only as the last value.
     */
    fun setAvatarUrl(url: String?) {
        viewModel.avatarUrlLive.postValue(url)
    }

    fun setValue(amountInt: Int) {
        viewModel.tipLive.postValue(amountInt)
    }

    /**
     * Called from onAttachedToWindow only for a new owner. For each emitted tier, the badge
     * observer applies the crown settings, then the badge settings, then the avatar size.
     */
    override fun attachObserver(owner: LifecycleOwner) {
        viewModel.tipLive.observe(owner) {
            Logger2.d("TipBadge for $it")
        }
        viewModel.badgeLive.observe(owner) {
            it.setupCrownAnim()
            it.setupBadgeAnim()
            it.setupAvatarOnLayout()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewTreeLifecycleOwner()?.let { owner ->
            binding.setViewModel(viewModel)
            binding.lifecycleOwner = owner
            // Reattaching under the same owner skips attachObserver so observers are not added
            // twice, while a different owner gets a new set.
            if (observedOwner !== owner) {
                observedOwner = owner
                attachObserver(owner)
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Unbinding happens before the superclass call, and onAttachedToWindow sets the view model
        // and owner again on the next attach.
        binding.unbind()
        super.onDetachedFromWindow()
    }

    /**
     * A size of 0, meaning the tier has no entry, leaves the current layout params untouched.
     */
    private fun TipAmount.setupAvatarOnLayout() {
        val view = binding.iconImage
        val size = getAvatarSizeRes()
        if (size > 0) {
            val sizeResSelected =
                view.resources.getDimensionPixelSize(size)
            val params = view.layoutParams
            params.apply {
                width = sizeResSelected
                height = sizeResSelected
            }
            view.layoutParams = params
        }

    }

    /**
     * For Level20, animRes is anim_badge_20 and size is TipBadgeMedium; both checks pass, so the
     * animation plays and the view is resized.
     */
    private fun TipAmount.setupBadgeAnim() {
        val view = binding.primaryAnimation
        val animRes = getBadgeAnimRes()
        if (animRes > 0) {
            view.setAnimation(animRes)
            view.playAnimation()
        }
        val size = getBadgeSizeRes()
        if (size != 0) {
            val sizeResSelected =
                view.resources.getDimensionPixelSize(size)
            val params = view.layoutParams
            params.apply {
                width = sizeResSelected
                height = sizeResSelected
            }
            view.layoutParams = params
        }

    }

    /**
     * A tier without a crown cancels and hides the crown view but keeps the size and translation a
     * previous tier set, because those are written only inside the size check.
     */
    private fun TipAmount.setupCrownAnim() {
        val view = binding.secondaryAnimation
        val animRes = getCrownAnimRes()
        if (animRes != 0) {
            view.visibility = View.VISIBLE
            view.setAnimation(animRes)
            view.playAnimation()
        } else {
            view.cancelAnimation()
            view.visibility = View.GONE
        }
        val size = getCrownSizeRes()
        if (size != 0) {
            val sizeResSelected =
                view.resources.getDimensionPixelSize(size)
            view.layoutParams.apply {
                width = sizeResSelected
                height = sizeResSelected
            }.also { view.layoutParams = it }

            // The offset is applied only when a crown size exists; tiers 2 and 5 have neither, so
            // the crown is hidden instead.
            getCrownOffset()?.apply {
                // first and second are the X and Y dimension resources; for example, Level10 uses
                // TipCrownSmallOffsetX and TipCrownSmallOffsetY.
                val x = view.resources.getDimensionPixelSize(first)
                val y = view.resources.getDimensionPixelSize(second)
                view.translationX = x.toFloat()
                view.translationY = y.toFloat()
            }
        }

    }

    /**
     * No content animation is run for TransientView, and both calls return immediately.
     */
    override fun animateContentIn(delay: Int, duration: Int) {}
    override fun animateContentOut(delay: Int, duration: Int) {}

    /**
     * Each subclass fixes a tier. The open getters look that tier up in the companion tables and
     * return 0, or null for the offset, when the tier has no entry.
     */
    sealed class TipAmount {

        abstract fun getTier(): Int
        abstract fun getLabel() : String

        @DimenRes
        open fun getAvatarSizeRes(): Int = avatarSizeByAmount[getTier()] ?: 0
        @RawRes
        open fun getBadgeAnimRes(): Int = badgeAnimByAmount[getTier()] ?: 0
        @DimenRes
        open fun getBadgeSizeRes(): Int = badgeSizeByAmount[getTier()] ?: 0
        @RawRes
        open fun getCrownAnimRes(): Int = crownAnimByAmount[getTier()] ?: 0
        @DimenRes
        open fun getCrownSizeRes(): Int = crownSizeByAmount[getTier()] ?: 0
        open fun getCrownOffset(): Pair<Int, Int>? = crownOffsetByAmount[getTier()]

        /**
         * Tier 2 has badge and avatar entries but no crown entries.
         */
        class Level2(private val label: String) : TipAmount() {
            override fun getTier() = 2
            override fun getLabel() = label
        }

        class Level5(private val label: String) : TipAmount() {
            override fun getTier() = 5
            override fun getLabel() = label
        }

        class Level10(private val label: String) : TipAmount() {
            override fun getTier() = 10
            override fun getLabel() = label
        }

        class Level20(private val label: String) : TipAmount() {
            override fun getTier() = 20
            override fun getLabel() = label
        }

        /**
         * Tier 50 is the only tier mapped to TipAvatarBig and TipCrownBig.
         */
        class Level50(private val label: String) : TipAmount() {
            override fun getTier() = 50
            override fun getLabel() = label
        }
        // Resources keyed by tip tier.
        companion object {
            /**
             * Only tiers 10, 20 and 50 have crown entries, here and in the crown size and offset
             * tables.
             */
            private val crownAnimByAmount: Map<Int, Int> = mapOf(
                10 to LottieRes.anim_crown_10,
                20 to LottieRes.anim_crown_20,
                50 to LottieRes.anim_crown_50
            )

            private val badgeAnimByAmount: Map<Int, Int> = mapOf(
                2 to LottieRes.anim_badge_2,
                5 to LottieRes.anim_badge_5,
                10 to LottieRes.anim_badge_10,
                20 to LottieRes.anim_badge_20,
                50 to LottieRes.anim_badge_50
            )

            private val avatarSizeByAmount: Map<Int, Int> = mapOf(
                2 to Dimens.TipAvatarSmall,
                5 to Dimens.TipAvatarSmall,
                10 to Dimens.TipAvatarMedium,
                20 to Dimens.TipAvatarMedium,
                50 to Dimens.TipAvatarBig
            )

            private val crownSizeByAmount: Map<Int, Int> = mapOf(
                10 to Dimens.TipCrownSmall,
                20 to Dimens.TipCrownMedium,
                50 to Dimens.TipCrownBig
            )

            /**
             * Tiers 10, 20 and 50 all use TipBadgeMedium, so the badge size stops growing after
             * tier 10.
             */
            private val badgeSizeByAmount: Map<Int, Int> = mapOf(
                2 to Dimens.TipBadgeSmall,
                5 to Dimens.TipBadgeSmall,
                10 to Dimens.TipBadgeMedium,
                20 to Dimens.TipBadgeMedium,
                50 to Dimens.TipBadgeMedium
            )

            private val crownOffsetByAmount: Map<Int, Pair<Int, Int>> = mapOf(
                10 to (Dimens.TipCrownSmallOffsetX to Dimens.TipCrownSmallOffsetY),
                20 to (Dimens.TipCrownMediumOffsetX to Dimens.TipCrownMediumOffsetY),
                50 to (Dimens.TipCrownBigOffsetX to Dimens.TipCrownBigOffsetY)
            )
        }
    }
}
