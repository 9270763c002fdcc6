/*
 * Feeds each non-null value of the view model's photos live data into handleResource, under the
 * rank title.
 */
package pl.renlabex.app.ui.fragments

import feature.PhotosViewModel
import pl.renlabex.app.R

class RankedPhotosFragment: PhotosFragment(R.string.rank) {
    override fun loadPhotos(viewModel: PhotosViewModel) {
        viewModel.photos.observe(viewLifecycleOwner) { res ->
            res?.let { handleResource(it) }
        }
    }
}
