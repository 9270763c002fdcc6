/*
 * Holds the settings needed to open a live room from one of two streaming providers, and passes
 * them between Android components as Parcelables. A sealed base declares the shared fields, and
 * each provider variant supplies its own provider value and Parcel layout. The Renlabex variant
 * also keeps a Uri, builds RTMP server and stream URLs from its host, port, application name and
 * stream id, and derives an HLS playlist URL from them. Each writeToParcel writes fields in a
 * fixed order that the matching CREATOR reads back in the same order. Optional tips settings are
 * written inline after a 0/1 presence flag.
 */
package pl.fenrira.core.models

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

sealed class LiveRoomParameters : Parcelable {
    abstract val provider: StreamingSourceProvider
    abstract val streamId: String
    abstract val applicationName: String?
    abstract val isMod: Boolean
    abstract val isSpecial: Boolean
    abstract val startTime: Long
    abstract val title: String?
    abstract val tipsSettings: TipsSettings?

    data class RenlabexRoomParameters(
        val uri: Uri,
        override val streamId: String,
        override val applicationName: String? = null,
        override val isMod: Boolean = false,
        override val isSpecial: Boolean = false,
        override val startTime: Long = 0,
        override val title: String? = null,
        override val tipsSettings: TipsSettings? = null,
    ) : LiveRoomParameters() {
        override val provider: StreamingSourceProvider
            get() = StreamingSourceProvider.RENLABEX

        val serverUrl: String
            get() = String.format(
                Locale.US,
                VIDEO_PATH,
                uri.host,
                uri.port,
                applicationName,
                ""
            )

        val streamUrl: String
            get() = String.format(
                Locale.US,
                VIDEO_PATH,
                uri.host,
                uri.port,
                applicationName,
                streamId
            )

        // Turns the RTMP stream URL into the matching HLS playlist URL
        fun streamHls(): String {
            // Only stream ids starting with "mix_" get the speex/aac renaming. Any other URL goes
            // on to the scheme and port rewrite unchanged.
            val hls_url: String = if (streamId.startsWith("mix_")) {
                streamUrl.replace("mix_", "speex_").replace(".f4v", ".f4v_aac")
            } else streamUrl
            return if (hls_url.isNotEmpty()) {
                hls_url.replace("rtmp", "https").replace(".f4v_aac", ".f4v_aac/playlist.m3u8")
                    .replace(":1935/", ":443/")
            } else streamUrl
        }

        override fun describeContents(): Int {
            return 0
        }

        // Order is uri, streamId, applicationName, isMod, isSpecial, startTime, title, tips flag,
        // tips. Booleans go out as 1 or 0, and createFromParcel must read them in this exact
        // order.
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(uri, flags)
            out.writeString(streamId)
            out.writeString(applicationName)
            out.writeInt(if (isMod) 1 else 0)
            out.writeInt(if (isSpecial) 1 else 0)
            out.writeLong(startTime)
            out.writeString(title)
            // The reader checks this flag to decide whether TipsSettings fields follow, since
            // nothing else marks their presence.
            if (tipsSettings == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                tipsSettings.writeToParcel(out, flags)
            }
        }

        companion object {
            private const val VIDEO_PATH = "rtmp://%s:%d/%s/%s"
            @JvmField
            val CREATOR: Parcelable.Creator<RenlabexRoomParameters> = object : Parcelable.Creator<RenlabexRoomParameters> {
                override fun createFromParcel(parcel: Parcel): RenlabexRoomParameters {
                    // Reads fields in the writeToParcel order. The !! on uri and streamId throws
                    // NullPointerException if either was written as null.
                    return RenlabexRoomParameters(
                        parcel.readParcelable<Uri>(RenlabexRoomParameters::class.java.classLoader)!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readLong(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else TipsSettings.CREATOR.createFromParcel(
                            parcel
                        )
                    )
                }

                override fun newArray(size: Int): Array<RenlabexRoomParameters?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Unlike the Renlabex variant, isSpecial defaults to true, there is no Uri, and
     * applicationName is always null, so nothing for it goes into the Parcel.
     */
    data class YoutubeRoomParameters(
        override val streamId: String,
        override val isMod: Boolean = false,
        override val isSpecial: Boolean = true,
        override val startTime: Long = 0,
        override val title: String? = null,
        override val tipsSettings: TipsSettings? = null,
    ) : LiveRoomParameters() {
        override val provider: StreamingSourceProvider
            get() = StreamingSourceProvider.YOUTUBE
        override val applicationName: String?
            get() = null

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Mirrors the Renlabex layout minus uri and applicationName. It must stay in step with the
         * YouTube CREATOR below.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(streamId)
            out.writeInt(if (isMod) 1 else 0)
            out.writeInt(if (isSpecial) 1 else 0)
            out.writeLong(startTime)
            out.writeString(title)
            if (tipsSettings == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                tipsSettings.writeToParcel(out, flags)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<YoutubeRoomParameters> = object : Parcelable.Creator<YoutubeRoomParameters> {
                override fun createFromParcel(parcel: Parcel): YoutubeRoomParameters {
                    return YoutubeRoomParameters(
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readLong(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else TipsSettings.CREATOR.createFromParcel(
                            parcel
                        )
                    )
                }

                override fun newArray(size: Int): Array<YoutubeRoomParameters?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The room classes write these fields straight into their own Parcel and read them back
     * through CREATOR directly, so no class name is stored ahead of them.
     */
    data class TipsSettings(
        val enabled: Boolean,
        val purpose: String?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (enabled) 1 else 0)
            out.writeString(purpose)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TipsSettings> {
                // Reads enabled as an int, where any nonzero value means true, and then purpose,
                // matching writeToParcel.
                override fun createFromParcel(parcel: Parcel): TipsSettings {
                    return TipsSettings(
                        parcel.readInt() != 0,
                        parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<TipsSettings?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
