package pl.fenrira.core.utils

import android.net.Uri

class DomainUriStripper(private val domain: String) : UriRewriter {
    // Removes whatever stands between the scheme separator and the domain, e.g. a subdomain prefix.
    override fun rewrite(uri: Uri): Uri {
        val uriString = uri.toString()
        val schemeEnd = uriString.indexOf("://")
        val start = schemeEnd + 3
        val end = uriString.indexOf("${domain}.")

        return when {
            // Without "://", start would be 2, so that case must return the uri before start is
            // used.
            schemeEnd == -1 || end == -1 -> uri
            start == end -> uri
            else -> Uri.parse(uriString.removeRange(start, end))
        }
    }
}
