/*
 * Generates a random wave, one point per integer x from 0 to sampleCount - 1, and converts point
 * lists into a polyline Path. A fresh random anchor is drawn every vertexCount samples, and the
 * samples between anchors are cosine-eased around height / 2.
 */
package pl.fenrira.core.utils

import android.graphics.Path
import android.graphics.PointF
import java.util.Vector
import kotlin.math.PI
import kotlin.math.cos
import kotlin.random.Random

object WaveGeometry {
    private var randomSource: RandomSource = DefaultRandomSource

    @JvmStatic
    fun toPath(points: Vector<PointF?>): Path {
        val result = Path()
        val first = points.firstElement()
        result.moveTo(first!!.x, first.y)
        if (points.size > 1) {
            for (i in 1..<points.size) {
                val point = points[i]
                result.lineTo(point!!.x, point.y)
            }
        }
        return result
    }

    /**
     * mu2 = (1 - cos(mu·π)) / 2 maps 0, 0.5 and 1 to 0, 0.5 and 1 with flat ends, so the result
     * stays between y1 and y2.
     */
    @JvmStatic
    private fun cosineInterpolate(
        y1: Float,
        y2: Float, mu: Float
    ): Float {
        val mu2 = ((1 - cos(mu * PI)) / 2).toFloat()
        return (y1 * (1 - mu2) + y2 * mu2)
    }

    /**
     * vertexCount must be positive, else the modulo throws.
     */
    @JvmStatic
    fun generateWave(
        amplitude: Int,
        vertexCount: Int,
        sampleCount: Int,
        height: Int
    ): Vector<PointF?> {
        val target = Vector<PointF?>(sampleCount)
        var y1 = nextRandom()
        var y2 = nextRandom()
        val center = height / 2f

        for (i in 0..<sampleCount) {
            val x = i % vertexCount
            val y: Float
            // The first draw is never used; with vertexCount 4, samples 1–3 ease towards the
            // anchor drawn at sample 0, and sample 4 lands on it.
            if (x == 0) {
                y1 = y2
                y2 = nextRandom()
                y = center + amplitude * y1
            } else {
                y = center + amplitude * cosineInterpolate(y1, y2, x.toFloat() / vertexCount)
            }

            target.add(PointF(i.toFloat(), y))
        }

        return target
    }

    interface RandomSource {
        fun nextFloat(): Float
    }

    object DefaultRandomSource : RandomSource {
        private val random = Random.Default

        override fun nextFloat(): Float {
            return random.nextFloat()
        }
    }

    @JvmStatic
    private fun nextRandom(): Float {
        return randomSource.nextFloat()
    }
}
