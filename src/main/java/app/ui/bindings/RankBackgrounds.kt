/*
 * Builds multi-stop gradient backgrounds for ranked photos. setRankBackground picks one of three
 * colour-stop tables by rank and makes a rectangle shape with optional rounded corners.
 * createGradientDrawable puts the table and shape into a PaintDrawable whose shader factory builds
 * a new LinearGradient every time the drawable is resized. Any rank other than 1, 2 or 3 clears
 * the background.
 */
@file:JvmName("RankBackgrounds")

package app.ui.bindings

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape
import android.view.View
import pl.fenrira.core.models.UserPhoto
import kotlin.math.cos
import kotlin.math.sin

private fun createGradientDrawable(
    stops: Map<Float, Long>,
    shape: Shape,
    angleDegrees: Double
): Drawable {
    return PaintDrawable().apply {
        this.shape = shape
        shaderFactory = object : ShapeDrawable.ShaderFactory() {
            private val angleRadians = Math.toRadians(angleDegrees)
            // mapOf keeps insertion order, and keys and values iterate alike, so positions and
            // colours line up. Stops must therefore be written in rising position.
            private val colorPositions = stops.keys.toFloatArray()
            // The literals are Longs because 0xFF... is outside Int range, and toInt keeps the low
            // 32 bits as the ARGB colour.
            private val colors =
                stops.values.map { it.toInt() }.toIntArray()

            private fun scaleX(angle: Double, length: Int) =
                cos(angle).toFloat() * length

            private fun scaleY(angle: Double, length: Int) =
                sin(angle).toFloat() * length

            // The gradient starts at the top-left and its end point scales cos and sin by width
            // and height separately. At -145° on a 100×50 view, the end is about (-81.9, -28.7),
            // and MIRROR repeats the gradient across the rest of the view.
            override fun resize(width: Int, height: Int): Shader {
                return LinearGradient(
                    0f, 0f,
                    scaleX(angleRadians, width),
                    scaleY(angleRadians, height),
                    colors, colorPositions,
                    Shader.TileMode.MIRROR
                )
            }
        }
    }
}

private val rank1Stops = mapOf(
    0f to 0xFFC89022,
    0.11f to 0xFFFFE595,
    0.41f to 0xFFC89022,
    0.51f to 0xFFFFF0C5,
    0.72f to 0xFFE1A838,
    0.89f to 0xFFFFE9A7,
    1f to 0xFFE2A52C
)

private val rank2Stops = mapOf(
    0f to 0xFF969AA7,
    0.13f to 0xFFE3E4E9,
    0.31f to 0xFF969AA7,
    0.44f to 0xFFE6E7EC,
    0.72f to 0xFFB6B8C7,
    0.9f to 0xFFE3E5EB,
    1f to 0xFF969AA7
)

private val rank3Stops = mapOf(
    0f to 0xFFE5B09D,
    0.19f to 0xFFFCE5DD,
    0.29f to 0xFFC8917D,
    0.46f to 0xFFFCD7C7,
    0.58f to 0xFFC8917D,
    0.87f to 0xFFFCE5DD,
    1f to 0xFFCF9079
)

fun View.setRankBackground(photo: UserPhoto.Ranked, radius: Float?) {
    // A null radius gives square corners. Otherwise, eight copies of r give every corner the same
    // x and y radius.
    val outerRadii = radius?.let { r ->
        FloatArray(8) { r }
    }
    // The null inner rectangle means the shape is filled, with no hole.
    val shape = RoundRectShape(
        outerRadii,
        null, null
    )

    // Ranks outside 1 to 3 set the background to null, which also removes a background left by an
    // earlier bind.
    background = when (photo.rank) {
        1 -> createGradientDrawable(rank1Stops, shape, -145.0)
        2 -> createGradientDrawable(rank2Stops, shape, -145.0)
        3 -> createGradientDrawable(rank3Stops, shape, -145.0)
        else -> null
    }
}
