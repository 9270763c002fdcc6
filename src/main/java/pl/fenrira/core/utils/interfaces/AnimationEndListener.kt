package pl.fenrira.core.utils.interfaces

import android.animation.AnimatorListenerAdapter

/** An animator listener for callers that act only when the animation ends; the other callbacks do nothing. */
abstract class AnimationEndListener : AnimatorListenerAdapter()
