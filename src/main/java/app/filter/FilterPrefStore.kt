/*
 * Supplies the current Filter as a PrefsLiveData bound to the named preferences file, or to the
 * default one when no name is given, and registers it with the three filter keys. Every read
 * rebuilds the Filter through Session.getCurrentFilter with the same name instead of parsing the
 * supplied preferences.
 */
package app.filter

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.PrefsLiveData

class FilterPrefStore(
    private val application: Application,
    private val prefsName: String? = null,
    initValue: Filter = Session.getCurrentFilter(application, prefsName)
) : PrefsLiveData<Filter>(openPreferences(application, prefsName), initValue, null, *filterKeys) {
    companion object {
        private val filterKeys = arrayOf("filterAge", "filterGenders", "filterSetRegions")

        // Uses the named preferences file when a name is given, the default preferences otherwise
        private fun openPreferences(context: Context, prefsName: String?): SharedPreferences {
            return if (!prefsName.isNullOrEmpty()) context.getSharedPreferences(prefsName, Context.MODE_PRIVATE) else PreferenceManager.getDefaultSharedPreferences(context)
        }
    }

    /**
     * The passed SharedPreferences is ignored; the value comes from Session for this store's
     * prefsName.
     */
    override fun getValueFromPrefs(sharedPreferences: SharedPreferences): Filter {
        return Session.getCurrentFilter(application, prefsName)
    }
}
