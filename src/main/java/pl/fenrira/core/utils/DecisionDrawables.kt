/*
 * Builds the backgrounds, overlays and labels for decision popups from a pair of DecisionSymbol
 * values, and hands cases with two symbols to a wrapped DecisionMerger. An overlay for a single
 * symbol comes out in one of three forms: a plain inset icon, a StateAnimatedDrawable that zooms
 * from the icon to a layer of tinted background plus symbol, or a scaled Lottie animation with the
 * same kind of active layer. Both animated forms share one transition factory and the 150 ms
 * duration. The resource lookups return 0 to mean "no entry", and the callers use that 0 to pick a
 * fallback branch. Pixel sizes are dp values multiplied by display density.
 */
package pl.fenrira.core.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.view.animation.AccelerateInterpolator
import androidx.appcompat.widget.g_2
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import kotlin.math.roundToInt
import pl.fenrira.core.models.DecisionSymbol
import pl.fenrira.core.ui.interfaces.AnimatedTransitionDrawable
import pl.fenrira.core.ui.interfaces.DecisionTextFactory
import pl.fenrira.core.ui.interfaces.DrawableProvider
import pl.fenrira.core.ui.interfaces.DrawableResource
import pl.fenrira.core.ui.interfaces.StateAnimatedDrawable
import pl.fenrira.core.ui.interfaces.TextProvider
import pl.fenrira.core.ui.interfaces.ZoomTransitionDrawable
import pl.fenrira.core.ui.interfaces.fromResource
import pl.fenrira.core.ui.interfaces.transform
import pl.fenrira.core.utils.interfaces.DecisionMerger
import resources.R

/**
 * Class helper for decision popups to simplify drawable resource creation
 */
class DecisionDrawables(private val delegate: DecisionMerger) : DecisionMerger {
    init {
        // Construction fails with IllegalStateException when the delegate is itself a
        // DecisionDrawables, so an instance never forwards directly to another instance of this
        // class.
        check(delegate !is DecisionDrawables)
    }

    /**
     * Shared by the builders in overlayFor and in LottieDecisionDrawable; the nested class reaches
     * this private member through the reference passed to it.
     */
    private val transitionFactory = StateAnimatedDrawable.TransitionFactory { drawable, drawable2 ->
        return@TransitionFactory createTransition(
            drawable, drawable2
        )
    }
    private val animationDuration: Long = 150 //milliseconds

    /** Inset of the symbol inside its background, in dp. */
    private val symbolPaddingDp = 12

    /**
     * AccelerateInterpolator with factor 1.25 follows t^2.5, so halfway through the 150 ms the
     * zoom has reached only about 18% of its progress.
     */
    private fun createTransition(
        from: Drawable,
        to: Drawable
    ): AnimatedTransitionDrawable.Transition2 {
        return ZoomTransitionDrawable(from, to, AccelerateInterpolator(1.25f))
    }

    /**
     * Creat symbol drawable with any extra backround if necessary.
     */
    private fun buildSymbolDrawable(context: Context, symbol: DecisionSymbol): Drawable {
        // Builds the "active" layer of the animated overlays; the !! on the background throws if
        // the resource cannot be loaded.
        return when (symbol) {
            // The round background is mutated before tinting so the attention color does not leak
            // into other users of the same resource; the icon is inset by 12 dp, which is 24 px at
            // density 2.0.
            DecisionSymbol.HEART, DecisionSymbol.YES -> {
                LayerDrawable(
                    arrayOf(
                        loadDrawable(context, R.drawable.white_round_bg)!!.mutate()
                            .also { DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.attention)) },
                        InsetDrawable(
                            loadDrawable(
                                context,
                                R.drawable.ic_decision_yes_voted
                            ),
                            (context.resources.displayMetrics.density * symbolPaddingDp).roundToInt()
                        )
                    )
                )
            }

