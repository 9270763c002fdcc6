package app.factory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.feature.PhotoCommentsViewModel
import pl.fenrira.core.models.Photo

/** Builds the comments view model of one photo of one user. */
class CommentsViewModelFactory(
    private val application: Application,
    private val photo: Photo,
    private val userId: Int,
    private val userLogin: String?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PhotoCommentsViewModel(application, userId, userLogin, photo) as T
}
