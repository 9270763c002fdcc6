/*
 * Abstract message DAO whose nested formatter prepares messages for display by adding separators
 * between groups, setting group-start flags, and deriving media type and metadata from HTML
 * bodies. insertSeparators and detectMedia change the passed messages in place.
 */
package app.database.dao

import android.content.Context
import androidx.core.text.HtmlCompat
import app.timeutil.TimeConverter
import pl.fenrira.core.feature.messaging.data.remote.dto.MetadataDto
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.models.MessageDiffData
import pl.fenrira.core.utils.HtmlStripper
import pl.fenrira.core.utils.LocationUtils
import pl.fenrira.core.utils.MessageParser
import pl.fenrira.core.utils.RelativeDateFormatter
import java.util.regex.Pattern
import kotlin.math.abs

abstract class MessageBuffer : MessageDao {
    /**
     * Stamps the status update with the current time after TimeConverter conversion.
     */
    fun updateTimestamp(id: Int, direction: Int) {
        val timestamp = TimeConverter.convert(System.currentTimeMillis())
        updateMessageStatus(id, timestamp, direction)
    }

    object MessageFormatter {
        /**
         * Returns a new list holding the input messages in order, with "separator" entries
         * inserted; items must be non-null.
         */
        fun insertSeparators(items: MutableList<MessageData?>, separatorDistanceMs: Long): List<MessageData?> {
            if (items.isEmpty()) return emptyList()

            // A lone message always gets a separator at its datetime minus 1, unless it is a plug,
            // which is returned alone and left unmarked.
            if (items.size == 1) {
                val only: MessageData? = items.get(0)
                if ("plug" == only!!.type) return listOf<MessageData?>(only)

                val result: MutableList<MessageData?> = ArrayList<MessageData?>()
                only.first = true

                val separator: MessageData = MessageData()
                separator.userId = only.userId
                separator.datetime = only.datetime - 1
                separator.type = "separator"

                result.add(separator)
                result.add(only)
                return result
            }

            val result: MutableList<MessageData?> = ArrayList<MessageData?>()
            var lastSeparatorAt = 0L

            for (i in items.indices) {
                val curr: MessageData = items.get(i)!!
                val prev: MessageData? = if (i == 0) null else items.get(i - 1)

                // A group starts on a direction change, which is always true for the first item,
                // or when the previous datetime is positive and the gap exceeds the distance; e.g.
                // distance 60000, prev 1000, curr 70000 gives a gap of 69000, so a new group
                // starts.
                val isFirstInGroup = prev?.direction != curr.direction ||
                        ((if (prev != null) prev.datetime else 0L) > 0 &&
                                (curr.datetime - prev!!.datetime) > separatorDistanceMs)

                if (isFirstInGroup) {
                    // E.g. with messages at 99 and 100, the separator for 100 starts at 99,
                    // clashes, and settles at 98.
                    var separatorAt = curr.datetime - 1

                    // make separatorAt unique in the whole list
                    while (true) {
                        var clash = false
                        for (m in items) {
                            if (m!!.datetime == separatorAt) {
                                clash = true
                                break
                            }
                        }
                        if (!clash) break
                        separatorAt -= 1
                    }

                    // This needs an earlier group start, a spacing of at least the distance, and a
                    // message that is not a MessageDiffData with action 3; e.g. last 999 and new
                    // 69999 give 69000, which is enough for 60000.
                    if (lastSeparatorAt > 0 &&
                        abs(lastSeparatorAt - separatorAt) >= separatorDistanceMs &&
                        !(curr is MessageDiffData && curr.action == 3)
                    ) {
                        val separator: MessageData = MessageData()
                        separator.userId = curr.userId
                        separator.datetime = separatorAt
                        separator.type = "separator"
                        result.add(separator)
                    }

                    // This moves on every group start even when no separator was added, so spacing
                    // is measured between group starts; its initial 0 means the first group never
                    // gets a separator here.
                    lastSeparatorAt = separatorAt
                }

                curr.first = isFirstInGroup
                result.add(curr)
            }

            return result
        }

        /**
         * Any value beginning with IN, in any letter case, maps to IN; null and everything else
         * map to OUT.
         */
        fun directionOf(direction: String?): String {
            return if (direction != null && direction.startsWith("IN", ignoreCase = true)) "IN" else "OUT"
        }

        /**
         * Returns the first quoted src value; without one, the whole input comes back unchanged,
         * and null gives null.
         */
        fun extractImageSrc(html: String?): String? {
            if (html == null) return null
            val pattern = Pattern.compile("src=['\"](.*?)['\"]", Pattern.CASE_INSENSITIVE or Pattern.MULTILINE)
            val matcher = pattern.matcher(html)
            if (matcher.find() && matcher.groupCount() >= 1) return matcher.group(1)
            return html
        }

        /**
         * Null gives 4, NEW in any case gives 2, and anything else gives 1.
         */
        fun classifyStatus(status: String?): Int {
            when {
                status == null -> return 4
                "NEW".equals(status, ignoreCase = true) -> return 2
                else -> return 1
            }
        }

        fun formatDate(context: Context, time: Long, includeYear: Boolean): CharSequence {
            // The pattern includes the year only when includeYear is set.
            val pattern = if (includeYear) "d MMMM, yyyy HH:mm" else "d MMMM HH:mm"
            return RelativeDateFormatter.formatRelative(context, time, pattern).trim()
        }

        /**
         * Proceeds only if the src value, or the whole body when there is none, has no spaces; a
         * null body gives zero parts and is skipped.
         */
        fun detectMedia(message: MessageData) {
            val src = MessageFormatter.extractImageSrc(message.message)
            val srcParts = src?.split(" ")?.size ?: 0
            if (srcParts == 1) {
                val plainText = HtmlCompat.fromHtml(
                    HtmlStripper.unescapeHtml(src),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                ).toString()

                var isMap = false
                try {
                    val latLng = LocationUtils.parseLatLng(plainText)
                    if (latLng != null) isMap = true
                } catch (_: Exception) {
                }

                var isImage = false
                // Only http or https URLs on one subdomain of imagehost.example that end in png,
                // jpg, jpeg, gif or bmp match, and the match is case-sensitive.
                val photoUrl = "^http(s)?://\\w+\\.imagehost\\.example(.*)\\.(png|jpg|jpeg|gif|bmp)$"
                if (plainText.matches(photoUrl.toRegex())) isImage = true

                // A map wins over an image; with neither, the type stays unchanged.
                when {
                    isMap -> message.type = "maps"
                    isImage -> message.type = "image"
                }

                if (isMap || isImage) message.message = plainText

                // This runs only when no metadata exists yet and the message is a detected map or
                // image or is already typed sound, video or image; the text must be non-null.
                if (message.metadata == null && (isMap || isImage ||
                            listOf<String?>("sound", "video", "image").contains(message.type))
                ) {
                    val parsedFileData = MessageParser.HOLDER.store.loadMap(message.message!!)

                    // Each field keeps 0 or null unless the parsed value has exactly the expected
                    // type, so an Int duration is ignored.
                    var width = 0
                    var value = parsedFileData.get("width")
                    if (value is Int) width = value

                    var height = 0
                    value = parsedFileData.get("height")
                    if (value is Int) height = value

                    var duration = 0L
                    value = parsedFileData.get("duration")
                    if (value is Long) duration = value

                    value = parsedFileData.get("thumbnail_uri")
                    var fileUri: String? = null
                    if (value is String) fileUri = value
                    message.metadata = MetadataDto(
                        0,
                        width,
                        height,
                        duration.toInt(),
                        message.type,
                        fileUri
                    )
                }
            }
        }
    }

}
