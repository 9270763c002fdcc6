/*
 * Extracts media metadata from a URI string into a map. loadMap sends web URLs to FilenameParser,
 * which reads size and duration hints from between the last two dots of the file name. All other
 * URIs go to QueryParamParser, which reads query parameters. The query parser always writes input,
 * name, duration and thumbnail_uri, possibly as null, while the filename parser writes only keys
 * whose pattern matches.
 */
package pl.fenrira.core.utils

import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil

internal class UriMetadataResolver
    : MessageParser {

    private val queryParser = QueryParamParser()
    private val filenameParser = FilenameParser(false)

    // content URIs are sent to the query parser even where URLUtil would accept them.
    private fun isRemote(uri: String): Boolean {
        return "content" != Uri.parse(uri).scheme &&
                URLUtil.isValidUrl(uri)
    }

    override fun loadMap(uri: String): Map<String, Any?> = buildMap {
        if (isRemote(uri)) {
            putAll(filenameParser.parse(uri))
        } else {
            putAll(queryParser.parse(uri))
        }
    }

    private class FilenameParser(runTests: Boolean) {

        /**
         * Captures the text after the final slash; a URI ending in '/' yields an empty map.
         */
        private val pathPattern = Regex("\\/([^\\/]*)$")
        /**
         * Lazy up to the first dot, so "abc.500x888.jpg" gives name "abc"; a name without a dot
         * gets no name entry.
         */
        private val stemPattern = Regex("^(.*?)\\.")
        /**
         * The greedy leading .* makes group 1 the part between the last two dots, dots included,
         * e.g. ".13s800x450." in "clip.13s800x450.mp4"; this yields duration 13 and size 800 by
         * 450.
         */
        private val extensionPattern = Regex("^.*(\\.(.*)\\.).*$")
        private val resolutionPattern = Regex("(\\d+)x(\\d+)")
        private val durationPattern = Regex("(\\d+)s")
        private val thumbnailPattern = Regex("&frame=([^&]+)")

        init {
            // Self-check on sample file names; the comparison results are not acted upon
            if (runTests) {
                val imgTest =
                    parse("https://cdn.example/w.media.example/pw/024/141/b4eb3345a2e8.500x888.jpg")
                imgTest["width"] == 500
                imgTest["height"] == 888
                timber.log.Timber.d("Test 1 completed")

                parse("https://cdn.example/w.media.example/pw/024/059/675c334b312b.42s.mp3")["duration"] == 42L
                timber.log.Timber.d("Test 2 completed")

                val videoTest =
                    parse("https://cdn.example/d.media.example/pw/024/141/f726a27db100.13s800x450.mp4")
                videoTest["width"] == 800
                videoTest["height"] == 450
                videoTest["duration"] == 13L
                timber.log.Timber.d("Test 3 completed")
            }
        }

        /**
         * A matched hint whose digits overflow Int or Long still writes its key, with null as the
         * value.
         */
        private fun MutableMap<String, Any?>.parseMediaHints(scope: String) {
            resolutionPattern.find(scope)?.groupValues?.also { resolutionResult ->
                timber.log.Timber.d("Resolution found.")
                put("width", resolutionResult.getOrNull(1)?.toIntOrNull())
                put("height", resolutionResult.getOrNull(2)?.toIntOrNull())
            }

            durationPattern.find(scope)?.groupValues?.also { durationResult ->
                timber.log.Timber.d("Duration found.")
                put("duration", durationResult.getOrNull(1)?.toLongOrNull())
            }

            thumbnailPattern.find(scope)?.groupValues?.also { thumbnailUri ->
                timber.log.Timber.d("Thumbnail found.")
                put("thumbnail_uri", thumbnailUri.getOrNull(1))
            }
        }

        fun parse(uri: String): Map<String, Any?> = buildMap {
            pathPattern.find(uri)?.groupValues?.also { pathResult ->
                stemPattern.find(pathResult[1])?.groupValues?.also { stemResult ->
                    timber.log.Timber.d("Name found.")

                    put("name", stemResult[1])

                }

                // input is the whole URI with the hint segment collapsed to one dot, e.g.
                // "clip.13s800x450.mp4" becomes "clip.mp4"; replace acts on every occurrence in
                // the URI.
                extensionPattern.find(pathResult[1])?.groupValues?.also { extensionResult ->
                    put("input", uri.replace(extensionResult[1], "."))
                    parseMediaHints(scope = extensionResult[1])
                    // A frame parameter found anywhere in the URI replaces any thumbnail_uri taken
                    // from the hint segment.
                    thumbnailPattern.find(uri)?.groupValues?.getOrNull(1)?.let { put("thumbnail_uri", it) }
                }
            }
        }
    }

    private class QueryParamParser {

        fun parse(uri: String): Map<String, Any?> {
            // Query values are decoded once by getQueryParameter, so encoded query values are read unescaped.
            val uriParsed = Uri.parse(uri)
            return buildMap<String, Any?> {
                // Everything before the first '?', so the query is dropped.
                put("input", uri.split("?").get(0))

                put(
                    "thumbnail_uri",
                    uriParsed.getQueryParameter("frame")
                )

                val durationParam =
                    uriParsed.getQueryParameter("t")

                put(
                    "duration", durationParam?.let {
                        if (TextUtils.isDigitsOnly(durationParam)) durationParam else null
                    }?.let {
                        it.toLongOrNull()
                    }
                )

                uriParsed.getQueryParameter("s")?.let {
                    val split = it.split('x')

                    // Needs exactly one 'x': "800x450" gives 800 and 450, "1x2x3" writes neither
                    // key, and a non-numeric side is written as null.
                    if (split.size == 2) {
                        put("width", split.get(0).toIntOrNull())
                        put("height", split.get(1).toIntOrNull())
                    }
                }

                // The decoded last path segment, extension included.
                put("name", uriParsed.lastPathSegment)
            }
        }
    }
}
