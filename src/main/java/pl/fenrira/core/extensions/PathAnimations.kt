package pl.fenrira.core.extensions

import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import androidx.core.graphics.rotationMatrix
import androidx.core.graphics.translationMatrix
import kotlin.random.Random

/**
 * The animator is returned without being started. On each frame the view is moved to the point on
 * the path, shifted by point if given, using a zero-duration animation.
 */
fun Path.animateAlongPath(view: View, point: PointF?): ValueAnimator {
    val animator = ValueAnimator.ofFloat(0f, 1f)
    animator.addUpdateListener { valueAnimator ->
        val position = this.getPointOnPath(valueAnimator.animatedFraction)
        point?.let {
            position.offset(it.x, it.y)
        }
        view.animate()
            .x(position.x)
            .y(position.y)
            .setDuration(0)
            .start()
    }
    return animator
}

/**
 * The fraction is of the total path length, e.g. 0.5 on a 200px path gives the point 100px along
 * it.
 */
fun Path.getPointOnPath(fraction: Float): PointF {
    // Initialize the PathMeasure with the path and clip set to
    // false
    val pathMeasure = PathMeasure(this, false)

    // The coordinates of the point on the path will be stored
    // in this array
    val coordinates = floatArrayOf(0f, 0f)

    // Get the coordinates of a point on the path that lies at a
    // distance of pathLength * fraction from the starting
    // point
    pathMeasure.getPosTan(pathMeasure.length * fraction, coordinates, null)
    return PointF(coordinates[0], coordinates[1])
}

/**
 * applies a random rotation to the Path around its center
 * @param offsetMax max rotation in degrees in both directions ( + , - )
 * @param random optional Random instance, useful when generating a lot of these repeatedly in a loop
 */
fun Path.jitterPath(offsetMax: Int, random: Random = Random.Default) {
    val bounds = RectF()
    // Exact bounds are used, so the rotation pivot is the centre of the drawn path rather than of
    // its control points.
    this.computeBounds(bounds, true)
    val centerX = bounds.centerX()
    val centerY = bounds.centerY()
    // The upper bound is exclusive, so the angle lies in -offsetMax until offsetMax. nextInt
    // throws IllegalArgumentException when offsetMax is 0 or negative.
    val x = random.nextInt(-offsetMax, offsetMax)
    val matrix = rotationMatrix(x.toFloat(), centerX, centerY)
    this.transform(matrix)
}

fun Path.alignPathTo(point: PointF) {
    // Translates the whole path so that its start point lands on point.
    val start = this.getPointOnPath(0f)
    val offsetX = point.x - start.x
    val offsetY = point.y - start.y
    val matrix = translationMatrix(offsetX, offsetY)
    this.transform(matrix)
}