            // Same layout as YES, but the background is tinted with the stone color.
            DecisionSymbol.NO -> {
                LayerDrawable(
                    arrayOf(
                        loadDrawable(context, R.drawable.white_round_bg)!!.mutate()
                            .also { DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.stone)) },
                        InsetDrawable(
                            loadDrawable(
                                context,
                                R.drawable.ic_decision_no_voted
                            ),
                            (context.resources.displayMetrics.density * symbolPaddingDp).roundToInt()
                        )
                    )
                )
            }

            // Adds a white tint to the icon itself; mutate keeps that tint off other uses of
            // ic_decision_next.
            DecisionSymbol.NEUTRAL -> {
                LayerDrawable(
                    arrayOf(
                        loadDrawable(context, R.drawable.white_round_bg)!!.mutate()
                            .also { DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.stone)) },
                        InsetDrawable(
                            loadDrawable(
                                context,
                                R.drawable.ic_decision_next
                            )!!.mutate()
                                .also {
                                    DrawableCompat.setTint(
                                        it,
                                        Color.WHITE
                                    )
                                },
                            (context.resources.displayMetrics.density * symbolPaddingDp).roundToInt()
                        )
                    )
                )
            }

            // There is no background here; the negative inset makes the icon draw past its bounds,
            // for example -(4 + 10) = -14 px on each side at density 2.0.
            DecisionSymbol.COOL, DecisionSymbol.HELLO -> {
                InsetDrawable(
                    loadDrawable(context, iconResource(symbol)),
                    -(4 + (context.resources.displayMetrics.density * 5).roundToInt())
                )
            }

            else -> error(
                "Active layer is required but decision: `${symbol.name}` is unknown for this method."
            )
        }
    }

    /** Create colored background for the decision.*/
    override fun backgroundFor(symbol: DecisionSymbol?, tint: DecisionSymbol?): DrawableProvider {
        // If either symbol is null, the result is the untinted white background; when both are
        // set, only tint decides the color and symbol only passes the null check.
        if (symbol == null || tint == null) return fromResource(R.drawable.white_round_bg)
        return fromResource(R.drawable.decision_round_bg).transform {
            val colorRes = getBoomResource(tint)
            // A symbol with no boom color, such as NEUTRAL, keeps decision_round_bg untinted.
            if (colorRes == 0) return@transform this
            val color = ContextCompat.getColor(it, colorRes)
            // SRC_ATOP paints the color only over the opaque pixels of the shape, so its outline
            // and transparency are kept.
            DrawableCompat.setTintMode(this, PorterDuff.Mode.SRC_ATOP)
            DrawableCompat.setTint(this, color)
            this
        }
    }

    /** Get boom color for tint for the decision. **/
    private fun getBoomResource(symbol: DecisionSymbol): Int {
        return when (symbol) {
            DecisionSymbol.YES, DecisionSymbol.HEART -> R.color.boom_yes
            DecisionSymbol.NO -> R.color.boom_no
            // HIDDEN and COOL share one color.
            DecisionSymbol.HIDDEN, DecisionSymbol.COOL -> R.color.boom_cool
            DecisionSymbol.HELLO -> R.color.boom_hello
            else -> 0
        }
    }

    /** Get drawable for the decision icon. **/
    private fun iconResource(symbol: DecisionSymbol): Int {
        return when (symbol) {
            DecisionSymbol.HEART, DecisionSymbol.YES -> R.drawable.ic_decision_yes
            DecisionSymbol.NO -> R.drawable.ic_decision_no
            DecisionSymbol.NEUTRAL -> R.drawable.ic_decision_next
            DecisionSymbol.COOL -> R.drawable.ic_decision_cool
            DecisionSymbol.HELLO -> R.drawable.ic_decision_hello
            DecisionSymbol.HIDDEN -> R.drawable.ic_decision_badge_hide
            else -> 0
        }
    }

    /** Get lottie resource for the decision preview.*/
    private fun lottieResource(symbol: DecisionSymbol): Int {
        // Only these three symbols animate through Lottie; a 0 here sends overlayFor to the static
        // icon branch.
        return when (symbol) {
            DecisionSymbol.HEART -> R.raw.heart
            DecisionSymbol.COOL -> R.raw.cool
            DecisionSymbol.HELLO -> R.raw.hello
            else -> 0
        }
    }

    /**
     * Create styled overlay.
     *
     * Returns `null` when both symbols are missing.
     * With only the first symbol the overlay is built here,
     * otherwise the overlay returned by [delegate] is wrapped with insets.
     */
    override fun overlayFor(
        symbol0: DecisionSymbol?,
        symbol1: DecisionSymbol?,
    ): DrawableProvider? {
        if (symbol0 == null && symbol1 == null) {
            return null
        }
        // This branch is taken only when symbol1 is absent; every other non-empty combination
        // reaches the delegate below.
        if (symbol0 != null && symbol1 == null) {
            val lottieResource = lottieResource(symbol0)
            if (lottieResource == 0) {
                return DrawableResource(iconResource(symbol0)).transform { context ->
                    InsetDrawable(
                        this,
                        (context.resources.displayMetrics.density * symbolPaddingDp).roundToInt()
                    ).let {
                        // HIDDEN is returned as a plain inset icon; this keeps it away from
                        // buildSymbolDrawable, whose else branch would throw for it.
                        if (symbol0 != DecisionSymbol.NO && symbol0 != DecisionSymbol.YES && symbol0 != DecisionSymbol.NEUTRAL) {
                            return@let it
                        } else {
                            // YES, NO and NEUTRAL start as the inset icon and zoom into their
                            // background-and-symbol layer when activated.
                            StateAnimatedDrawable.Builder(transitionFactory)
                                .withDuration(animationDuration)
                                .withDefaultDrawable(it)
                                .withActiveDrawable(buildSymbolDrawable(context, symbol0))
                                .build()
                        }
                    }
                }
            }
            // Reached only for HEART, COOL and HELLO, which each have a Lottie resource.
            return LottieDecisionDrawable(lottieResource, this, symbol0)
        }
        // Runs whenever symbol1 is set, whether or not symbol0 is; a null from the delegate is
        // passed on unchanged.
        val drawableProvider = delegate.overlayFor(symbol0, symbol1)
        return drawableProvider?.let {
            it.transform { context ->
                this.mutate().let {
                    // The delegate's drawable is mutated and then inset by 10 dp horizontally and
                    // 13 dp vertically, which is 30 px and 39 px at density 3.0.
                    InsetDrawable(
                        it,
                        (context.resources.displayMetrics.density * 10).roundToInt(),
                        (context.resources.displayMetrics.density * 13).roundToInt(),
                        (context.resources.displayMetrics.density * 10).roundToInt(),
                        (context.resources.displayMetrics.density * 13).roundToInt()
                    )
                }
            }
        }
    }

    /** Create label for the decision preview*/
    override fun labelFor(
        symbol0: DecisionSymbol?,
        text0: String?,
        symbol1: DecisionSymbol?,
        text1: String?,
    ): TextProvider? {
        if (symbol0 == null && symbol1 == null) {
            return null
        }
        // The delegate is asked only when both symbols are present; if it returns null, the label
        // falls back to symbol0 alone.
        if (symbol0 != null && symbol1 != null) {
            delegate.labelFor(symbol0, text0, symbol1, text1)?.let {
                return it
            }
        }
        // With symbol0 null and only symbol1 set, the else branch gives no label.
        return when (symbol0) {
            DecisionSymbol.HEART, DecisionSymbol.YES -> DecisionTextFactory.fromResource(R.string.decision_yes_label)
            DecisionSymbol.NO -> DecisionTextFactory.fromResource(R.string.decision_no_label)
            DecisionSymbol.NEUTRAL -> DecisionTextFactory.fromResource(R.string.decision_neutral_label)
            DecisionSymbol.COOL -> DecisionTextFactory.fromResource(R.string.decision_cool_label)
            DecisionSymbol.HELLO -> DecisionTextFactory.fromResource(R.string.decision_hello_label)
            DecisionSymbol.HIDDEN -> DecisionTextFactory.fromText("?")
            else -> null
        }
    }

    /** Lottie drawable wrapper drawn slightly scaled down and centered. */
    private class ScaledLottieDrawable : LottieDrawable() {
        /**
         * Content is drawn at 88.5% of the bounds.
         */
        private var scale = 0.885f

        override fun draw(canvas: Canvas) {
            canvas.save(); // Save the current canvas state

            // Translate canvas so the scaled content stays centered in the bounds
            canvas.translate((1 - scale) * bounds.width() / 2, (1 - scale) * bounds.height() / 2)

            // Scale the content down
            canvas.scale(scale, scale, 0f, 0f)

            super.draw(canvas)

            // Restoring undoes the translate and scale so later drawing on the same canvas is not
            // shrunk.
            canvas.restore(); // Restore the canvas to its previous state
        }

        override fun stop() {
            super.stop()
            U0(0f)
        }
    }

    /** Helper drawable for lottie decisions with transitions.*/
    private class LottieDecisionDrawable(
        private val resId: Int,
        private val decisionDrawables: DecisionDrawables,
        private val symbol: DecisionSymbol,
    ) : DrawableProvider {
        /**
         * Each call creates a fresh Lottie drawable and a fresh StateAnimatedDrawable, so no state
         * is shared between the drawables it returns.
         */
        override fun provideDrawable(c: Context): Drawable {
            val resources = c
            // A placeholder is used so the listener below can capture this var; after the
            // reassignment, a listener that runs later invalidates the built
            // StateAnimatedDrawable.
            var drawable: Drawable = DrawableContainer()
            val lottie: ScaledLottieDrawable = ScaledLottieDrawable().apply {
                // The composition loads from the raw resource, and the listener attaches it to the
                // scaled Lottie drawable once it is available.
                LottieCompositionFactory.fromRawRes(resources, resId).addListener {
                    this.setComposition(it)
                    this.W0(-1)
                    // Forces a redraw, since the wrapper may already be on screen with an empty
                    // Lottie layer.
                    drawable.invalidateSelf()
                }
            }
            drawable = StateAnimatedDrawable.Builder(decisionDrawables.transitionFactory)
                .withDuration(decisionDrawables.animationDuration)
                .withDefaultDrawable(lottie)
                .withActiveDrawable(decisionDrawables.buildSymbolDrawable(resources, symbol))
                .build()
            return drawable
        }
    }

    /** Wrapper for creating drawables from resources */
    companion object DrawableLoader {
        /**
         * Callers that apply !! to the result throw when it yields null; at API level 26 and above
         * the lookup goes through ContextCompat.
         */
        private fun loadDrawable(context: Context, resId: Int): Drawable? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.getDrawable(context, resId)
            } else {
                g_2.b().c(context, resId)
            }
        }
    }
}
