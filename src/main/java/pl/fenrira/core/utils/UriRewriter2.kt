/*
 * Sends URIs that have a path segment containing "dodaj_fotki" to an upload-screen URI built from
 * the session user's login. Every other URI is returned unchanged.
 */
package pl.fenrira.core.utils

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import pl.fenrira.core.models.Session

class UriRewriter2(context: Context) : UriRewriter {
	private val context = context.applicationContext

	// Photo-upload links are redirected to the current user's upload screen
	override fun rewrite(uri: Uri): Uri {
		val pathSegments = uri.pathSegments
		if (!pathSegments.contains("dodaj_fotki") && pathSegments.lastOrNull { it.contains("dodaj_fotki") } == null) {
			return uri
		}
		return "app://community.example/profil/${Session.getCurrentUser(context).login}/upload/true".toUri()
	}
}
