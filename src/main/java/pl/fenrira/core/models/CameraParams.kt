/*
 * Holds camera settings as three ints that default to 0. They are saved as one Gson JSON string
 * under a fixed key in app preferences, read back by getParams, observed through the LiveData from
 * asLiveData, and also passed between components as a Parcelable.
 */
package pl.fenrira.core.models

import android.app.Application
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LiveData
import pl.fenrira.core.App
import pl.fenrira.core.utils.AppHelpers
import app.filter.PreferencesHelper

data class CameraParams(
        val videoQuality: Int = 0,
        val audioSource: Int = 0,
        val facing: Int = 0
) : Parcelable {
    companion object {
        private const val KEY_MODEL = "camera_model"
        val KEY_PREFS = App.tagFor(CameraParams::class.java)

        @JvmField val CREATOR = object : Parcelable.Creator<CameraParams> {
            override fun createFromParcel(parcel: Parcel): CameraParams {
                return CameraParams(parcel.readInt(), parcel.readInt(), parcel.readInt())
            }
            override fun newArray(size: Int) = arrayOfNulls<CameraParams>(size)
        }

        /**
         * Returns a CameraParamsLiveData over the same preferences name, whose default key equals
         * KEY_MODEL, so it reads what setParams writes.
         */
        @JvmStatic
        fun asLiveData(application: Application): LiveData<CameraParams?> {
            return CameraParamsLiveData(application, KEY_PREFS)
        }
        @JvmStatic
        fun getParams(context: Context): CameraParams {
            // When nothing has been saved, the string is null and a CameraParams with every field
            // 0 is returned.
            return PreferencesHelper.getSharedPreferences(context, KEY_PREFS).getString(KEY_MODEL, null)?.let { AppHelpers.gson.fromJson(it, CameraParams::class.java) }
                    ?: CameraParams()
        }
        @JvmStatic
        fun setParams(context: Context, params: CameraParams) {
            // Also stores the current time as updateTime next to the JSON; apply() commits the
            // edit in the background.
            PreferencesHelper.getSharedPreferences(context, KEY_PREFS).edit().putString(KEY_MODEL, AppHelpers.gson.toJson(params)).putLong("updateTime", System.currentTimeMillis()).apply()
        }
    }
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(videoQuality); out.writeInt(audioSource); out.writeInt(facing)
    }
}
