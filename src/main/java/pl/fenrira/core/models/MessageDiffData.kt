/*
 * Extends MessageData with a per-item action, a send-attempt number, a progress value and error
 * text. In the parcel these four follow the base nine fields, and the parcel constructor reads
 * them back in that order, so the base and subclass layouts must change together. equals and
 * hashCode come from MessageData, so these four fields do not affect them.
 */
package pl.fenrira.core.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Dane wiadomości rozszerzone o dane dotyczące aktualnej akcji
 */
class MessageDiffData : MessageData {

    /**
     * Akcja wykonywana na danym elemencie
     */
    var action: Int = 0

    /**
     * Numer próby wysłania danego obiektu
     */
    var sentAttempt: Int = 0

    /**
     * Postęp przesyłania danego obiektu
     */
    var progress: Int = 0

    /**
     * Komunikat informacyjny, dotyczący błędów
     */
    var errorMessage: String? = null

    constructor() : super()


// --------------------------------------------------------------------------------------------------------
// Implementacja Parcelable

    constructor(parcel: Parcel) : super(parcel) {
        // super(parcel) has already consumed the base fields, so reading resumes at action.
        action = parcel.readInt()
        sentAttempt = parcel.readInt()
        progress = parcel.readInt()
        errorMessage = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(action)
        parcel.writeInt(sentAttempt)
        parcel.writeInt(progress)
        parcel.writeString(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageDiffData> = object : Parcelable.Creator<MessageDiffData> {
            override fun createFromParcel(parcel: Parcel): MessageDiffData {
                return MessageDiffData(parcel)
            }

            override fun newArray(size: Int): Array<MessageDiffData?> {
                return arrayOfNulls(size)
            }
        }
    }



// --------------------------------------------------------------------------------------------------------
// Definicje stałych

    object Actions {
        /**
         * action defaults to 0, which matches none of these constants.
         */
        const val ADD = 1
        const val REMOVE = 2
        const val PREPARE = 3
    }

}
