/*
 * Rewrites a URI with a segment after "edycja" into an app profile-edit URI, taking the login from
 * the segment after "profil" or else from the current session user.
 */
package pl.fenrira.core.utils

import android.content.Context
import android.net.Uri
import pl.fenrira.core.models.Session

class ProfileUrlRewriter(context: Context): UriRewriter {
    private val context: Context = context.applicationContext
    override fun rewrite(uri: Uri): Uri {
        var resultUri = uri
        val segments = uri.pathSegments

        var index = segments.indexOf("edycja")
        // The pre-increment moves the index past the marker. For example, segments [profil, ann,
        // edycja, bio] give type bio and login ann, and any other URI is returned unchanged.
        if (index >= 0 && segments.size > ++index) {
            val type = segments[index]; index = segments.indexOf("profil")
            val profileLogin = if (index >= 0 && segments.size > ++index)
                segments[index]
            else Session.getCurrentUser(context).login

            resultUri = Uri.parse("app://social.example/profil/$profileLogin/edycja/$type")
        }
        return resultUri
    }
}
