/*
 * Builds a wave-shaped Path sized to a view and exposes drawing state as LiveData. createPath gets
 * wave points from WaveGeometry and turns them into a path. It then rotates, stretches and shifts
 * that path in transformPath, jitters it, and finally aligns it to the latest pointLive value if
 * one is set. switchedLive forwards activeLive, and secondaryLive forwards pointLive, only while
 * the private enabledLive is true.
 */
package viewmodel

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import androidx.core.graphics.rotationMatrix
import androidx.core.graphics.scaleMatrix
import androidx.core.graphics.translationMatrix
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import pl.fenrira.core.extensions.alignPathTo
import pl.fenrira.core.extensions.jitterPath
import pl.fenrira.core.utils.ObservableValue
import pl.fenrira.core.utils.StateHolder
import pl.fenrira.core.utils.WaveGeometry

class DrawViewModel : ViewModel() {

    companion object {

    }

    /**
     * Bounds are recomputed before each step because every transform moves them. The scale is
     * taken from the height after rotation and applied about the origin, so the path ends up
     * exactly height tall. The final shift moves it left by a quarter of its centre x and up by
     * one and a half times its height.
     */
    private fun transformPath(path : Path, width : Int, height : Int) {
        val bounds = RectF()

        path.computeBounds(bounds, true)
        path.transform(rotationMatrix(270F, bounds.centerX(), bounds.centerY()))

        path.computeBounds(bounds, true)
        path.transform(scaleMatrix(1F, height.toFloat()/bounds.height()))

        path.computeBounds(bounds, true)
        path.transform(translationMatrix(-bounds.centerX()/4, -bounds.height()*1.5F))

    }

    fun createPath(width : Int, height : Int) : Path {
        val points  = WaveGeometry.generateWave(100, 160, width, height)
        val path = WaveGeometry.toPath(points)

        transformPath(path, width, height)
        path.jitterPath(2)
        this.pointLive.value?.apply {
            path.alignPathTo(this)
        }

        return path
    }

    val pointLive = MutableLiveData<PointF>()

    private val enabledLive = MutableLiveData(false)

    val activeLive = MutableLiveData<Any>()

    val paintHolder = StateHolder(Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = android.graphics.Paint.Style.STROKE
        color = Color.RED
        strokeWidth = 3F
    })

    val switchedLive = enabledLive.switchMap<Boolean, Any> {
        if (it) activeLive else ObservableValue()
    }

    val secondaryLive = enabledLive.switchMap<Boolean, PointF> {
        if (it) pointLive else ObservableValue() as androidx.lifecycle.LiveData<PointF>
    }
}
