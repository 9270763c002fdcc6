/*
 * Rewrites any URI whose path has a "photo_gallery" segment into a gallery URI for the signed-in
 * user's login, carrying an error flag; every other URI is returned unchanged.
 */
package pl.fenrira.core.utils

import android.content.Context
import android.net.Uri
import pl.fenrira.core.extensions.toInt
import pl.fenrira.core.models.Session

class GalleryUriRewriter(context: Context) : UriRewriter {
    private val appContext: Context = context.getApplicationContext()

    override fun rewrite(uri: Uri): Uri {
        var uri = uri
        val segments: List<String?> = uri.getPathSegments()

        if (segments.contains("photo_gallery")) {
            val currentUser = Session.getCurrentUser(this.appContext)
            val login = currentUser.login

            val error = segments.contains("error")

            // The last path segment is the Boolean from the "error" check converted by toInt, so
            // the target can tell a failed gallery visit from a normal one.
            uri = Uri.parse("app://photos.example/profil/$login/gallery/true/" + error.toInt())
        }

        return uri
    }
}
