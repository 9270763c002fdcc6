package glide

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory
import pl.fenrira.core.loaders.FaceLoader

/** Builds the face loader's cross-fade for each loaded drawable, on behalf of its callback. */
class CallbackListener(private val callback: FaceLoader.LoadCallback?) : TransitionFactory<Drawable> {
    override fun build(dataSource: DataSource, isFirstResource: Boolean): Transition<Drawable> =
        FaceLoader.createOptions(callback, dataSource, isFirstResource)
}
