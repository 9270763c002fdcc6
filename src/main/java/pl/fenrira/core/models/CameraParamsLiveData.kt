/*
 * Exposes the saved CameraParams as a PrefsLiveData that starts from the JSON currently stored
 * under the key and parses it back with Gson whenever getValueFromPrefs runs.
 */
package pl.fenrira.core.models

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import pl.fenrira.core.utils.AppHelpers
import pl.fenrira.core.utils.PrefsLiveData
import app.filter.PreferencesHelper

/**
 * Default arguments are evaluated left to right, so initialValue uses the key and serializer given
 * before it; with no stored entry it starts as null, while defaultValue is an all-zero
 * CameraParams.
 */
class CameraParamsLiveData(
        private val application: Application,
        private val prefsName: String,
        private val key: String = "camera_model",
        private val serializer: Gson = AppHelpers.gson,
        preferences: SharedPreferences = application.getSharedPreferences(
                prefsName,
                Context.MODE_PRIVATE
        ),
        initialValue: CameraParams? = PreferencesHelper.getSharedPreferences(application, prefsName).getString(key, null)
                ?.let { serializer.fromJson(it, CameraParams::class.java) },
        defaultValue: CameraParams? = CameraParams(),
        names: Array<String> = emptyArray()
) : PrefsLiveData<CameraParams?>(
        preferences,
        initialValue,
        defaultValue,
        *names
) {
    // Reads through the preferences helper instead of the passed-in preferences
    override fun getValueFromPrefs(sharedPreferences: SharedPreferences): CameraParams? {
        // Returns null when the key is absent; otherwise it parses the JSON with the injected
        // serializer.
        return PreferencesHelper.getSharedPreferences(application, prefsName).getString(key, null)
                ?.let { serializer.fromJson(it, CameraParams::class.java) }
    }
}
