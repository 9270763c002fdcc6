/*
 * Keeps a single promotion banner in the parent, plus a one-second countdown timer that writes the
 * time left into it. bindPromotion picks Banner1View when the offer has no HTML and Banner2View
 * otherwise, reusing an existing child of the same class, then sets the title and starts the
 * timer. endTime is shared with the timer: it is nonzero while a countdown runs and the timer
 * zeroes it on finish. Attaching to a window restarts the countdown from endTime, while detaching
 * only cancels the timer.
 */
package pl.fenrira.core.ui.views

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.view.children
import app.offer.Offer
import app.resources.StringRes
import pl.fenrira.core.extensions.findChildOfClass
import pl.fenrira.core.utils.RelativeDateFormatter
import pl.fenrira.core.utils.interfaces.TimeProvider
import pl.fenrira.core.utils.interfaces.timeUntilDayChange

/**
 * Manages the lifecycle of a countdown timer that updates attached promotion views. An attached
 * promotion can be changed by calling [bindPromotion] multiple times during a view's lifetime.
 */
internal class PromotionCountdownController(
    private val parent: ViewGroup,
    private val timeProvider: TimeProvider
) : View.OnAttachStateChangeListener {

    private val context: Context = parent.context
    private var timer: CountDownTimer? = null
    /**
     * Zero means there is no countdown to resume on attach.
     */
    private var endTime = 0L

    init {
        parent.addOnAttachStateChangeListener(this)
    }

    private fun showView(view: View) {
        parent.removeAllViews()
        parent.addView(view, MATCH_PARENT, MATCH_PARENT)
    }

    private fun bindBanner1(promotion: Offer) {
        // A new view replaces every child of the parent, so the update methods can read the banner
        // as the first child.
        val bannerView = parent.findChildOfClass(Banner1View::class) as Banner1View?
            ?: Banner1View(parent.context, null).also(::showView)
        bannerView.setDefaults(promotion)
    }

    private fun bindBanner2(promotion: Offer) {
        val bannerView = parent.findChildOfClass(Banner2View::class) as Banner2View?
            ?: Banner2View(parent.context, null).also(::showView)
        bannerView.loadHtml(promotion.bannerHtml!!)
    }

    private fun updateCountdownText(prefix: String?, hours: Int, minutes: Int, seconds: Int) {
        // first() throws when the parent has no children, so a banner must be bound before any
        // tick; bindPromotion binds it before calling startCountdown.
        val promotionView = parent.children.first()
        val time = if (prefix == null) {
            "%02d:%02d:%02d".format(hours, minutes, seconds)
        } else {
            "%s %02d:%02d:%02d".format(prefix, hours, minutes, seconds)
        }
        when (promotionView) {
            is Banner1View -> promotionView.setDescription(time)
            is Banner2View -> promotionView.setVariable("timer", time)
        }
    }

    private fun updateTitle(title: String?) {
        val promotionView = parent.children.first()
        when (promotionView) {
            is Banner1View -> promotionView.setTitle(title.orEmpty())
            is Banner2View -> promotionView.setVariable("banner", title)
        }
    }

    private fun startCountdown(endTime: Long, prefix: String) {
        this.endTime = endTime
        // Cancels any running timer, so rebinding or reattaching never leaves two timers writing
        // to the same banner.
        timer?.cancel()

        var now = timeProvider.now()
        if (now == 0L) {
            now = System.currentTimeMillis()
        }
        // The duration is the normalized end time minus now; for example, an end 90 s away gives
        // 90000 ms. The timer keeps the raw endTime to build the text.
        timer = PromotionCountDownTimer(
            RelativeDateFormatter.normalizeToMillis(endTime) - now,
            this,
            endTime,
            prefix
        ).start()
    }

    fun bindPromotion(promotion: Offer?) {
        if (promotion == null) {
            timer?.cancel()
            timer = null
            endTime = 0L
            parent.removeAllViews()
            return
        }
        if (promotion.bannerHtml == null) {
            bindBanner1(promotion)
        } else {
            bindBanner2(promotion)
        }
        updateTitle(promotion.label)
        startCountdown(
            promotion.endTime,
            context.getString(StringRes.promo_ends_prefix)
        )
    }

    override fun onViewAttachedToWindow(v: View) {
        if (endTime == 0L) return
        startCountdown(
            endTime,
            context.getString(StringRes.promo_ends_prefix)
        )
    }

    override fun onViewDetachedFromWindow(v: View) {
        // Only cancels the timer; endTime is kept so the next attach can restart the countdown.
        timer?.cancel()
    }

    class PromotionCountDownTimer(
        millisInFuture: Long,
        private val controller: PromotionCountdownController,
        private val endTime: Long,
        private val prefix: String
    ) : CountDownTimer(millisInFuture, 1000L) {

        override fun onFinish() {
            controller.endTime = 0L
        }

        override fun onTick(millisUntilFinished: Long) {
            // The text comes from timeProvider, not from millisUntilFinished: with parts 1, 5, 3
            // and 9 it reads "<prefix> 1D 05:03:09".
            val day = controller.timeProvider.timeUntilDayChange(endTime)
            controller.updateCountdownText(
                "$prefix ${day.getPart(1, 0)}D",
                day.getPart(2, 0),
                day.getPart(3, 0),
                day.getPart(4, 0)
            )
        }
    }
}
