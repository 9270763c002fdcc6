/*
 * Models two kinds of user photo records that Gson reads from JSON, a ranked entry and a newest
 * entry, behind one sealed base so callers can handle either through shared properties. Each
 * subclass maps its own JSON keys onto the same abstract members and plugs in custom adapters for
 * URLs, gender and timestamps. The base class derives the display source and a Thumbnail from
 * those members. Both subclasses are Parcelize, so instances can be written to and restored from a
 * Parcel.
 */
package pl.fenrira.core.models

import android.os.Parcelable
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import pl.fenrira.core.sync.deserializers.GenderDeserializer
import pl.fenrira.core.sync.deserializers.TimestampDeserializer
import pl.fenrira.core.sync.deserializers.UrlsDeserializer
import pl.fenrira.core.utils.interfaces.SizeProvider

sealed class UserPhoto : SizeProvider, Parcelable {

    abstract val id: Int
    abstract val userId: Int
    abstract val userLogin: String
    abstract val photoId: Int
    abstract val city: String
    abstract val age: Int
    abstract val star: Int
    abstract override val width: Int
    abstract override val height: Int
    abstract val urls: MagnesProposals.Urls

    /**
     * Both subclasses always show the s300 entry of urls, whichever JSON shape filled it.
     */
    val source: String
        get() = urls.s300

    /**
     * Builds a new Thumbnail on every access from width, height and source, so it always follows
     * the current values.
     */
    val thumbnail: Thumbnail
        get() = Thumbnail(width, height, source)

    /**
     * rank has no SerializedName, so Gson matches it by its property name; the other fields use
     * the keys shown.
     */
    @Parcelize
    data class Ranked(
            @SerializedName("id")
            override val id: Int,
            @SerializedName("user_id")
            override val userId: Int,
            @SerializedName("login")
            override val userLogin: String,
            @SerializedName("foto_id")
            override val photoId: Int,
            @SerializedName("miejscowosc")
            override val city: String,
            @SerializedName("age")
            override val age: Int = 0,
            @SerializedName("star")
            override val star: Int,
            @SerializedName("width")
            override val width: Int,
            @SerializedName("height")
            override val height: Int,
            @SerializedName("urls")
            @JsonAdapter(UrlsDeserializer::class)
            override val urls: MagnesProposals.Urls,
            val rank: Int
    ) : UserPhoto(), Parcelable

    /**
     * Reads its dimensions from the short keys "w" and "h" and star from "gwiazda", unlike Ranked.
     */
    @Parcelize
    data class Newest(
            @SerializedName("id")
            override val id: Int,
            @SerializedName("video")
            val video: Int,
            @SerializedName("user_id")
            override val userId: Int,
            @SerializedName("login")
            override val userLogin: String,
            @SerializedName("foto_id")
            override val photoId: Int,
            @SerializedName("city")
            override val city: String,
            @SerializedName("age")
            override val age: Int,
            @SerializedName("sex")
            @JsonAdapter(GenderDeserializer::class)
            val gender: String,
            @SerializedName("gwiazda")
            override val star: Int,
            @SerializedName("region")
            val region: Int,
            @SerializedName("w")
            override val width: Int,
            @SerializedName("h")
            override val height: Int,
            @SerializedName("urls")
            @JsonAdapter(UrlsDeserializer::class)
            override val urls: MagnesProposals.Urls,
            @SerializedName("datetime_created")
            @JsonAdapter(TimestampDeserializer::class)
            val datetimeCreated: Long
    ) : UserPhoto(), Parcelable {

        /**
         * Any nonzero video value counts, so 1 or 2 gives true and only 0 gives false.
         */
        val isVideo: Boolean
            get() = video != 0

    }
}
