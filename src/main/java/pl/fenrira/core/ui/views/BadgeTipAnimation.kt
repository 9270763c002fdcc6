package pl.fenrira.core.ui.views

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.PointF
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.core.view.ViewCompat
import pl.fenrira.core.ui.TransientView
import pl.fenrira.core.utils.QueueManager
import pl.fenrira.core.utils.WeakLazy
import resources.R
import java.lang.ref.WeakReference

/**
 * Transient view that animates [android.view.View.SCALE_X] and [android.view.View.SCALE_Y]
 * when entering. Exit animation is just the item fading out.
 */
class BadgeTipAnimation private constructor(group: ViewGroup, private val badgeView: TipBadgeView) :
    TransientView<TipBadgeView>(queue, group, badgeView, badgeView) {

    init {
        // Tips cannot be swiped away; they leave only through scheduled dismissal.
        setSwipeDismissEnabled(false)
    }

    override fun createEnterAnimator(): Animator {
        val scaleHolder = arrayOf(
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f)
        )
        // Holds the target weakly so the animator listeners do not keep the view alive.
        val view = WeakReference(badgeView.binding.iconImage)
        return ObjectAnimator.ofPropertyValuesHolder(view.get(), *scaleHolder).apply {
            interpolator = AccelerateInterpolator()
            duration = 200
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(anim: Animator) {
                    view.get()?.let {
                        // The pivot is set near the top-left corner for the scale-in and set back
                        // to 0 when the animation ends.
                        it.pivotX = 1f
                        it.pivotY = 1f
                    }
                }

                override fun onAnimationEnd(anim: Animator) {}
                override fun onAnimationCancel(anim: Animator) {}
                override fun onAnimationRepeat(anim: Animator) {}
            })
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(anim: Animator) {
                }

                override fun onAnimationEnd(anim: Animator) {
                    view.get()?.let {
                        it.pivotX = 0f
                        it.pivotY = 0f
                    }
                }

                override fun onAnimationCancel(anim: Animator) {}
                override fun onAnimationRepeat(anim: Animator) {}
            })
        }
    }

    override fun createExitAnimator(): Animator {
        return ObjectAnimator.ofFloat(badgeView, View.ALPHA, 1f, 0f).apply {
            interpolator = AccelerateInterpolator()
            duration = 200
        }
    }


    companion object TipFactory {
        /**
         * All tips share one queue; the three QueueManager arguments are passed unexplained.
         */
        private val queueManager = WeakLazy { QueueManager(10_000, 3, "NotificationTip/QueueManager") }
        private var lastShownTime = 0L // Holds the start timestamp to allow tips to be displayed for min duration
        private val queue get() = queueManager.getOrCreate()

        /**
         * Creates a new notification tip pointing to given avatarUrl
         * @param preview View displaying the tip
         * @param avatarUrl Avatar image to load for given tip
         * @param category Category to display in the tip (int number representing the category)
         * @param displayFor Time in milliseconds to display the tip. Note: .its part of the animation including start / end animation
         */
        fun create(preview: BadgePreview, avatarUrl: String?, category: Int, displayFor: Long): BadgeTipAnimation {
            val tipView = LayoutInflater.from(preview.context).inflate(R.layout.notification_tip, preview, false)
                .let { it as TipBadgeView }.apply {
                    id = View.generateViewId()
                    setAvatarUrl(avatarUrl)
                    setValue(category)

                    // Starts the path animation at once if the view is already laid out, because
                    // the centring offset depends on its width and height.
                    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                        val container = parent as? BadgePreview

                        container
                            ?.createPathAnimator(
                                view = this@apply, duration = displayFor, attachedPosition = PointF(
                                    /* We need to center the tip on our point so move it by half of width and height*/
                                    (-width.toFloat() / 2), (-height.toFloat() / 2)
                                )
                            )?.start()
                    } else {
                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View, left: Int, top: Int, right: Int, bottom: Int,
                                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                            ) {
                                // Removes itself so the path animation starts only once, after the
                                // first layout.
                                v.removeOnLayoutChangeListener(this)

                                (v.parent as? BadgePreview)
                                    ?.createPathAnimator(
                                        view = v,
                                        duration = displayFor,
                                        attachedPosition = PointF(
                                            /* We need to center the tip on our point so move it by half of width and height*/
                                            (-v.width.toFloat() / 2), (-v.height.toFloat() / 2)
                                        )
                                    )?.start()
                            }
                        })
                    }
                }

            return BadgeTipAnimation(preview, tipView).apply {
                // Shows the tip for displayFor minus 800 ms. For example, 3000 ms gives 2200 ms;
                // values below 800 give a negative duration.
                setDuration(
                    (displayFor - 800L /* Cut off 4x time of enter / exit animation*/).toInt())
            }
        }

        private fun dismissTip(tip: BadgeTipAnimation) {
            tip.scheduleDismiss()
        }

        /**
         * Schedules given tip to be dismissed
         */
        fun schedule(handler: Handler, tip: BadgeTipAnimation, duration: Long): Runnable {
            // Delays dismissal so each tip stays visible for at least duration after the previous
            // one was scheduled. For example, with 3000 and 1000 ms elapsed, the wait is 2000 ms.
            val dismissTask = Runnable { dismissTip(tip) }

            if (lastShownTime == 0L)
                handler.post(dismissTask)
            else {
                val timeFromLastTip = System.currentTimeMillis() - lastShownTime

                if (duration <= timeFromLastTip)
                    handler.post(dismissTask)
                else
                    handler.postDelayed(dismissTask, duration - timeFromLastTip)
            }

            // Records the time of scheduling, not of display, as the reference for the next tip.
            lastShownTime = System.currentTimeMillis()

            return dismissTask
        }
    }
}
