/*
 * Builds an AnimatorSet from an array of animators, sequential or parallel, and optionally starts
 * it; block configures the set before the animators are added.
 */
package pl.fenrira.core.extensions

import android.animation.Animator
import android.animation.AnimatorSet

fun Array<out Animator>.playAnimators(
    sequentially: Boolean = false,
    start: Boolean = true,
    block: AnimatorSet.() -> Unit
): Animator = AnimatorSet().also { anim ->
    anim.block()
    if (sequentially) {
        anim.playSequentially(*this)
    } else {
        anim.playTogether(*this)
    }
    if (start)
        anim.start()
}

/**
 * Linear interpolation, e.g. f=0.25, a=10, b=20 gives 12.5; an f outside 0..1 extrapolates.
 */
fun lerp(f: Float, a: Float, b: Float) = a + f * (b - a)
