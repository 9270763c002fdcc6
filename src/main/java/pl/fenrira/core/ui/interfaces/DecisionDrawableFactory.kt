package pl.fenrira.core.ui.interfaces

import pl.fenrira.core.loaders.RenlabexGlideModule.CropType

/**
 * Builders of DrawableProvider: a drawable resource, or an image loaded from a uri.
 */
object DecisionDrawableFactory {
    @JvmStatic fun fromResource(resId: Int): DrawableProvider = DrawableResource(resId)
    @JvmStatic fun fromUri(uri: String, crop: CropType = CropType.NONE): DrawableProvider = UriDrawable(uri, crop)
}
