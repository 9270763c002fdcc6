/*
 * Builds a photo's view model from the constructor values: the comments model when
 * PhotoCommentsViewModel is requested, otherwise the votes model.
 */
package factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.feature.PhotoCommentsViewModel
import app.feature.RecyclerViewModel
import pl.fenrira.core.models.Photo

/** Builds the votes or the comments view model of one photo of one user. */
class RecyclerViewModelFactory(
    private val application: Application,
    private val photo: Photo,
    private val userId: Int,
    private val userLogin: String?
) : ViewModelProvider.Factory {
    /**
     * Any class other than PhotoCommentsViewModel yields RecyclerViewModel; the casts are
     * unchecked, hence the suppression.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (modelClass == PhotoCommentsViewModel::class.java) PhotoCommentsViewModel(application, userId, userLogin, photo) as T
        else RecyclerViewModel(application, userId, photo) as T
}
